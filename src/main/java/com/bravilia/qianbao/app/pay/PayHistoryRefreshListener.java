/*
 * On a pull-to-refresh gesture, stamps the header's last-updated label with the refresh text plus
 * the current time, then asks PayHistoryActivity to reload its history.
 */
package com.bravilia.qianbao.app.pay;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.widget.pullrefreshview.OnRefreshListener;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshBase;

import java.util.Date;

final class PayHistoryRefreshListener implements OnRefreshListener {
	final PayHistoryActivity activity;
	PayHistoryRefreshListener(PayHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		StringBuilder sb = new StringBuilder();
		sb.append(activity.getResources().getString(R.string.refreshUpdate))
				.append(DateFormatter.timeFormat.format(new Date()));
		
		// The label is set before loading starts, so it shows when the refresh began, not when the
		// data arrived.
		refreshView.getHeaderLayout().setLastUpdatedLabel(sb.toString());
		
		//刷新获得新数据
		activity.loadHistory();
	}
}
