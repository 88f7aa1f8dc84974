package com.bravilia.qianbao.widget.cycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager over a row of slot children, each as large as the view. The middle slot is
 * the shown one; after a swipe to a neighbour the slots are rotated so the shown page is in the
 * middle again, and the slot that came free is refilled through fillPage.
 */
public abstract class PagedView extends ViewGroup {
    protected int pagePaddingLeft;
    protected int pagePaddingTop;
    protected int pagePaddingRight;
    protected int pagePaddingBottom;

    /**
     * Becomes true only in finishInitialize, after every slot has been filled once.
     */
    private boolean initialized = false;
    private final Scroller scroller;
    private float lastX;
    private float downX;
    /** -1, 0 or 1: the neighbour being scrolled to; applied when the scroll ends. */
    private int pendingShift = 0;

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }

    /** Adds the slot children. */
    public abstract void createPages();

    /** Fills the slot at the given child index. */
    public abstract void fillPage(int slot);

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only adds the slots. They are filled by finishInitialize, so callers run both, in that
     * order.
     */
    public void initialize() {
        createPages();
    }

    /** Fills every slot and shows the middle one. */
    public void finishInitialize() {
        for (int i = 0; i < getChildCount(); i++) {
            fillPage(i);
        }
        initialized = true;
        requestLayout();
    }

    private int middleSlot() {
        // Three slots give index 1, shown at a scroll of one width from the left.
        return getChildCount() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            // Every slot is measured exactly as large as this view, so each page fills it.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Slot i spans i to i+1 widths, so a scroll of i widths shows it. Width 1080: slot 2
            // spans 2160 to 3240.
            getChildAt(i).layout(i * width, 0, (i + 1) * width, height);
        }
        // Re-centres only when no settle animation runs, so a layout pass during a swipe does not
        // snap the page back.
        if (scroller.isFinished()) {
            scrollTo(middleSlot() * width, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        // With no width or no slots there is nothing to page, and the event is left to others.
        if (width == 0 || getChildCount() == 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A touch during the settle stops it and applies its rotation first, so dragging
            // starts from the re-centred slots.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
                finishShift();
            }
            downX = x;
            lastX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            // A finger moving left gives a positive dx and shows more of the right neighbour.
            int dx = (int) (lastX - x);
            int target = getScrollX() + dx;
            // Scrolling is kept within the first and last slots: 3 slots at width 1080 allow 0 to
            // 2160.
            int max = (getChildCount() - 1) * width;
            if (target < 0) {
                target = 0;
            } else if (target > max) {
                target = max;
            }
            scrollTo(target, 0);
            lastX = x;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            float moved = downX - x;
            int shift = 0;
            // A third of the width decides whether the swipe turns the page.
            if (moved > width / 3f) {
                shift = 1;
            } else if (moved < -width / 3f) {
                shift = -1;
            }
            pendingShift = shift;
            // Width 1080 and shift 1 settle on 2160 with three slots; shift 0 returns to 1080.
            int dest = (middleSlot() + shift) * width;
            // Settles within 300 ms. The slot rotation waits until computeScroll sees the scroller
            // finish.
            scroller.startScroll(getScrollX(), 0, dest - getScrollX(), 0, 300);
            invalidate();
            break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Once computeScrollOffset returns false, the animation is over and the pending rotation
        // is applied.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else if (pendingShift != 0) {
            finishShift();
        }
    }

    /** Rotates the slots so the page just scrolled to sits in the middle again. */
    private void finishShift() {
        int shift = pendingShift;
        // Cleared before rotating, so the calls from ACTION_DOWN and from computeScroll rotate
        // only once between them.
        pendingShift = 0;
        if (shift == 0 || getChildCount() < 2) {
            return;
        }
        if (shift > 0) {
            // Going forward, the leftmost slot moves to the end and is refilled as the new right
            // neighbour.
            View first = getChildAt(0);
            removeViewInLayout(first);
            addViewInLayout(first, -1, first.getLayoutParams(), true);
            fillPage(getChildCount() - 1);
        } else {
            View last = getChildAt(getChildCount() - 1);
            removeViewInLayout(last);
            addViewInLayout(last, 0, last.getLayoutParams(), true);
            fillPage(0);
        }
        // Jumps back to the middle without animation. The rotated slots now hold the page that was
        // just shown, so the view does not visibly move.
        scrollTo(middleSlot() * getWidth(), 0);
        requestLayout();
    }
}
