/*
 * Switches fragments inside R.id.container of the host activity by tag. addTab records each tab
 * and detaches any fragment restored under that tag. onTabSelected hides or detaches the current
 * fragment, then shows, reattaches or creates the target in one transaction, and executes it at
 * once. After the switch, select, reselect and unselect events pass to the current fragment and
 * then to the host, if either implements TabChangeListener.
 */
package com.bravilia.qianbao.app.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.bravilia.qianbao.R;

import java.util.HashMap;

/**
 * @see tab管理类，职责和tab切换管理
 **/
public final class TabManager implements TabChangeListener {
    private TabInfo currentTab;
    /**
     * Keys are tags and values are TabInfo; adding a tag twice replaces its entry.
     */
    private final HashMap tabInfos = new HashMap();
    private final FragmentActivity host;
    private final int containerId;// framelayout 容器id
    private boolean useHide = true;// true 使用hide/show 方式切换, false 使用detach/attach 方式切换
    /**
     * Toggled by the hosting activity around resume; it chooses between commit and
     * commitAllowingStateLoss.
     */
    private boolean commitNow = false;

    public TabManager(FragmentActivity host) {
        this.host = host;
        this.containerId = R.id.container;
        // Hide and show is the mode used here, so fragments keep their views while switching.
        useHide = true;
        FrameLayout contentLayout = (FrameLayout) this.host
                .findViewById(containerId);
        // Fails early if the host layout lacks the container, so a host must set its content
        // before building the manager.
        if (contentLayout == null) {
            throw new IllegalStateException(
                    "No tab content FrameLayout found for id " + containerId);
        }
    }

    private Fragment getCurrentFragment() {
        return (currentTab != null && currentTab.fragment != null) ? currentTab.fragment : null;
    }

    @Override
    public final void onTabSelected(String tag) {
        TabInfo newTab = (TabInfo) this.tabInfos.get(tag);
        // An unknown tag gives a null newTab, which still hides the current fragment and leaves
        // currentTab null.
        if (currentTab != newTab) {

            FragmentTransaction ft = this.host.getSupportFragmentManager()
                    .beginTransaction();
            if (currentTab != null && currentTab.fragment != null) {
                // 隐藏或分离当前fragment
                if (useHide) {
                    ft.hide(currentTab.fragment);
                } else {
                    ft.detach(currentTab.fragment);
                }
            }
            if (newTab != null) {
                // A known fragment, for example one restored and detached in addTab, is attached
                // again (attaching an attached one changes nothing); only a new tab instantiates
                // one.
                if (newTab.fragment != null) {
                    // 显示或重新附加目标fragment
                    if (useHide) {
                        ft.attach(newTab.fragment);
                        ft.show(newTab.fragment);
                    } else {
                        ft.attach(newTab.fragment);
                    }
                } else {
                    // Built from the class name with the tab's null arguments and added under its
                    // tag, so addTab can find it by tag after a restore.
                    newTab.fragment = Fragment.instantiate(this.host, newTab.clazz.getName(), newTab.args);// 实例化目标tab fragment
                    ft.add(containerId, newTab.fragment, newTab.tag);
                }
            }

            currentTab = newTab;// 替换当前视图fragment
            if (commitNow)
                ft.commit();
            else {
                ft.commitAllowingStateLoss();
            }
            // 立即同步执行提交的事务
            host.getSupportFragmentManager().executePendingTransactions();
        }
        //通知当前选中fragment 切换tag
        Fragment fragment = getCurrentFragment();
        // The fragment is notified before the host, and on a reselect of the same tag only these
        // callbacks run.
        if (fragment != null && fragment instanceof TabChangeListener) {
            ((TabChangeListener) fragment).onTabSelected(tag);//继续下传
        }
        // 通讯主页
        if (host != null && host instanceof TabChangeListener) {
            ((TabChangeListener) host).onTabSelected(tag);
        }

    }

    public final void addTab(String tag, Class<?> clz) {
        TabInfo info = new TabInfo(tag, clz);
        info.fragment = this.host.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment restored from saved state under this tag is detached so that only the
        // selected tab is visible; onTabSelected attaches it again.
        if (info.fragment != null && !info.fragment.isDetached()) {
            FragmentTransaction ft = this.host.getSupportFragmentManager().beginTransaction();
            ft.detach(info.fragment);
            if(commitNow)
                ft.commit();
            else
                ft.commitAllowingStateLoss();
        }
        this.tabInfos.put(tag, info);
    }

    public final void setCommitNow(boolean commitNow) {
        this.commitNow = commitNow;
    }
    @Override
    public final void onTabReselected(String tag) {
        //通知当前选中fragment 切换tag
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof TabChangeListener) {
            ((TabChangeListener) fragment).onTabReselected(tag);
        }
        // 通讯主页
        if (host != null && host instanceof TabChangeListener) {
            ((TabChangeListener) host).onTabReselected(tag);
        }
    }
    @Override
    public final void onTabUnselected(String tag) {
        // NOTE: currentTab 仍为切换之前的fragment
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof TabChangeListener) {
            ((TabChangeListener) fragment).onTabUnselected(tag);
        }
        // 通讯主页
        if (host != null && host instanceof TabChangeListener) {
            ((TabChangeListener) host).onTabUnselected(tag);
        }
    }
}
