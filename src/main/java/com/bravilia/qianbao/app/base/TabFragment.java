/*
 * The bottom tab bar that maps four clickable layouts to indices 0 to 3, swaps each icon between
 * its default and selected drawables, and forwards selection changes by tag to a
 * TabChangeListener. Tags are added in order, so the tag at index i belongs to tab i. It keeps the
 * current index across state saves, and it refreshes badge visibility when EventDispatcher reports
 * a tips change, posting the work to the UI thread.
 */
package com.bravilia.qianbao.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.util.EventDispatcher;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.util.TipsObserver;

import java.util.ArrayList;

/**
 * 此类为tab fragment，职责管理item的选中切换
 */
public class TabFragment extends BaseFragment 
								implements View.OnClickListener, TipsObserver {
	private RelativeLayout tabLayout1;
	private RelativeLayout tabLayout2;
	private RelativeLayout tabLayout3;

	private ImageView tabIcon1;
	private ImageView tabIcon2;
	private ImageView tabIcon3;

	private TextView tabTips2;
	private RelativeLayout tabLayout5;
	private ImageView tabIcon5;
	private TextView tabTips5;

	private TabChangeListener tabListener;
	
	/**
	 * Indices follow insertion order; duplicates are ignored by addTabTag.
	 */
	private ArrayList<String> tabTags = new ArrayList<String>();
	/**
	 * A value of -1 means no tab is selected yet; onResume and onActivityCreated select tab 0.
	 */
	private int currentTab = -1;
	private FragmentActivity activity;
    /**
     * 设置默认status
     */
	private void resetTabIcon(int index) {
		// Any index outside 0 to 3, such as the initial -1, changes no icon.
		switch (index) {
		case 0:
			tabIcon1.setImageResource(R.drawable.main_tab_main_default);
			break;
		case 1:
			tabIcon2.setImageResource(R.drawable.main_tab_order_default);
			break;
		case 2:
			tabIcon3.setImageResource(R.drawable.main_tab_public_default);
			break;
		case 3:
			tabIcon5.setImageResource(R.drawable.main_tab_my_default);
			break;
		}
	}
	final void refreshTips() {
        // The badge on the fourth tab is shown while the stored isFirstShowCoupon flag is set.
        if (PrefsStore.getInstance(activity).isFirstShowCoupon()) {
            tabTips5.setVisibility(View.VISIBLE);
        } else {
            tabTips5.setVisibility(View.GONE);
        }
	}
	/**
	 * 设置选中status
	 */
	private void setSelectedIcon(int index) {
		switch (index) {
		case 0:
			tabIcon1.setImageResource(R.drawable.main_tab_main_select);
			break;
		case 1:
			tabIcon2.setImageResource(R.drawable.main_tab_order_select);
			break;
		case 2:
			tabIcon3.setImageResource(R.drawable.main_tab_public_select);
			break;
		case 3:
			tabIcon5.setImageResource(R.drawable.main_tab_my_select);
			break;
		}
	}

	/************************ public *************************/
    @Override
    protected final int getLayoutId() {
        return R.layout.tab_fragment;
    }

    /**
	 * @see select tab
	 */
	public final void selectTab(int index) {
		// Selecting the index that is already current reports a reselect and leaves the icons
		// unchanged.
		if (currentTab == index) {
			// 孩子视图重选
			if (tabListener != null) {
				tabListener.onTabReselected(getTabTag(index));
			}
		} else {
			// 通讯
			resetTabIcon(currentTab);
			if (tabListener != null) {
				tabListener.onTabUnselected(getTabTag(index));
			}
			currentTab = index;

			if (tabListener != null) {
				tabListener.onTabSelected(getTabTag(currentTab));// 通信子视图
			}
			setSelectedIcon(currentTab);
		}
	}

	/**
	 * @see 设置TAB listener
	 */
	public final void setTabListener(TabChangeListener listener) {
		this.tabListener = listener;
	}

	/**
	 * @see 添加TAB标签
	 */
	public final void addTabTag(String tag) {
		if (!tabTags.contains(tag))
			tabTags.add(tag);
	}

	/**
	 * @see 从0开始
	 */
	public final int getCurrentTab() {
		return currentTab;
	}

	/**
	 * 根据索引获取标签
	 */
	public final String getTabTag(int index) {
		// Out-of-range indices return "". For example, with three tags, getTabTag(3) and
		// getTabTag(-1) both give "".
		if (tabTags.size() > index && index >= 0)
			return tabTags.get(index);
		return "";
	}

	@Override
	protected final void initViews() {
		tabLayout1 = (RelativeLayout) findView(R.id.tab_layout1);
		tabLayout2 = (RelativeLayout) findView(R.id.tab_layout2);
		tabLayout3 = (RelativeLayout) findView(R.id.tab_layout3);
        tabLayout5 = (RelativeLayout) findView(R.id.tab_layout5);

		tabIcon1 = (ImageView) findView(R.id.tab1);
		tabIcon2 = (ImageView) findView(R.id.tab2);
		tabIcon3 = (ImageView) findView(R.id.tab3);
		tabIcon5 = (ImageView) findView(R.id.tab5);

        tabTips2 = (TextView) findView(R.id.tab2_tips);
        tabTips5 = (TextView) findView(R.id.tab5_tips);
        // Refreshed once here because tips changes that came before the views existed were not
        // shown.
        refreshTips();

        // 设置tab监听器
		tabLayout1.setOnClickListener(this);
		tabLayout2.setOnClickListener(this);
		tabLayout3.setOnClickListener(this);
        tabLayout5.setOnClickListener(this);
	}
	@Override
	public final String getPageName() {
		return getString(R.string.page_tab_tab);
	}
    public final void setTipsCount(int count) {
        // The count is clamped to two digits. For example, 150 shows "99", 7 shows "7", and 0 or a
        // negative count clears and hides the badge.
        if (count > 0) {
            if (count > 99) {
                count = 99;// 最多显示99
            }
            tabTips2.setText(String.valueOf(count));
            tabTips2.setVisibility(View.VISIBLE);
        } else {
            tabTips2.setText(null);
            tabTips2.setVisibility(View.GONE);
        }
    }
	@Override
	public final void onTipsChanged() {
        // EventDispatcher may call this off the main thread, so the view update is posted through
        // the activity.
        activity.runOnUiThread(new TabUpdateRunnable(this));
	}

	/************************ system *************************/
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// The saved index is read back under the key written in onSaveInstanceState,
			// defaulting to 0.
			currentTab = savedInstanceState.getInt("curTabIndex", 0);
		}
		// 默认选中为主页
		selectTab(0);
	}
    @Override
	public void onClick(View v) {
		// Clicks are ignored unless the fragment is resumed, which keeps tab switches out of
		// paused states.
		if (isResumed()) {
			boolean isLogin = PrefsStore.getInstance(getActivity()).isLogin();
			switch (v.getId()) {
			// Each case follows the same pattern: a different tab resets the old icon, reports
			// unselect for the old tag and moves to the new index, while the same tab reports a
			// reselect and returns before the select steps.
			case R.id.tab_layout1:
				if (currentTab != 0) {
					resetTabIcon(currentTab);
					if (tabListener != null) {
						tabListener.onTabUnselected(getTabTag(currentTab));
					}
					currentTab = 0;
				} else {// 同一tab 重选
					if (tabListener != null) {
						tabListener.onTabReselected(getTabTag(currentTab));
					}
					return;
				}
				break;
			case R.id.tab_layout2:
				if (currentTab != 1) {
					resetTabIcon(currentTab);
					if (tabListener != null) {
						tabListener.onTabUnselected(getTabTag(currentTab));
					}
					currentTab = 1;
				} else {// 同一tab 重选
					if (tabListener != null) {
						tabListener.onTabReselected(getTabTag(currentTab));
					}
					return;
				}
				break;
			case R.id.tab_layout3:
				if (currentTab != 2) {
					resetTabIcon(currentTab);
					if (tabListener != null) {
						tabListener.onTabUnselected(getTabTag(currentTab));
					}
					currentTab = 2;
				}else {//同一选择  刷新
					if (tabListener != null) {
						tabListener.onTabReselected(getTabTag(currentTab));
					}
					return;
				}
				break;

			case R.id.tab_layout5:
				// The fourth tab needs a login. Without one, status 5 is recorded and the login
				// screen opens, and the current tab stays as it was.
				if (!isLogin) {
					StatusDispatcher.setStatus(5);
					IntentNavigator.openLogin(activity);
					return;
				}
				if (currentTab != 3) {
					resetTabIcon(currentTab);
					if (tabListener != null) {
						tabListener.onTabUnselected(getTabTag(currentTab));
					}
					currentTab = 3;
				}else {//同一tab 重选
					if (tabListener != null) {
						tabListener.onTabReselected(getTabTag(currentTab));
					}
					return;
				}

				break;

			}
			// This is reached only when the tab changed; the new tag is reported and then its icon
			// is highlighted.
			if (tabListener != null) {
				tabListener.onTabSelected(getTabTag(currentTab));
			}

			setSelectedIcon(currentTab);
		}
	}
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		// Registered for tips changes for the fragment's whole life and removed in onDestroy.
		EventDispatcher.getInstance().addListener(this);
	}
    @Override
	public void onDestroy() {
		super.onDestroy();
		EventDispatcher.getInstance().removeListener(this);
	}
    @Override
	public void onResume() {
		super.onResume();
		// If nothing has been selected yet, the first tab is selected so there is always an active
		// tab once the fragment is visible.
		if (currentTab == -1) {
			selectTab(0);
		}
	}
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curTabIndex", currentTab);
	}

}
