package com.bravilia.qianbao.app.chatparity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentTabActivity;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.util.PrefsStore;

/**
 * Tab host for the price list; only the chat tab (index 1) has a fragment.
 */
public class ParityListActivity extends BaseFragmentTabActivity implements 
	View.OnClickListener,UnreadCountListener{
	private TextView tab1;
	TextView tab2;
	private View bottomLayout;
	// tip shown when there are new chat messages
	View tipsView;
	/**
	 * -1 means no tab has been selected yet, so the first selectTab call never takes the early
	 * return.
	 */
	int curTab = -1;
	
	/**
	 * Refreshes the chat tab label and the new-message tip, then switches the fragment only for
	 * index 1.
	 */
	private void selectTab(int index) {
        String tag = null;
        // The database count is the live unread total; the stored count is the total the user last
        // saw.
        int count = ParityDatabase.getInstance(context).countAllUnreadChatMsgs();
        int unread = PrefsStore.getInstance(context).getUnreadChatCount();
        if (count > 0) {
            // The label is capped at 99, so a count of 150 shows as (99). The capped value is also
            // what gets stored.
            if (count > 99) count = 99;
            tab2.setText("与店员聊天("+count+")");
        } else tab2.setText("与店员聊天");
        
        switch (index) {
        case 1:
            // Selecting the tab that is already current only re-shows it, without storing the
            // count or changing styles.
            if (curTab == index) {
                tag = ParityListTab2Fragment.class.getName();
                tabManager.onTabSelected(tag);
                return;
            }
            // remember the current count and hide the tip
            PrefsStore.getInstance(context).setUnreadChatCount(count);
            tipsView.setVisibility(View.GONE);
            // highlight the second tab
            curTab = index;
            tab1.setBackgroundResource(R.drawable.tab_left_detail);
            tab2.setBackgroundResource(R.drawable.tab_right_focus);
            tab1.setTextColor(context.getResources().getColor(R.color.text6));
            tab2.setTextColor(context.getResources().getColor(R.color.text2));
            // show the chat list fragment
            tag = ParityListTab2Fragment.class.getName();
            tabManager.onTabSelected(tag);
            break;
        default:
           break;
        }
        // show the tip when new messages arrived while the chat tab is not selected
        if (curTab != 1 && count > unread) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parity_list_activity);
		UnreadManager.getInstance().addListener(this);
	}

	@Override
	protected final void initView() {
		TextView titleView = (TextView) findViewById(R.id.titleview);
		titleView.setText("我的比价");
		TextView backTxt = (TextView) findViewById(R.id.leftText);
		backTxt.setText("首页");
		backTxt.setVisibility(View.VISIBLE);
		tab1 = (TextView) findViewById(R.id.tab1);
		tab2 = (TextView) findViewById(R.id.tab2);
		bottomLayout = findViewById(R.id.bottomLayout);
		tipsView = findViewById(R.id.tips);

		findViewById(R.id.left_layout).setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);

		initTabManager();
		addTab(ParityListTab2Fragment.class.getName(), ParityListTab2Fragment.class);
		// Routing through onClick sets the first tab the same way a tap would.
		if(getIntent().getIntExtra("curTabIndex", 0) == 1){
			onClick(tab2);
		}else{
			onClick(tab1);
		}
	}

	@Override
	protected final void initListener() {

	}

	@Override
	protected final void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.tab1:
			selectTab(0);
			break;
		case R.id.tab2:
			selectTab(1);
			break;
			
		case R.id.bottomLayout:{
			Intent intent = new Intent(context,SelectCategoryActivity.class);
			startActivityForResult(intent, 1000);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK ){
			// Returning from category selection with OK moves back to tab 0 unless it is already
			// showing.
			if(curTab!=0){
				selectTab(0);
			}
		}
	}

	@Override
	protected void onResume() {
		 super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 // curTab may still be -1 here; selectTab ignores it and only updates the label and tip.
		 outState.putInt("curTabIndex", curTab);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		selectTab(savedInstanceState.getInt("curTabIndex"));
	}

	@Override
	protected void onPause() {
	    super.onPause();
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_chat_list);
	}

	@Override
	public final void onCountChanged(int type) {
		 // Only unread events of type 11 or 14 refresh the badge, and the refresh runs on the UI
		 // thread because callbacks may arrive off it.
		 if (type == 11
	                || type == 14) {
	            runOnUiThread(new UnreadBadgeUpdater(this));
	        }
	}

	  /**
	   * The listener is removed before super.onDestroy so the manager keeps no reference to a
	   * finished activity.
	   */
	  @Override
    protected void onDestroy() {
        UnreadManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
