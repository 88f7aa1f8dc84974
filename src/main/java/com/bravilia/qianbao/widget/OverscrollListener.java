/*
 * PointViewPager fires this callback when a left swipe continues past its last page.
 */
package com.bravilia.qianbao.widget;

public interface OverscrollListener {

    void onOverscrollEnd();

}
