package com.bravilia.qianbao.widget.cycleview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws one short bar per page, with the current page highlighted, centred along the bottom edge.
 */
public class PageIndicatorView extends View
{
    private Paint normalPaint;
    private Paint selectedPaint;
    private Paint trackPaint;
    private int pageCount = 0;
    private int currentPage = 0;
    private float dotWidth = 7F;
    private float dotSpacing = 7F;


    public PageIndicatorView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        Object obj = getContext();
        Object obj1;
        if(obj == null)
            obj1 = Resources.getSystem();
        else
            obj1 = ((Context) (obj)).getResources();
        // Unit 2 is SP, so the sizes follow the user's font scale; for example, 7 at scale 1.5 and
        // density 2 gives 21 px.
        dotWidth = TypedValue.applyDimension(2, dotWidth, ((Resources) (obj1)).getDisplayMetrics());
        dotSpacing = TypedValue.applyDimension(2, dotSpacing, ((Resources) (obj1)).getDisplayMetrics());
        // Flag 1 is ANTI_ALIAS_FLAG.
        normalPaint = new Paint(1);
        selectedPaint = new Paint(1);
        trackPaint = new Paint(1);
        normalPaint.setColor(Color.rgb(187, 187, 187));
        selectedPaint.setColor(Color.rgb(71, 250, 101));
        trackPaint.setColor(Color.argb(77, 169, 169, 169));
        normalPaint.setAntiAlias(true);
        selectedPaint.setAntiAlias(true);
        trackPaint.setAntiAlias(true);
    }


    public final void setPageCount(int count)
    {
        pageCount = count;
        invalidate();
    }

    public final void setCurrentPage(int page)
    {
        currentPage = page;
        invalidate();
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Nothing is drawn for zero or one page.
        if(pageCount <= 1)
            return;
        RectF rectf = new RectF();
        rectf.bottom = (float)getHeight() - dotSpacing + 2.0F;
        float f = getWidth();
        float f1 = 0.0F;
        if(pageCount > 0)
        {
            // Total width is n bars plus n-1 gaps; for example, 3 bars at 7 px give 21 + 14 = 35
            // px.
            f1 = (float)pageCount * dotWidth;
            if(pageCount > 1)
                f1 += dotSpacing * (float)(pageCount - 1);
        }
        rectf.left = (f - f1) / 2.0F;
        rectf.top = rectf.bottom - 2.0F;
        // The first bar is dotSpacing wide and later ones dotWidth; the two match only while both
        // keep equal values.
        rectf.right = rectf.left + dotSpacing;
        for(int i = 0; i < pageCount; i++)
        {
            if(i == currentPage)
                canvas.drawRect(rectf, selectedPaint);
            else
                canvas.drawRect(rectf, normalPaint);
            rectf.left = rectf.right + dotSpacing;
            rectf.right = rectf.left + dotWidth;
        }

    }
}
