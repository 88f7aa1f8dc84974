/*
 * Handles a pull-to-refresh on ChatListActivity's list. It stamps the header's last-updated label
 * with the current time, then posts DelayedRefreshTask two seconds later to end the refresh. new
 * Handler() binds to the calling thread's Looper.
 */
package com.bravilia.qianbao.app.chatparity;

import android.os.Handler;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.widget.pullrefreshview.OnRefreshListener;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshBase;

import java.util.Date;

final class RefreshListener implements OnRefreshListener {
	final ChatListActivity activity;

	RefreshListener(ChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase refreshView) {
		String refreshTime = activity.getString(R.string.refreshUpdate)
				+ DateFormatter.timeFormat.format(new Date());
		refreshView.getHeaderLayout().setLastUpdatedLabel(refreshTime);
		(new Handler()).postDelayed(new DelayedRefreshTask(this), 2000L);
	}
}
