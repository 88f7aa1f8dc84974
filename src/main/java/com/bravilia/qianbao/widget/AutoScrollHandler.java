/*
 * Advances the owning PointViewPager one page per message 1 and reverses direction at either end;
 * the handler's looper is the one belonging to the thread that built the pager.
 */
package com.bravilia.qianbao.widget;

import android.os.Handler;
import android.os.Message;

final class AutoScrollHandler extends Handler {
  final PointViewPager owner;

  AutoScrollHandler(PointViewPager owner) {
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        if (owner.forward) {
          owner.currentPage++;
        } else {
          owner.currentPage--;
        }
        // bounce back at either end
        if (owner.currentPage == owner.pageCount) {
          // With pageCount 4, going forward past 3 flips direction and lands on page 2, and going
          // backward past 0 flips direction and lands on page 1.
          owner.forward = !owner.forward;
          owner.currentPage = owner.pageCount - 2;
        } else if (owner.currentPage == -1) {
          owner.forward = !owner.forward;
          owner.currentPage = 1;
        }
        owner.setCurrentPage(owner.currentPage);
        break;
    }
  }
}
