package com.bravilia.qianbao.widget.cycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Cycling pager that keeps three slots: previous at 0, current at 1 and next at 2.
 */
public class MaticCycleView extends PagedView {
	private CycleViewAdapter adapter;
	
    private int currentItem = 1;
    private boolean moved = false;
    boolean dragging = false;
    private float downX = 0.0F;
    private float downY = 0.0F;
    private long downTime = 0L;
    private ViewGroup.LayoutParams pageLayoutParams;

    /**
     * Wraps any index into 0 to size-1; for example, with size 3, -1 gives 2 and 4 gives 1.
     * Returns 0 when there is no adapter or it is empty.
     */
    private int getWrappedIndex(int i)
    {
        if(adapter != null)
        {
        	int size = adapter.getCount();
            if(size != 0)
            {
                if(i < 0)
                    return (size - Math.abs(i) % size) % size;
                else
                    return i % size;
            }
        }
        return 0;
    }

    @Override
    public final void createPages()
    {
        removeAllViews();
        Context context = getContext();
        // Exactly three slots are made, matching the slot cases in fillPage.
        for(int i = 0; i < 3; i++)
        {
            ContainerLayoutPage containerlayoutpage = new ContainerLayoutPage(context);
            containerlayoutpage.setPadding(pagePaddingLeft, pagePaddingTop, pagePaddingRight, pagePaddingBottom);
            // 0x40000000 is MeasureSpec.EXACTLY, so each slot takes this view's full measured
            // size.
            containerlayoutpage.measure(android.view.View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), 0x40000000), android.view.View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), 0x40000000));
            if(pageLayoutParams == null)
                pageLayoutParams = new ViewGroup.LayoutParams(-1, -1);
            addView(containerlayoutpage, pageLayoutParams);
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
    public final void fillPage(int i)
    {
        // The first fill starts at item 0. After it a slot is refilled only once a swipe moved on
        // (slot 2) or back (slot 0) by one item.
        currentItem = !isInitialized() ? 0 : getWrappedIndex(currentItem + (i == 0 ? -1 : 1));
        if(adapter != null)
        {
            // The slot index must be 0, 1 or 2; other values reach the clear call but add no view.
            ContainerLayoutPage containerlayoutpage = (ContainerLayoutPage)getChildAt(i);
            containerlayoutpage.clear();
            switch(i)
            {
            case 1:
                View view = adapter.getView(getWrappedIndex(currentItem));
                containerlayoutpage.addView(view);
                break;

            case 0:
                View view1 = adapter.getView(getWrappedIndex(currentItem - 1));
                containerlayoutpage.addView(view1);
                break;

            case 2:
                View view2 = adapter.getView(getWrappedIndex(currentItem + 1));
                containerlayoutpage.addView(view2);
                break;
            }
        }
    }

    protected void onMeasure(int i, int j)
    {
        int k = android.view.View.MeasureSpec.getSize(i);
        int l = android.view.View.MeasureSpec.getSize(j);
        // Pages are set up once, on the first measure pass, once the size is known.
        if(!isInitialized())
        {
            initialize();
            setMeasuredDimension(k, l);
            finishInitialize();
        }
        super.onMeasure(i, j);
    }

    public MaticCycleView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public MaticCycleView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    public boolean onTouchEvent(MotionEvent motionevent)
    {
        int i = 0;
        if(adapter != null)
            i = adapter.getCount();
        // Paging is passed on only with more than one item, so a single item cannot be swiped.
        if(i > 1)
            super.onTouchEvent(motionevent);
        // Actions: 0 is down, 1 is up, 2 is move and 3 is cancel.
        switch(motionevent.getAction())
        {
        case 1:
            dragging = false;
            requestDisallowInterceptTouchEvent(dragging);
            if(!moved && adapter != null)
            {
                long l = System.currentTimeMillis() - downTime;
                // A release within 300 ms with no movement counts as a tap.
                if(l <= 300L)
                {
                    getWrappedIndex(currentItem);
                }
            }
            downTime = 0L;
            moved = false;
            break;

        case 0:
            downX = motionevent.getX();
            downY = motionevent.getY();
            downTime = System.currentTimeMillis();
            break;

        case 2:
            // Movement over 5 px on either axis rules out a tap.
            if(Math.abs(motionevent.getX() - downX) > 5F || Math.abs(motionevent.getY() - downY) > 5F)
                moved = true;
            // Once horizontal travel exceeds vertical travel by more than 5 px, parents stop
            // intercepting so a vertical scroller cannot take the swipe.
            if(Math.abs(motionevent.getX() - downX) - Math.abs(motionevent.getY() - downY) > 5F)
            {
                if(!dragging)
                {
                    dragging = true;
                    requestDisallowInterceptTouchEvent(dragging);
                }
            }
            break;

        case 3:
            dragging = false;
            requestDisallowInterceptTouchEvent(dragging);
            break;
        }
        // Always consumes the event so that the up event reaches this view.
        return true;
    }


}
