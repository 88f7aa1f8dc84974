/*
 * A loader whose background work is the owning activity's loadData, so each subclass supplies its
 * data loading without writing its own loader class.
 */
package com.bravilia.qianbao.app.base;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 重载AsyncTaskLoader的方法
 */
final class ActivityLoader extends AsyncTaskLoader {
    final BaseFragmentActivity activity;

    ActivityLoader(BaseFragmentActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final Object loadInBackground() {
        // This runs on the loader's worker thread, so loadData must not touch views; the null
        // result is what onLoadFinished receives.
        activity.loadData();
        return null;
    }
}
