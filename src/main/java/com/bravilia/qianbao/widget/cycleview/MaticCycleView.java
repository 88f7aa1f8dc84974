/*
 * Cycles through adapter views using three reusable slots on top of PagedView. createPages builds
 * three ContainerLayoutPage slots. fillPage moves currentItem one step forward or back, wrapped to
 * the adapter's count, and puts the adapter view for the previous, current or next item into the
 * given slot. onMeasure runs PagedView's initialize and finishInitialize once, on the first
 * measure. onTouchEvent passes events to PagedView only when there are two or more items, and asks
 * ancestors not to intercept a mostly horizontal drag.
 */
package com.bravilia.qianbao.widget.cycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class MaticCycleView extends PagedView {
	private CycleViewAdapter adapter;
	
    /**
     * Adapter index used for the middle slot; after the first fill, fillPage keeps it within 0 to
     * count - 1, or 0 when the adapter is unset or empty.
     */
    private int currentItem = 1;
    /**
     * Set when the finger moves more than 5 px on either axis after ACTION_DOWN; reset on
     * ACTION_UP.
     */
    private boolean moved = false;
    /**
     * Holds the value last passed to requestDisallowInterceptTouchEvent: true from a mostly
     * horizontal move until ACTION_UP or ACTION_CANCEL.
     */
    boolean dragging = false;
    private float downX = 0.0F;
    private float downY = 0.0F;
    /**
     * Wall-clock milliseconds at ACTION_DOWN, compared on ACTION_UP against a 300 ms window.
     */
    private long downTime = 0L;
    private ViewGroup.LayoutParams pageLayoutParams;

    /**
     * Maps any index into 0 to count - 1, wrapping negative values from the end, and returns 0
     * with no adapter or a count of 0. Example with count 5: -1 gives (5 - 1) % 5 = 4, -6 also
     * gives 4, -5 gives (5 - 0) % 5 = 0, and 7 gives 2.
     */
    private int getWrappedIndex(int index)
    {
        if(adapter != null)
        {
        	int size = adapter.getCount();
            if(size != 0)
            {
                if(index < 0)
                    return (size - Math.abs(index) % size) % size;
                else
                    return index % size;
            }
        }
        return 0;
    }

    @Override
    public final void createPages()
    {
        // Earlier slots are removed first, so the view ends with exactly three children whose
        // child indices equal slot numbers 0, 1 and 2.
        removeAllViews();
        Context context = getContext();
        for(int i = 0; i < 3; i++)
        {
            ContainerLayoutPage page = new ContainerLayoutPage(context);
            page.setPadding(pagePaddingLeft, pagePaddingTop, pagePaddingRight, pagePaddingBottom);
            // Each slot takes this view's full measured size.
            page.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            // A single match-parent LayoutParams object is created lazily and shared by all three
            // slots.
            if(pageLayoutParams == null)
                pageLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(page, pageLayoutParams);
        }

    }

    /**
     * Sets the items to cycle through; set it before the view is first measured, when the slots
     * are filled.
     */
    public final void setAdapter(CycleViewAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void fillPage(int slot)
    {
        // The first fill starts at item 0. After it a slot is refilled only once a swipe moved on
        // (slot 2) or back (slot 0) by one item.
        currentItem = !isInitialized() ? 0 : getWrappedIndex(currentItem + (slot == 0 ? -1 : 1));
        if(adapter != null)
        {
            // The slot number is used as the child index, which relies on createPages having added
            // the slots in order; the slot is emptied before its new view is added.
            ContainerLayoutPage page = (ContainerLayoutPage)getChildAt(slot);
            page.clear();
            switch(slot)
            {
            case 1:
                page.addView(adapter.getView(getWrappedIndex(currentItem)));
                break;

            case 0:
                page.addView(adapter.getView(getWrappedIndex(currentItem - 1)));
                break;

            case 2:
                page.addView(adapter.getView(getWrappedIndex(currentItem + 1)));
                break;
            }
        }
    }

    /**
     * On the first measure, while isInitialized is false, the spec sizes are set as the measured
     * size between initialize and finishInitialize, so getMeasuredWidth and getMeasuredHeight
     * already hold them during that step; super.onMeasure then runs on every pass.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(!isInitialized())
        {
            initialize();
            setMeasuredDimension(width, height);
            finishInitialize();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public MaticCycleView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MaticCycleView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Always returns true, so this view keeps receiving the rest of the gesture; PagedView's
     * handling runs only when the adapter has two or more items.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        int count = 0;
        if(adapter != null)
            count = adapter.getCount();
        if(count > 1)
            super.onTouchEvent(event);
        switch(event.getAction())
        {
        case MotionEvent.ACTION_UP:
            dragging = false;
            // Clearing the disallow flag lets ancestors intercept touches again for the next
            // gesture.
            requestDisallowInterceptTouchEvent(dragging);
            if(!moved && adapter != null)
            {
                long elapsed = System.currentTimeMillis() - downTime;
                if(elapsed <= 300L)
                {
                    getWrappedIndex(currentItem);
                }
            }
            downTime = 0L;
            moved = false;
            break;

        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            downTime = System.currentTimeMillis();
            break;

        case MotionEvent.ACTION_MOVE:
            // Example: a move 3 px across and 6 px down sets moved, because the vertical distance
            // exceeds 5.
            if(Math.abs(event.getX() - downX) > 5F || Math.abs(event.getY() - downY) > 5F)
                moved = true;
            // The horizontal distance must exceed the vertical one by more than 5 px. For example,
            // 20 across and 10 down gives 10 and starts a drag, while 8 across and 4 down gives 4
            // and does not.
            if(Math.abs(event.getX() - downX) - Math.abs(event.getY() - downY) > 5F)
            {
                if(!dragging)
                {
                    dragging = true;
                    requestDisallowInterceptTouchEvent(dragging);
                }
            }
            break;

        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            requestDisallowInterceptTouchEvent(dragging);
            break;
        }
        return true;
    }


}
