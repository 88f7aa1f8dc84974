/*
 * Scrolls the list to its last item a short while after its size changes, for example when the
 * screen area shrinks. onSizeChanged sets a flag and the next onLayout acts on it once.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/** 尺寸变化后，在下次Layout时滚到底 */
public class ChatListView extends ListView {
    /**
     * Created with the view, so posted scrolls run on the thread that built the view.
     */
    Handler handler = new Handler();
    boolean pendingScroll = false;

    public ChatListView(Context context) {
	super(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    protected void onLayout(boolean changed, int l, int t, int w, int h) {
	super.onLayout(changed, l, t, w, h);

	if (pendingScroll) {
	    ListAdapter adapter = getAdapter();
	    if (adapter != null && adapter.getCount() > 0) {
		// Waits 200 ms so the list can settle before scrolling; with an empty or missing adapter
		// no scroll is posted.
		handler.postDelayed(new ScrollToBottomRunnable(this, adapter), 200);
	    }
	    // Cleared even when nothing was posted, so each size change leads to at most one scroll.
	    pendingScroll = false;
	}
    }

    protected void onSizeChanged(int w, int h, int ow, int oh) {
	super.onSizeChanged(w, h, ow, oh);
	pendingScroll = true;
    }
}
