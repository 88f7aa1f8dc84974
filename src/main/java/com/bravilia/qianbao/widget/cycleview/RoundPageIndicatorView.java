/*
 * Draws one dot per page in a centred horizontal row, using selectedPaint for the current page and
 * normalPaint for the others. setPageCount and setCurrentPage change what is drawn, onMeasure asks
 * for the row's size plus padding, and onDraw centres the row in whatever size it is given.
 */
package com.bravilia.qianbao.widget.cycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of round page dots, centred, with the current page's dot highlighted.
 */
public class RoundPageIndicatorView extends View {
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int pageCount = 0;
    private int currentPage = 0;

    public RoundPageIndicatorView(Context context) {
        this(context, null);
    }

    public RoundPageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundPageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Radius and gap are fixed in dp and converted to pixels once, so all sizes below are in
        // pixels for this screen.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.5F, getResources().getDisplayMetrics());
        spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8F, getResources().getDisplayMetrics());
        normalPaint.setColor(Color.rgb(187, 187, 187));
        selectedPaint.setColor(Color.rgb(71, 190, 101));
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // An index that no longer fits goes back to the first page, e.g. page 4 selected when the
        // count drops to 3.
        if (currentPage >= pageCount) {
            currentPage = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 pages want 3 * 7 + 2 * 8 = 37dp plus padding. Math.max stops a zero count
        // from giving negative spacing.
        int wantWidth = (int) (pageCount * radius * 2 + Math.max(0, pageCount - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int wantHeight = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        float total = pageCount * radius * 2 + (pageCount - 1) * spacing;
        // Starts at the first dot's centre: half the unused width, then one radius in. For 37dp of
        // dots in a 100dp view, that is 31.5 + 3.5 = 35dp.
        float x = (getWidth() - total) / 2F + radius;
        float y = getHeight() / 2F;
        for (int i = 0; i < pageCount; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? selectedPaint : normalPaint);
            x += radius * 2 + spacing;
        }
    }
}
