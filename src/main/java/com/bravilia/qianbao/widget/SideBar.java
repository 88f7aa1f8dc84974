/*
 * Vertical letter index: draws letters in equal bands down the view and, while touched, maps the
 * finger's height to a letter. It reports that letter to a TextCallback and mirrors it in an
 * optional TextView overlay, and setLetters replaces the alphabet.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bravilia.qianbao.R;

import java.util.ArrayList;

public class SideBar extends View {

    /**
     * Defaults to A–Z plus '#'; because the field is static, calling setLetters on one bar changes
     * every bar.
     */
    public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#" };
    /**
     * -1 means nothing is highlighted; ACTION_UP resets it to -1.
     */
    private int selectedIndex = -1;
    private Paint paint;
    private TextView textView;
    private TextCallback listener;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        Resources r = context.getResources();
        int textSize = r.getDimensionPixelOffset(R.dimen.font_sp_B);
        paint.setTextSize(textSize);
    }

    public final void setTextView(TextView textView) {
        this.textView = textView;
    }

    public final void setLetterChangeListener(TextCallback listener) {
        this.listener = listener;
    }

    /**
     * Elements must be Strings. Duplicates are dropped in order of first occurrence, letters are
     * upper-cased, and '#' is always appended last, so [b, a, b] becomes B, A, #.
     */
    public final void setLetters(ArrayList letterList) {
        ArrayList<String> current=new ArrayList<String>();
        for (String letter:(ArrayList<String>)letterList) {
            if(!current.contains(letter))
                current.add(letter);
        }
        letters = new String[current.size() + 1];
        for (int i = 0; i < current.size(); i++) {
            letters[i] = current.get(i).toUpperCase();
        }
        letters[current.size()] = "#";
         invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        final TextCallback listener = this.listener;
        // Float math: with height 540 and 27 letters, y 100 gives 100/540*27 = 5.0, so index 5
        // ('F'); touches below the bottom give an index of at least the letter count and are
        // ignored.
        final int index = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                selectedIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(INVISIBLE);
                }
                break;
            default:
                // The callback and overlay update only when the finger enters a different band,
                // not on every move.
                if (oldSelected != index) {
                    if (index >= 0 && index < letters.length) {
                        if (listener != null) {
                            listener.onResult(letters[index]);
                        }
                        if (textView != null) {
                            textView.setText(letters[index]);
                            textView.setVisibility(VISIBLE);
                        }
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
        }
        // Always consumes the event, so the sidebar receives the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // Integer bands: 540 / 27 gives 20 px per letter, and any remainder stays empty at the
        // bottom.
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
            } else {
                paint.setColor(Color.parseColor("#cccccc"));
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of the letter's band, so in that example letter 0 is
            // drawn with its baseline at 20.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
        }
    }
}
