/*
 * Keeps the image square by forcing its layout size to its current width whenever it is drawn with
 * a different height.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ChatImageView extends ImageView {
    public ChatImageView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    /** 宽高不等时把高度设为宽度，保持正方形 */
    protected void onDraw(Canvas canvas) {
	int side = getWidth();
	if (getHeight() != side) {
	    ViewGroup.LayoutParams params = getLayoutParams();
	    params.width = side;
	    params.height = side;
	    // The new parameters trigger another layout pass; this frame is still drawn at the old
	    // size.
	    setLayoutParams(params);
	}
	super.onDraw(canvas);
    }
}
