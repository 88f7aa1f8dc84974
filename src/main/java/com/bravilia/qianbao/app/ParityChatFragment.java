/*
 * Shows the parity tab as one sorted list that merges a row for everyone's parity (built from
 * cached JSON in preferences), one row per locally stored ask session, an optional "my chat" row
 * with the latest message, and a fixed how-to row. loadItems rebuilds the list from preferences
 * and the database and sorts it with ChatItemComparator. It runs on each resume and, through
 * ParityChatRefreshRunnable on the UI thread, whenever UnreadManager reports a count change.
 * initViews binds the adapter and requests the recommended session list, and a type-1 success only
 * updates the everyone row and re-sorts.
 */
package com.bravilia.qianbao.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.HideAndShowFragment;
import com.bravilia.qianbao.app.chatparity.ChatListParser;
import com.bravilia.qianbao.app.chatparity.CreateAskActivity;
import com.bravilia.qianbao.app.chatparity.UnreadCountListener;
import com.bravilia.qianbao.app.chatparity.UnreadManager;
import com.bravilia.qianbao.app.chatparity.model.AskRecord;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusCallback;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

/**
 * 首页-比价
 */
public class ParityChatFragment extends HideAndShowFragment implements OnClickListener,
		UnreadCountListener, StatusCallback, ResponseCallback {


    /**
     * Set in initViews; the refresh runnable scrolls it back to the top for count types 11 and 12.
     */
    ListView listView;
    
    /**
     * AskRecord sessions from the database, replaced on each loadItems; it has no initial value,
     * so it stays null until the first load.
     */
    ArrayList chatList;
    
    /**
     * Rows backing the adapter; loadItems clears and refills it, and both loadItems and
     * onSuccessful sort it in place.
     */
    ArrayList items = new ArrayList();
    
    private ParityChatAdapter adapter;
    
    /**
     * Everyone's-parity records; the first element feeds the type-0 row. The parser in loadItems
     * and non-empty type-1 responses replace it.
     */
    private ArrayList parityList = new ArrayList();
    
    int firstDateId = 0;
    
    // 跳转到比价入口页
    OnClickListener headerClickListener = new ParityChatClickListener(this);
    
    /**
     * Receives login messages as what 1 with the status in arg1, sent by onStatusChanged.
     */
    private Handler handler = new ParityChatHandler(this);
    
    // 按 id 查找比价记录
    static AskRecord findAskRecord(ParityChatFragment fragment, int id) {
    	// Linear scan by sessionId that returns the first match or null; it needs loadItems to
    	// have run, since chatList starts without a value.
    	for (int i = 0; i < fragment.chatList.size(); i++) {
    		AskRecord record = (AskRecord) fragment.chatList.get(i);
    		if (record.sessionId == id) {
    			return record;
    		}
    	}
    	return null;
    }
    
    // 跳转到比价入口页
    static void openCreateAsk(ParityChatFragment fragment) {
    	Intent intent = new Intent(fragment.activity, CreateAskActivity.class);
    	// REORDER_TO_FRONT brings an already running CreateAskActivity forward instead of starting
    	// another; the result comes back under request code 1000.
    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	intent.putExtra("fromWhere", 1);
    	fragment.startActivityForResult(intent, 1000);
    }
    
    @Override
	protected final int getLayoutId() {
		return R.layout.listview;
	}

    @Override
    public void onClick(View v) {
    }
    
    final void loadItems() {
    	// Clearing first keeps repeated calls, from resume and from count changes, from
    	// duplicating rows.
    	items.clear();
    	ParityChatItem item = new ParityChatItem(this);
    	String allParity = PrefsStore.getInstance(activity).getAllParity();
    	firstDateId = PrefsStore.getInstance(activity).getAllParityFirstDateId();
    	item.title = "大家的比价";
    	item.type = 0;
    	// A parse error only prints the trace; the row is still added, with no payload and sortKey
    	// 0.
    	try {
    		ChatListParser parser = new ChatListParser(activity, false);
    		parityList = (ArrayList) parser.parseItems(allParity);
    		if (parityList != null && parityList.size() > 0) {
    			item.sortKey = ((AskRecord) parityList.get(0)).createTime;
    			item.payload = parityList.get(0);
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	items.add(item);
    	chatList = ParityDatabase.getInstance(activity).getParities();
    	if (chatList != null && chatList.size() > 0) {
    		for (int i = 0; i < chatList.size(); i++) {
    			AskRecord record = (AskRecord) chatList.get(i);
    			item = new ParityChatItem(this);
    			item.type = 3;
    			item.sortKey = record.createTime;
    			item.title = record.goodsName;
    			item.subtitle = record.category;
    			item.iconUrl = record.iconUrl;
    			item.downTime = record.downTime;
    			// A session with goods sorts by its newest goods and shows them, overriding the
    			// record's createTime set above. Example: a session created at 100 whose latest
    			// goods came at 250 sorts by 250.
    			ParityInfo info = ParityDatabase.getInstance(activity).getLatestGoods(record.sessionId);
	    		if (info != null) {
	    			item.sortKey = info.getCreateTime();
	    			item.payload = info;
	    		} else {
	    			item.sortKey = record.createTime;
	    			item.payload = record;
	    		}
    			items.add(item);
    		}
    	}
    	// The "my chat" row appears only when at least one chat message exists.
    	ParityInfo lastMsg = ParityDatabase.getInstance(activity).getLatestChatMsg();
    	if (lastMsg != null) {
			item = new ParityChatItem(this);
			item.type = 1;
			item.sortKey = lastMsg.getCreateTime();
			item.payload = lastMsg;
			item.title = "我的聊天";
			items.add(item);
    	}
    	// Fixed help row of type 2 whose payload is a static subtitle; its sortKey stays 0.
    	item = new ParityChatItem(this);
    	item.type = 2;
    	item.title = "如何使用新窝比价";
    	item.payload = "只需3步找到商品底线";
    	items.add(item);
    	// The adapter is created in initViews, so loadItems relies on initViews having run first.
    	Collections.sort(items, new ChatItemComparator(this));
    	adapter.notifyDataSetChanged();
    }

    @Override
	public final void onCountChanged(int type) {
		// The reload touches views, so it is posted to the UI thread; the runnable picks the
		// action from type.
		activity.runOnUiThread(new ParityChatRefreshRunnable(this, type));
	}
    
	@Override
	public final void onStatusChanged(boolean isLogin, int status) {
		// Only logins are forwarded, with the status carried in arg1; logouts are ignored.
		if (isLogin) {
			 Message msg = new Message();
			 msg.what = 1;
			 msg.arg1 = status;
			 handler.sendMessage(msg);
		}
	}
    
    @Override
	protected final void resumeStatistics() {
		super.resumeStatistics();
		// The list is rebuilt on every resume before the fragment listens for unread changes;
		// onDestroy removes the listener.
		loadItems();
		UnreadManager.getInstance().addListener(this);
	}
    
	@Override
	public void onSuccessful(ApiResponse response) {
		switch (response.type) {
		// Type 1 is the request code given in initViews for the recommended session list.
		case 1:
			// 刷新全部比价
			ArrayList<AskRecord> records = (ArrayList<AskRecord>) response.data;
			// An empty response leaves the previous records and rows untouched.
			if (records.size() > 0) {
				parityList = records;
				ParityChatItem item;
				// Only the first type-0 row is updated, then the loop stops.
				for (int i = 0; i < items.size(); i++) {
					item = (ParityChatItem) items.get(i);
					if (item.type == 0) {
						if (parityList != null && parityList.size() > 0) {
				    		item.sortKey = ((AskRecord) parityList.get(0)).createTime;
				    		item.payload = parityList.get(0);
						}
						break;
					}
				}
				Collections.sort(items, new ChatItemComparator(this));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(ApiResponse response) {
	}

    @Override
    protected final void initViews() {
        
    	listView = (ListView) findView(R.id.listView1);
    	View headerView = null;
    	// Checking the header count keeps a repeated initViews from stacking a second header,
    	// because addHeaderView adds another each call.
    	if (listView != null && listView.getHeaderViewsCount() == 0) {
	    	headerView = View.inflate(activity, R.layout.parity_head, null);
	    	headerView.setOnClickListener(headerClickListener);
	    	listView.addHeaderView(headerView);
		}
		adapter = new ParityChatAdapter(this);
		listView.setAdapter(adapter);
    	
    	// The category "all" request comes back as type 1 in onSuccessful, parsed by a
    	// ChatListParser built with true, unlike the false used for cached data.
    	RequestParams params = new RequestParams();
		params.put("category", "all");
		HttpClient.request(
					params,
					new ResponseHandler(activity,
							ApiUrls.getRecommendSessionListV2Url,
							1, null,
							new ChatListParser(activity, true), this));
    }


	@Override
	public final String getTitle() {
		return "比价Tab";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		UnreadManager.getInstance().removeListener(this);
	}

}
