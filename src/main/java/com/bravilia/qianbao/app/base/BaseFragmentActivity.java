/*
 * A base activity that the app's screens extend. After a layout id is set, it builds views and
 * listeners and then starts a loader that runs loadData off the main thread. It reports page start
 * and end to JPush, Baidu StatService and Analytics under the page name. It registers itself with
 * the application while started and unregisters on destroy. It also holds a lazily created loading
 * toast that is hidden when the activity is destroyed.
 */
package com.bravilia.qianbao.app.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.analytics.agent.Analytics;
import com.baidu.mobstat.StatService;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.BraviLiaApplication;
import com.bravilia.qianbao.widget.toast.ToastManager;

import java.util.HashMap;

/**
 * FragmentActivity常用功能Activity
 * 抽象方法:
 * 返回页面名称,用于百度统计
 * 初始化视图、初始化监听器、异步加载数据
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks {
    /**
     * Maps a retry id to the view hidden by onNetworkRetryClick; ids with no entry are ignored.
     */
    private HashMap<Integer, View> retryViews = new HashMap<Integer, View>();
    /**
     * 返回页面名称,用于百度统计
     */
    public abstract String getPageName();

    /**
     * setContentView时调用
     */
    protected abstract void initView();

    /**
     * setContentView时在initView之后调用
     */
    protected abstract void initListener();


    /**
     * 异步加载数据
     */
    protected abstract void loadData();

    /**
     * Set to this activity in onCreate, so it is only usable from onCreate onwards.
     */
    public Context context;

    /**
     * The flag is applied only on API 14 and above; older devices keep the default window.
     */
    protected void enableHardwareAcceleration() {
        // 硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    private ToastManager loadingDialog;

    /**
     * Created on the first call and reused afterwards; it is built with context, which is assigned
     * in onCreate.
     */
    public final ToastManager getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ToastManager(context);
        }
        return loadingDialog;
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window animation style is set before the rest of creation so that it applies to this
        // activity's transitions.
        getWindow().setWindowAnimations(R.style.ActivityAnimation);
        context = this;
        enableHardwareAcceleration();        // 硬件加速
    }

    /**
     * 创建在后台调用loadData的Loader
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Both the activity and the context are this activity; forceLoad starts the background
        // call to loadData right away rather than waiting for a content change.
        AsyncTaskLoader loader = new ActivityLoader(this, this);
        loader.forceLoad();
        return loader;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The toast is hidden and dropped so that a destroyed activity leaves none showing, and a
        // later getLoadingDialog would build a new one.
        if (loadingDialog != null) {
            loadingDialog.hide();
            loadingDialog = null;
        }
        // Pairs with addActivity in onStart; both go through the application singleton.
        BraviLiaApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    protected void onNetworkRetryClick(int id) {
        View view = retryViews.get(id);
        if (view != null) view.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        StatService.onPause(this);
        String pageName = getPageName();
        // An empty or null page name falls back to the class name. For example, a subclass
        // returning "" is recorded under its fully qualified class name, and onResume uses the
        // same fallback so the start and end events match.
        if (TextUtils.isEmpty(pageName)) {
            pageName = getClass().getName();
        }
        StatService.onPageEnd(this, pageName);
        Analytics.onPageEnd(pageName);
        Analytics.onPause(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        StatService.onResume(this);
        String pageName = getPageName();
        if (TextUtils.isEmpty(pageName)) {
            pageName = getClass().getName();
        }
        StatService.onPageStart(this, pageName);
        Analytics.onPageStart(pageName);
        Analytics.onResume(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only the first, so repeated adds of the same activity are
        // left to the application's list.
        BraviLiaApplication.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        initListener();
        // Loader id 0 is set up only for layout-id content. On the first call onCreateLoader runs
        // and loadData follows in the background, while a loader that already exists is reused
        // rather than created again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void setContentView(View view) {
        // View-based content gets views and listeners but no loader, so loadData is not triggered
        // by this path.
        super.setContentView(view);
        initView();
        initListener();
    }
}
