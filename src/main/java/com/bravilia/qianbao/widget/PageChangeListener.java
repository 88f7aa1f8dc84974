/*
 * Feeds ViewPager scroll and selection events back into PointViewPager: a drag pauses its
 * auto-scroll timer, and each selected page updates currentPage and restyles the dot row.
 */
package com.bravilia.qianbao.widget;

import android.support.v4.view.ViewPager;

import com.bravilia.qianbao.R;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
  final PointViewPager owner;

  PageChangeListener(PointViewPager owner) {
    this.owner = owner;
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
    switch (state) {
      case ViewPager.SCROLL_STATE_IDLE:
        // A drag restarts the interval from zero only if it ends while auto-scrolling, so the next
        // automatic turn then waits a full period.
        if (owner.dragging && owner.autoScrolling) {
          owner.elapsedMillis = 0;
          owner.dragging = false;
        }
        break;
      case ViewPager.SCROLL_STATE_DRAGGING:
        owner.dragging = true;
        break;
    }
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageSelected(int position) {
    // Lets auto-scroll continue from wherever the user left off.
    owner.currentPage = position;

    if (owner.points != null) {
      for (int j = 0; j < owner.points.length; j++) {
        if (position == j) {
          // A resource id of -1 selects the built-in focus or detail drawable.
          if (owner.focusResId == -1) {
            owner.points[position].setBackgroundResource(R.drawable.banner_page_focus);
          } else {
            owner.points[position].setBackgroundResource(owner.focusResId);
          }
        } else {
          if (owner.detailResId == -1) {
            owner.points[j].setBackgroundResource(R.drawable.banner_page_detail);
          } else {
            owner.points[j].setBackgroundResource(owner.detailResId);
          }
        }
      }
    }
  }

}
