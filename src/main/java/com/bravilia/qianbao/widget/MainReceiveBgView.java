/*
 * Keeps this layout square by passing its width measure spec as the height spec too, so height is
 * worked out by the same rule as width.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MainReceiveBgView extends RelativeLayout {
    public MainReceiveBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 以宽度的测量规格同时作为高度，保持正方形 */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
