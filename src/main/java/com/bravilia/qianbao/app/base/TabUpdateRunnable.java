/*
 * A Runnable that refreshes a TabFragment's badge when run, so TabFragment can post the update to
 * the UI thread.
 */
package com.bravilia.qianbao.app.base;

final class TabUpdateRunnable implements Runnable {
    final TabFragment tabFragment;

    TabUpdateRunnable(TabFragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    @Override
    public final void run() {
        tabFragment.refreshTips();
    }
}
