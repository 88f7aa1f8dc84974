/*
 * RelativeLayout used as a reusable slot. Its clear method removes all of the slot's children so
 * new content can be added in the same container.
 */
package com.bravilia.qianbao.widget.cycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ContainerLayoutPage extends RelativeLayout implements Clearable{

	public ContainerLayoutPage(Context context)
    {
        super(context);
    }

    public ContainerLayoutPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ContainerLayoutPage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public final void clear()
    {
        // The check skips the removal call when the slot is already empty.
        if (getChildCount() > 0)
            removeAllViews();
    }

}
