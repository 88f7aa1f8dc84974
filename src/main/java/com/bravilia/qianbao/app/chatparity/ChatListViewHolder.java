package com.bravilia.qianbao.app.chatparity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one chat list row so recycled rows skip findViewById.
 */
final class ChatListViewHolder {

	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	TextView titleView;
	TextView subtitleView;
	ImageView thumbView1;
	ImageView thumbView2;
	ImageView thumbView3;
	TextView priceView;
	TextView timeView;
	TextView shopView;
	View divider;
	Button button1;
	Button button2;
	Button button3;
	final ChatListActivity activity;

	ChatListViewHolder(ChatListActivity activity) {
		this.activity = activity;
	}
}
