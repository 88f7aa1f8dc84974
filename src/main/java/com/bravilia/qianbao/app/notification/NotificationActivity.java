/*
 * Shows stored push notifications in a list, backed by NotificationAdapter and ParityDatabase.
 * onCreate registers a NotificationReceiver for the push action and onDestroy unregisters it.
 * initView wires the list and fills it through loadNotifications. A tap opens a web page when the
 * item has a url and marks unread items read. A long press shows a small popup whose delete button
 * is handled by DeleteClickListener, which reaches adapter and context through package access.
 */
package com.bravilia.qianbao.app.notification;

import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.adapter.NotificationAdapter;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.webview.SimpleWebActivity;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.push.data.NotificationData;
import com.bravilia.qianbao.util.EventDispatcher;

import java.util.ArrayList;

public class NotificationActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private View emptyView;

    private NotificationReceiver receiver;
    NotificationAdapter adapter;

    /**
     * Reloads the whole list from the database. The adapter is cleared first, so an empty result
     * shows emptyView over an empty list instead of stale rows. Any exception is printed and
     * swallowed, leaving the list as it was at that point.
     */
    final void loadNotifications() {
		try {
			ArrayList<NotificationData> datas = ParityDatabase.getInstance(context).getMsgInfos();
			adapter.clear();
			if(datas.size() > 0){
				adapter.setItems(datas);
				emptyView.setVisibility(View.GONE);
			}else{
				emptyView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
	protected final void initView() {

        TextView title=(TextView)this.findViewById(R.id.titleview);
        title.setText("通知");

        TextView leftText=(TextView)this.findViewById(R.id.leftText);
        leftText.setText("首页");
        leftText.setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);
        ListView listView = (ListView)findViewById(R.id.listView_bank);
        adapter = new NotificationAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        emptyView = findViewById(R.id.loading_no_message);
        loadNotifications();
    }



    @Override
	protected final void initListener() {
    }

    @Override
	protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return "推送通知列表页面";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sand_bank);

        // Registered here and released in onDestroy, so the receiver stays registered from
        // creation until destruction.
        receiver = new NotificationReceiver(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bravilia.qianbao.ACTION_ON_PUSH_MESSAGE");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        NotificationData data = adapter.getNotification(position);
        // Items without a url open nothing but are still marked read below.
        if(!TextUtils.isEmpty(data.url)){
            SimpleWebActivity.start(context,data);
        }

        // 标记为已读
        if(data.isRead == 0){
            // Only unread items (isRead == 0) write to the database. Updating data.isRead in
            // memory and calling notifyDataSetChanged refreshes the row without reloading from
            // ParityDatabase.
            ParityDatabase.getInstance(context).markMsgRead(data);
            EventDispatcher.getInstance().notifyChanged();
            data.isRead =1 ;
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        View popMenu = View.inflate(context,R.layout.popwin_order_menu,null);
        PopupWindow popupWindow = new PopupWindow(popMenu, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background, together with outside-touchable and focusable, lets taps outside the menu
        // or the back key close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        Button delBtn = (Button)popMenu.findViewById(R.id.btn_del_order);
        // The listener keeps this row's position, not the item, so it deletes whatever sits at
        // that index when tapped.
        delBtn.setOnClickListener(new DeleteClickListener(this, position, popupWindow));

        int[] location = new int[2];
        view.getLocationOnScreen(location); //获取当前组件在屏幕中的绝对位置

        // Centres the menu horizontally over the row and places it just above it. A row at (0,
        // 400) that is 720 wide with a 200 by 80 menu gives x = 0 + 360 - 100 = 260 and y = 400 -
        // 80 = 320.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                location[0]+view.getWidth()/2 - popMenu.getMeasuredWidth()/2,
                location[1]-popMenu.getMeasuredHeight());

        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
