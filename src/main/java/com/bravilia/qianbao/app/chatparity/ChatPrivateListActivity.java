/*
 * Shows the user's chat list screen with a back label that closes it through CloseClickListener.
 * Creating the screen clears the stored new-message flag and announces an unread change to
 * UnreadManager.
 */
package com.bravilia.qianbao.app.chatparity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.util.PrefsStore;

public class ChatPrivateListActivity extends BaseFragmentActivity {

	@Override
	protected final void initView() {
		((TextView) findViewById(R.id.titleview)).setText("我的聊天");

		TextView tv = (TextView) findViewById(R.id.leftText);
		tv.setText("返回");
		tv.setVisibility(View.VISIBLE);

		View leftLayout = findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(new CloseClickListener(this));

	}

	@Override
	protected final void initListener() {
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_chat_one_list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parity_info_activity);
		// 清空新消息标记
		PrefsStore.getInstance(context).setHaveNewMsg(false);
		// Announced after the flag is cleared, so listeners already see it as false.
		UnreadManager.getInstance().notifyUnreadChanged(14);
	}

}
