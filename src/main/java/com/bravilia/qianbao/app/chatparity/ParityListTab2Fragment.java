package com.bravilia.qianbao.app.chatparity;

import android.util.TypedValue;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.HideAndShowFragment;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.widget.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;

/**
 * Chat list tab with swipe menus, refreshed by unread-count events.
 */
public class ParityListTab2Fragment extends HideAndShowFragment implements UnreadCountListener {
	private SwipeMenuListView listView;
	Tab2Adapter adapter;
	ArrayList shops =null;

	// width of a swipe menu item: 90dp in pixels
	int getMenuItemWidth() {
		// On a density 2.0 screen this gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0F, getResources().getDisplayMetrics());
	}

	@Override
	protected final int getLayoutResId() {
		return R.layout.swipelistview_menu_list;
	}
	
	@Override
	protected final void resumeStatistics() {
		super.resumeStatistics();
	}
	@Override
	protected final void initViews() {
		listView =(SwipeMenuListView)findView(R.id.listView);
		adapter = new Tab2Adapter(this);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		// Registered here and removed in onDestroy.
		UnreadManager.getInstance().addListener(this);
		// Adapter contents are read through the fragment, so shops must be set before
		// notifyDataSetChanged.
		shops =ParityDatabase.getInstance(getActivity()).getChatSummaries();
		if(adapter.getCount()>0){
			adapter.notifyDataSetChanged();
		}
		
		 TabMenuCreator creator = new TabMenuCreator(this);
		 listView.setMenuCreator(creator);
		 listView.setOnItemClickListener(new Tab2ItemClickListener(this));
		 listView.setOnMenuItemClickListener(new Tab2MenuItemClickListener(this));
	     listView.setOnSwipeListener(new Tab2SwipeListener(this));
	}
	
	 @Override
	    public final void onCountChanged(int type) {
	        // `activity` must be attached here; the refresh is posted to the UI thread.
	        activity.runOnUiThread(new Tab2RefreshTask(this, type));
	    }
	@Override
	public final String getPageName() {
		return getString(R.string.page_paritylist_tab);
	}

	@Override
	public void onDestroy() {
		UnreadManager.getInstance().removeListener(this);
		super.onDestroy();
	}

}
