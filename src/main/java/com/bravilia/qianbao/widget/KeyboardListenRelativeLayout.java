/*
 * Tracks whether the soft keyboard is open by comparing each layout's bottom edge to the largest
 * bottom seen, and hides the keyboard on any touch while it is open. onLayout updates
 * keyboardShown and dispatchTouchEvent reads and clears it; setHideLocked stops the touch from
 * hiding it.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

/** 检测键盘弹出关闭 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
    int heightOffset = -1;
    private int maxHeight;
    /** 当前界面是否开启了键盘 */
    private boolean keyboardShown = false;
    private boolean hideLocked = false;
    private boolean initialized = false;// 是否已记录初始高度
    private ItemCallback keyboardListener;

    public KeyboardListenRelativeLayout(Context context) {
	super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    public final void setHideLocked(boolean lock) {
	hideLocked = lock;
    }

    /** 分发触摸事件，判断是否要关闭键盘 */
    public boolean dispatchTouchEvent(MotionEvent ev) {
	// The touch is still passed on to the children below, so hiding the keyboard does not swallow
	// it.
	if (keyboardShown && !hideLocked) {
	    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	    keyboardShown = false;
	}
	return super.dispatchTouchEvent(ev);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	super.onLayout(changed, l, t, r, b);
	// 每次Layout进行判断，是否改变
	if (!initialized) {
	    initialized = true;
	    // The first layout's bottom is taken as the full height; later layouts can only raise it.
	    maxHeight = b;
	    heightOffset = -1;
	} else {
	    maxHeight = maxHeight < b ? b : maxHeight;
	}
	// Example: first layout has bottom 1800; the keyboard opens and bottom becomes 1000, so 1800 >
	// 1000 marks it shown.
	if (initialized && maxHeight > b) {
	    keyboardShown = true;
	}
	// When bottom returns to 1800, the keyboard is treated as closed.
	if (initialized && keyboardShown && maxHeight == b) {
	    keyboardShown = false;
	}
    }
}
