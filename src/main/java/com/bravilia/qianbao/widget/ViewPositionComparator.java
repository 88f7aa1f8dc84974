/*
 * Orders pager child views so non-decor views come before decor ones and each group runs by
 * ascending position; positions 3 and 1 give 2, which puts 1 first.
 */
package com.bravilia.qianbao.widget;

import android.view.View;

import java.util.Comparator;

final class ViewPositionComparator implements Comparator {

    @Override
    public final int compare(Object o1, Object o2) {
        VerticalViewPager.LayoutParams llp = (VerticalViewPager.LayoutParams) ((View) o1).getLayoutParams();
        VerticalViewPager.LayoutParams rlp = (VerticalViewPager.LayoutParams) ((View) o2).getLayoutParams();
        return llp.decor != rlp.decor ? (llp.decor ? 1 : -1) : llp.position
                - rlp.position;
    }
}
