/*
 * A list row with two children: the adapter's content view and a horizontal strip of buttons.
 * `offset` is how far both are shifted left, in pixels, kept between 0 and the menu's width.
 * placeChildren puts the content at -offset and the menu right after it. The list drives a drag
 * through startSwipe, then swipe, then endSwipe. Animations run on a Scroller whose current x is
 * fed into setOffset from computeScroll. A button click goes back to the list together with this
 * row and the button's index.
 */
package com.bravilia.qianbao.widget.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A list row: the adapter's view with the menu buttons to its right. Swiping moves both left by
 * up to the menu's width.
 */
final class SwipeMenuLayout extends ViewGroup {
    private final SwipeMenuListView listView;
    private final SwipeMenu menu;
    private final LinearLayout menuView;
    private final Scroller scroller;
    private View contentView;
    /**
     * 0 is closed; the menu's measured width is fully open.
     */
    private int offset = 0;
    /**
     * The offset when the drag began, so swipe applies the finger's travel relative to it.
     */
    private int downOffset = 0;
    /**
     * The list position last bound by the adapter.
     */
    int position;

    SwipeMenuLayout(Context context, SwipeMenuListView listView, SwipeMenu menu) {
        super(context);
        this.listView = listView;
        this.menu = menu;
        scroller = new Scroller(context);
        // A ListView's children carry AbsListView.LayoutParams; the row spans the list's width and
        // takes its height from the content.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons are built once here; each captures its own index for the click callback.
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            menuView.addView(createItemView(context, menu.getMenuItem(i), i));
        }
        addView(menuView);
    }

    private View createItemView(Context context, SwipeMenuItem item, final int index) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(item.getTitle());
        view.setTextColor(item.getTitleColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        if (item.getBackground() != null) {
            view.setBackgroundDrawable(item.getBackground());
        }
        // Width in pixels from the item; height follows the row.
        view.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.onMenuItemClick(SwipeMenuLayout.this, menu, index);
            }
        });
        return view;
    }

    void setContentView(View view) {
        if (contentView == view) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // Index 0 keeps the content first and the menu after it.
        addView(view, 0);
    }

    View getContentView() {
        return contentView;
    }

    int getMenuWidth() {
        // The sum of the button widths once measured; it is 0 before the first measure, so
        // setOffset clamps any value to 0 until then.
        return menuView.getMeasuredWidth();
    }

    boolean isOpen() {
        return offset > 0;
    }

    void startSwipe() {
        // Stops a running open or close animation so the drag starts from where the row currently
        // is.
        scroller.abortAnimation();
        downOffset = offset;
    }

    /** dx is the finger travel since the swipe began; left is negative. */
    void swipe(int dx) {
        // Example: with downOffset 0 and the finger 60 px to the left (dx = -60), the offset
        // becomes 60, then is clamped to the menu's width.
        setOffset(downOffset - dx);
    }

    /** Opens when more than half the menu shows, otherwise closes. */
    void endSwipe() {
        // Example: with a 200 px menu, an offset of 120 opens (120 > 100), while exactly 100
        // closes.
        if (offset > getMenuWidth() / 2) {
            smoothOpenMenu();
        } else {
            smoothCloseMenu();
        }
    }

    void smoothOpenMenu() {
        // Animates from the current offset to the full menu width over 250 ms; from 120 with a 200
        // px menu, it moves 80 px.
        scroller.startScroll(offset, 0, getMenuWidth() - offset, 0, 250);
        // The redraw leads to computeScroll, which moves the row frame by frame.
        invalidate();
    }

    void smoothCloseMenu() {
        scroller.startScroll(offset, 0, -offset, 0, 250);
        invalidate();
    }

    void closeMenu() {
        // Jumps closed with no animation, for rows that the adapter reuses.
        scroller.abortAnimation();
        setOffset(0);
    }

    private void setOffset(int value) {
        int max = getMenuWidth();
        offset = Math.max(0, Math.min(max, value));
        // Moves the two children at once, without a layout pass for the whole list.
        placeChildren(getWidth(), getHeight());
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs; each frame moves the row to
        // currX, and postInvalidate asks for the next frame.
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            // A positive fixed height in the content's params is used exactly; otherwise the
            // content picks its own height, and the row takes that height.
            int childHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            height = contentView.getMeasuredHeight();
        }
        // An unconstrained width lets the strip measure as the sum of its buttons; the exact row
        // height makes the buttons fill the row.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeChildren(r - l, b - t);
    }

    private void placeChildren(int width, int height) {
        if (contentView != null) {
            // Example: width 480, offset 120 and a 200 px menu give content at -120..360 and the
            // menu at 360..560, so 120 px of the menu show.
            contentView.layout(-offset, 0, width - offset, height);
        }
        menuView.layout(width - offset, 0, width - offset + menuView.getMeasuredWidth(), height);
    }
}
