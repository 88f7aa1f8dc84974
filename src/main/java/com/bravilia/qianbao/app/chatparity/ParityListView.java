package com.bravilia.qianbao.app.chatparity;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.widget.LoadingView;
import com.bravilia.qianbao.widget.pullrefreshview.OnRefreshListener;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshListView;

/**
 * Vertical layout with a fixed button header above a pull-to-refresh list.
 */
public class ParityListView extends LinearLayout {
	private PullToRefreshListView pullListView;
	private ListView listView;
	private LoadingView loadingView;
	private View headerView;
	Handler handler;
	private TextView buttonText;
	OnRefreshListener headerListener;
	public ParityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		View view = View.inflate(context, R.layout.pull_list_view, null);
		headerView = View.inflate(context, R.layout.parity_btn_layout, null);
		buttonText= (TextView)headerView.findViewById(R.id.textView4);
		pullListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		listView = pullListView.getRefreshableView();
		listView.setDivider(null);
		pullListView.setOnRefreshListener(new ListRefreshListener(this));
		loadingView = (LoadingView) view.findViewById(R.id.loadingViewdata);
		// The header takes its natural height and the list fills the rest.
		this.addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(view, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Ends the pull animation; callers use it once a refresh has finished.
	 */
	public final void refresh() {
		if (pullListView != null) {
			pullListView.onRefreshComplete();
		}
	}
	
	
}
