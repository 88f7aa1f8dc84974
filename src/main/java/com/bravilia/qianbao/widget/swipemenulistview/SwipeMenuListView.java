/*
 * A ListView that wraps its adapter in SwipeMenuAdapter and follows each touch gesture through
 * fields shared by onInterceptTouchEvent and onTouchEvent: the down point, the touched row and
 * position, and touchState. A down picks the row under the finger and, if another row is open,
 * closes it and takes the gesture. Moves past the touch slop settle the gesture as horizontal or
 * vertical. A horizontal gesture is taken from the children and drives the row's swipe, and up or
 * cancel lets the row settle open or closed.
 */
package com.bravilia.qianbao.widget.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped left to reveal a menu of buttons made by a
 * SwipeMenuCreator. Only one row is open at a time; touching another row closes it.
 */
public class SwipeMenuListView extends ListView {

    /** A tap on a menu button; return true to keep the menu open. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** A row swipe begins and ends. */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * NONE means not decided yet, X means a row swipe owns the gesture, and Y means the list
     * scrolls.
     */
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    /**
     * Pixels a finger must travel before a move counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchState = TOUCH_STATE_NONE;
    /**
     * -1 means no row; pointToPosition also gives -1 when the point misses every row.
     */
    private int touchPosition = -1;
    /**
     * The row under the last down; it is kept after the gesture, so the next down can tell whether
     * an open row must close.
     */
    private SwipeMenuLayout touchView;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null is passed through unwrapped, so clearing the adapter still works.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    void onMenuItemClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            // The listener decides whether the menu stays open; with no listener, the menu closes.
            keepOpen = onMenuItemClickListener.onMenuItemClick(row.position, menu, index);
        }
        if (!keepOpen) {
            row.smoothCloseMenu();
        }
    }

    private SwipeMenuLayout rowAt(int position) {
        // Child indexes count from the first visible row; getChildAt gives null for an index out
        // of range, such as the one from position -1.
        View view = getChildAt(position - getFirstVisiblePosition());
        return view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The mask drops the pointer index bits, so secondary pointer actions do not match these
        // cases.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            touchState = TOUCH_STATE_NONE;
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (touchView != null && touchView.isOpen() && position != touchPosition) {
                // Touching anywhere but the open row closes it and takes the gesture.
                touchView.smoothCloseMenu();
                touchView = null;
                touchPosition = -1;
                // Returning true routes this same down to onTouchEvent, where the cleared
                // touchView lets it pick up the row under the finger.
                super.onInterceptTouchEvent(ev);
                return true;
            }
            touchPosition = position;
            touchView = rowAt(position);
            if (touchView != null) {
                // Records the row's starting offset and stops any animation still running on it.
                touchView.startSwipe();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            // Takes the gesture from the children only for a horizontal drag over a row: for
            // example, dx 20 and dy 5 with a slop of 16.
            if (touchState == TOUCH_STATE_NONE && touchView != null && dx > touchSlop && dx > dy) {
                touchState = TOUCH_STATE_X;
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeStart(touchPosition);
                }
                return true;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Only starts tracking when nothing tracks a row yet, for example after the intercept
            // cleared touchView while closing another row.
            if (touchState == TOUCH_STATE_NONE && touchView == null) {
                downX = ev.getX();
                downY = ev.getY();
                touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                touchView = rowAt(touchPosition);
                if (touchView != null) {
                    touchView.startSwipe();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Signed, so a leftward drag gives a negative dx that swipe turns into a larger
            // offset.
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (touchState == TOUCH_STATE_NONE) {
                // Vertical travel is checked first, so a drag past the slop in both directions
                // scrolls the list instead of swiping.
                if (Math.abs(dy) > touchSlop) {
                    touchState = TOUCH_STATE_Y;
                } else if (touchView != null && Math.abs(dx) > touchSlop) {
                    touchState = TOUCH_STATE_X;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeStart(touchPosition);
                    }
                }
            }
            if (touchState == TOUCH_STATE_X) {
                // touchView is set here, since state X is entered only when a row was found.
                touchView.swipe((int) dx);
                // Clears the pressed highlight of the list's selector while a row is dragged.
                getSelector().setState(new int[] { 0 });
                // Returning without calling super keeps the list from scrolling during a swipe.
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (touchState == TOUCH_STATE_X) {
                touchView.endSwipe();
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeEnd(touchPosition);
                }
                touchState = TOUCH_STATE_NONE;
                // Ends the list's own gesture without a click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
            // A gesture that never became a swipe is reset and handled by the list as usual, so
            // taps and scrolls still work.
            touchState = TOUCH_STATE_NONE;
            break;
        }
        return super.onTouchEvent(ev);
    }
}
