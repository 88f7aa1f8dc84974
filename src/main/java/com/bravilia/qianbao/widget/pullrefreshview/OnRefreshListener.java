package com.bravilia.qianbao.widget.pullrefreshview;

/**
 * Called when the user has pulled a PullToRefreshBase past its header and let go.
 */
public interface OnRefreshListener {
    /**
     * Called from setState during the release gesture; end the refresh with onRefreshComplete.
     */
    void onRefresh(PullToRefreshBase refreshView);
}
