package com.bravilia.qianbao.app.order;

/**
 * Counts remainingMillis down by 1000 once a second while loading. It posts 1 when the value is a
 * multiple of 5000, e.g. 10000, 5000 or 0, and 2 otherwise.
 */
final class CountdownRunnable implements Runnable {
    final LoadNewOrderActivity activity;

    CountdownRunnable(final LoadNewOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        while (activity.loading && activity.remainingMillis >= 0) {
            if ((activity.remainingMillis % 5000) == 0) {
                activity.handler.sendEmptyMessage(1);
            } else {
                activity.handler.sendEmptyMessage(2);
            }
            try {
                Thread.sleep(1 * 1000);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
            activity.remainingMillis -= 1 * 1000;
        }
        // Sent once, after loading stops or the count goes below zero.
        activity.handler.sendEmptyMessage(3);
    }
}
