package com.bravilia.qianbao.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView 填充 getLayoutId() 的布局，然后调用 initViews()
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach, so subclasses can use them from onCreate on.
     */
    protected Activity activity;
    protected Context context;

    private View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    /**
     * 布局资源；未重写时用 getLayoutResId()
     */
    protected int getLayoutId() {
        return getLayoutResId();
    }

    /**
     * 布局资源的另一个名字，子类重写 getLayoutId 或本方法之一
     */
    protected int getLayoutResId() {
        throw new IllegalStateException(getClass().getName() + " overrides neither getLayoutId nor getLayoutResId");
    }

    /**
     * 布局填充后调用
     */
    protected abstract void initViews();

    /**
     * 在本 Fragment 的布局中查找控件
     */
    protected final View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * 标签页标题
     */
    public String getTitle() {
        return getPageName();
    }

    /**
     * 页面名称，用于统计
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }
}
