package com.bravilia.qianbao.app.chatparity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bravilia.qianbao.app.chatparity.model.AskRecord;

/**
 * 点击"大家的比价"或某个商品的比价中的一条，打开它的报价列表（网络数据）
 */
final class SessionItemClickListener implements AdapterView.OnItemClickListener {

	final Activity activity;

	SessionItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition skips the pull-to-refresh header (which has no record)
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof AskRecord)) {
			return;
		}
		AskRecord record = (AskRecord) item;
		Intent intent = new Intent(activity, ChatListActivity.class);
		intent.putExtra("session_id", record.sessionId);
		intent.putExtra("goods", record.goodsName);
		intent.putExtra("cotegory", record.category);
		intent.putExtra("desc", record.content);
		intent.putExtra("icoUrl", record.iconUrl);
		intent.putExtra("sendNum", record.sendNum);
		intent.putExtra("isNetData", true);
		intent.putExtra("isMyList", false);
		activity.startActivity(intent);
	}
}
