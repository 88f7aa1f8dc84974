/*
 * Handles pull-to-refresh on the square list by updating the last-updated label and reloading the
 * list.
 */
package com.bravilia.qianbao.app;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.widget.pullrefreshview.OnRefreshListener;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshBase;

import java.util.Date;

/**
 * 下拉刷新
 */
final class SquarePullRefreshListener implements OnRefreshListener {
    final SquareFragment fragment;
    SquarePullRefreshListener(SquareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(PullToRefreshBase refreshView) {
        // The label is the refreshUpdate string followed by the current time in
        // DateFormatter.timeFormat. It is set before loadSquare starts, so the new time shows
        // during the refresh.
        String label = fragment.getActivity().getString(R.string.refreshUpdate)
                + DateFormatter.timeFormat.format(new Date());
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        fragment.loadSquare();
    }

}
