/*
 * Holds the views of one goods row in ChatListActivity's list: six image views, a separate
 * second-row view, five text fields for price, discount, description and shop, and three buttons.
 */
package com.bravilia.qianbao.app.chatparity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ChatListViewHolder {

	ImageView imageView4;
	ImageView imageView5;
	ImageView imageView6;
	TextView discountText;
	TextView moneyText;
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	TextView originalMoneyText;
	TextView descText;
	TextView shopView;
	View secondImageRow;
	Button callButton;
	Button chatButton;
	Button reviewsButton;
	final ChatListActivity activity;

	ChatListViewHolder(ChatListActivity activity) {
		this.activity = activity;
	}
}
