package com.bravilia.qianbao.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The list gets one empty header row, so item positions in
 * its click callbacks are one more than the adapter index.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        // The header is added before any adapter can be set. Passing false keeps it out of clicks
        // and selection, but it still shifts every row position by one.
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        // An empty list has nothing to scroll, so a pull can always start.
        if (listView.getChildCount() == 0) {
            return true;
        }
        // The header row has no height, so a list at its top may lay out item 1 as its first child.
        if (listView.getFirstVisiblePosition() > listView.getHeaderViewsCount()) {
            return false;
        }
        View first = listView.getChildAt(0);
        // The list counts as at its top only when the first child has not scrolled above the top
        // padding.
        return first.getTop() >= listView.getPaddingTop();
    }
}
