/*
 * Auto-scroll timer loop: run holds its thread until owner.autoScrolling turns false, counting 100
 * ms ticks and asking owner.handler for the next page once intervalMillis is reached.
 */
package com.bravilia.qianbao.widget;

final class AutoScrollRunnable implements Runnable {
  final PointViewPager owner;

  AutoScrollRunnable(PointViewPager owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    while (owner.autoScrolling) {
      if (!owner.dragging) {
        // With intervalMillis 3000 this fires about every 30 ticks.
        if (owner.elapsedMillis >= owner.intervalMillis) {
          owner.elapsedMillis = 0;
          owner.handler.sendEmptyMessage(1);
        }
      }

      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      owner.elapsedMillis += 100;

      // wait while the user is dragging
      while (owner.autoScrolling) {
        // Spins without sleeping until the drag ends; PageChangeListener then zeroes
        // elapsedMillis, which restarts the interval.
        if (owner.dragging) {
        } else {
          break;
        }
      }
    }
  }
}
