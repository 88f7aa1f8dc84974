/*
 * Draws a row of short bars, one per page, centred horizontally near the bottom of the view; the
 * current page's bar uses the selected paint and the others the normal paint. Each setter stores
 * its value and invalidates, so onDraw repaints from pageCount and currentPage. Nothing is drawn
 * when there is one page or none.
 */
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

public class PageIndicatorView extends View
{
    private Paint normalPaint;
    private Paint selectedPaint;
    private Paint trackPaint;
    private int pageCount = 0;
    private int currentPage = 0;
    /**
     * Bar width and gap, given in sp until the constructor converts them to pixels.
     */
    private float dotWidth = 7F;
    private float dotSpacing = 7F;


    public PageIndicatorView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Context viewContext = getContext();
        Resources resources;
        // Falls back to the system resources when there is no context.
        if(viewContext == null)
            resources = Resources.getSystem();
        else
            resources = viewContext.getResources();
        // The sizes are in sp, so they follow the user's font scale; for example, 7 at scale 1.5
        // and density 2 gives 21 px.
        dotWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dotWidth, resources.getDisplayMetrics());
        dotSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dotSpacing, resources.getDisplayMetrics());
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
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

    /**
     * page is not range-checked; a value outside 0 to pageCount - 1 leaves every bar in the normal
     * colour.
     */
    public final void setCurrentPage(int page)
    {
        currentPage = page;
        invalidate();
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(pageCount <= 1)
            return;
        RectF rect = new RectF();
        // Bars are 2 px tall, with their bottom edge dotSpacing - 2 px above the bottom of the
        // view.
        rect.bottom = (float)getHeight() - dotSpacing + 2.0F;
        float width = getWidth();
        float totalWidth = 0.0F;
        if(pageCount > 0)
        {
            // Example: 3 pages with 14 px width and 14 px spacing give 3 × 14 + 2 × 14 = 70 px, so
            // on a 200 px wide view the row starts at x = 65.
            totalWidth = (float)pageCount * dotWidth;
            if(pageCount > 1)
                totalWidth += dotSpacing * (float)(pageCount - 1);
        }
        rect.left = (width - totalWidth) / 2.0F;
        rect.top = rect.bottom - 2.0F;
        // The first bar spans dotSpacing and each later bar spans dotWidth; both start at 7 sp.
        rect.right = rect.left + dotSpacing;
        for(int i = 0; i < pageCount; i++)
        {
            if(i == currentPage)
                canvas.drawRect(rect, selectedPaint);
            else
                canvas.drawRect(rect, normalPaint);
            // Each following bar starts one gap after the previous bar's right edge.
            rect.left = rect.right + dotSpacing;
            rect.right = rect.left + dotWidth;
        }

    }
}
