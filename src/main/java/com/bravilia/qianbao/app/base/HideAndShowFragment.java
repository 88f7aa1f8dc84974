/*
 * A tab fragment base that tracks whether it is hidden and reports JPush fragment pause and resume
 * to match real visibility. This works with TabManager switching tabs by hiding and showing. The
 * tab callbacks are final no-ops, so subclasses cannot override them.
 */
package com.bravilia.qianbao.app.base;

import cn.jpush.android.api.JPushInterface;

/**
 * 实现TabChangeListener 避免被重写实现基类方法
 */
public abstract class HideAndShowFragment extends BaseFragment implements TabChangeListener {
    @Override
    public final void onTabSelected(String tag) {
    }

    protected void resumeStatistics() {
        // The simple class name is the page label, so each subclass reports under its own name.
        JPushInterface.onFragmentResume(context, getClass().getSimpleName());
    }

    @Override
    public final void onTabReselected(String tag) {
    }

    @Override
    public final void onTabUnselected(String tag) {
    }

    protected void pauseStatistics() {
        JPushInterface.onFragmentPause(context, getClass().getSimpleName());
    }

    /**
     * Mirrors the last onHiddenChanged value; it starts visible.
     */
    private boolean hidden = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding counts as a pause and showing counts as a resume, so switching tabs ends one
        // fragment's page and starts another's.
        super.onHiddenChanged(hidden);        this.hidden = hidden;        if (hidden) {            pauseStatistics();        } else {            resumeStatistics();        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A hidden fragment was already paused in onHiddenChanged, so it is skipped here to avoid
        // a second pause.
        if (!hidden) {            pauseStatistics();        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {            resumeStatistics();        }
    }
}
