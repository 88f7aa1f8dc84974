/*
 * Full-screen vertical pager: children are laid out one screen height apart, and drags move the
 * content with scrollBy. On release a Scroller snaps to the next page, the previous page or back
 * to the current one, depending on drag distance and fling speed. computeScroll drives that
 * animation and clears settling when it ends, and while settling is set, touches go to the default
 * handling.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

public class VerticalLinearLayout extends ViewGroup {

    private Scroller scroller;
    private int touchStartScrollY;
    private int touchEndScrollY;
    private VelocityTracker velocityTracker;
    private Marker pageListener;
    private boolean settling;
    /**
     * Display height in pixels, read once at construction; each child gets exactly this much
     * height.
     */
    private int pageHeight;
    private int lastTouchY;
    private int currentPage = 0;

    public VerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        pageHeight = dm.heightPixels ;
        scroller = new Scroller(context);
    }

    /**
     * Pixels per second along Y; the tracker only exists between the first event and its recycle
     * in ACTION_UP.
     */
    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getYVelocity();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }  else {
            // Integer division picks the page whose top is at or above scrollY.
            int position = getScrollY() / pageHeight;
            Log.e("xxx", position+","+currentPage);
            if (position != currentPage && pageListener != null) {
                currentPage = position;
            }
            settling = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int childCount = getChildCount();
            // Grows its own height to pageHeight times the child count, so 3 children on a 1920 px
            // display give 5760 px; the parent must supply MarginLayoutParams or this cast throws.
            MarginLayoutParams mlp = (MarginLayoutParams) getLayoutParams();
            mlp.height = pageHeight * childCount;
            setLayoutParams(mlp);
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                if (childView.getVisibility() != View.GONE) {
                    childView.layout(l, pageHeight * i, r, pageHeight * (i + 1));
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (settling) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        int curTouchY = (int) event.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchStartScrollY = getScrollY();
                lastTouchY = curTouchY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Positive dy scrolls the content up. It is clamped so scrollY stays between 0 and
                // getHeight() - pageHeight, so at scrollY 100 a move of dy -150 is cut to -100.
                int dy = lastTouchY - curTouchY;
                int scrollY = getScrollY();
                if (dy < 0) {
                    if ((scrollY + dy) < 0) {
                        dy = -scrollY;
                    }
                }
                if (dy > 0) {
                    if (scrollY + dy > getHeight() - pageHeight) {
                        dy = getHeight() - pageHeight - scrollY;
                    }
                }
                scrollBy(0, dy);
                lastTouchY = curTouchY;
                break;
            case MotionEvent.ACTION_UP:
                touchEndScrollY = getScrollY();
                // Snap rule with pageHeight 1920: dragging from 0 to 1000 passes half a page
                // (960), so the scroller adds 920 and lands on 1920; stopping at 500 scrolls -500
                // back to 0 unless the fling exceeds 600 px/s.
                int dScrollY = touchEndScrollY - touchStartScrollY;
                if (touchEndScrollY > touchStartScrollY) {
                    // scroll down, need to show next page
                    if ((touchEndScrollY - touchStartScrollY) > pageHeight / 2
                            || Math.abs(getScrollVelocity()) > 600) {
                        scroller.startScroll(0, getScrollY(), 0, pageHeight - dScrollY);
                    } else {
                        scroller.startScroll(0, getScrollY(), 0, -dScrollY);
                    }
                }
                // The upward case mirrors it: from 1920 to 1500 (dScrollY -420) it returns by 420,
                // or on a fast fling it moves -1500 to reach 0.
                if (touchEndScrollY < touchStartScrollY) {
                    if (((-touchEndScrollY + touchStartScrollY) > pageHeight / 2)
                            || (Math.abs(getScrollVelocity()) > 600)) {
                        scroller.startScroll(0, getScrollY(), 0, -pageHeight
                                - dScrollY);
                    } else {
                        scroller.startScroll(0, getScrollY(), 0, -dScrollY);
                    }
                }
                // Also set when the finger ends where it started; the next computeScroll then sees
                // a finished scroller and clears it.
                settling = true;
                postInvalidate();
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return true;
    }

}
