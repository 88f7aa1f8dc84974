/*
 * ScrollView that, on each size change, posts a FocusCheckRunnable unless it is scrolled away from
 * the top and its offset equals getScrollY.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ShowBottomScrollView extends ScrollView {

    public ShowBottomScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShowBottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowBottomScrollView(Context context) {
		super(context);
	}

	/**
	 * Public access lets callers outside the view read the scroll offset and range; both overrides
	 * only delegate.
	 */
	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View view = this.getChildAt(0);
        int height = view.getMinimumHeight();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        if (getScrollY() != 0 && getScrollY() == computeVerticalScrollOffset())
            return;
        // Posting defers the runnable to the message queue instead of running it during the size
        // change.
        post(new FocusCheckRunnable(this));
	}
}
