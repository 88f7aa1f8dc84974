/*
 * Puts a WebView under the pull header. By default a finished pull reloads the page, and a pull is
 * allowed only when the page is scrolled to its very top.
 */
package com.bravilia.qianbao.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Pull-to-refresh around a WebView; unless another listener is set, a pull reloads the page.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    /**
     * One shared listener with no state; it reloads whichever view calls it, so every instance can
     * use it.
     */
    private static final OnRefreshListener RELOAD_LISTENER = new OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            ((WebView) refreshView.getRefreshableView()).reload();
        }
    };

    public PullToRefreshWebView(Context context) {
        super(context);
        setOnRefreshListener(RELOAD_LISTENER);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(RELOAD_LISTENER);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        return getRefreshableView().getScrollY() == 0;
    }
}
