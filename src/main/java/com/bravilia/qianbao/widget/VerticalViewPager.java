/*
 * Shows adapter pages stacked vertically, with page i placed at the top padding plus i page
 * heights, and moves between them by changing scrollY. items holds the page objects taken from the
 * adapter. populate keeps those within offscreenPageLimit of currentItem, destroys the rest, then
 * refreshes each child's layout params and the drawing order. Touches pass through
 * onInterceptTouchEvent and onTouchEvent, which decide when a vertical drag starts and scroll
 * through performDrag. On release they pick a page with determineTargetPage and settle there with
 * the Scroller via smoothScrollTo, computeScroll and completeScroll. While a release settles,
 * populatePending stops populate from changing the page set until completeScroll clears it.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Pager that shows the pages of a PagerAdapterBase one at a time, each as tall as the pager, and
 * moves between them with vertical drags and flings.
 */
public class VerticalViewPager extends ViewGroup {
    /**
     * SETTLING is the state that completeScroll and a new ACTION_DOWN test for. The other values
     * only record the current state.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int INVALID_POINTER = -1;
    /**
     * Upper bound, in milliseconds, for any settle animation started by smoothScrollTo.
     */
    private static final int MAX_SETTLE_DURATION = 600;
    /**
     * Minimum total drag for a fling, in density-independent pixels. init scales it by density, so
     * density 2 gives 50 px.
     */
    private static final int MIN_DISTANCE_FOR_FLING = 25;
    /**
     * If a touch lands while a settle is within this many pixels of its end, the scroll is
     * finished instead of caught as a drag.
     */
    private static final int CLOSE_ENOUGH = 2;

    private static final ItemComparator COMPARATOR = new ItemComparator();
    private static final QuartEaseOutInterpolator sInterpolator = new QuartEaseOutInterpolator();
    private static final ViewPositionComparator sPositionComparator = new ViewPositionComparator();

    /**
     * Page records sorted with COMPARATOR after every change in populate and dataSetChanged.
     * performDrag and determineTargetPage read the first and last entries as bounds.
     */
    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    /**
     * Children sorted by sPositionComparator, rebuilt at the end of populate and read by
     * getChildDrawingOrder.
     */
    private final ArrayList<View> drawingOrderedChildren = new ArrayList<View>();

    PagerAdapterBase adapter;
    int currentItem;
    /**
     * Page from restored state that waits for an adapter; -1 means none.
     */
    private int restoredCurItem = -1;
    private PagerDataObserver observer;
    /**
     * Run when a scroll ends. completeScroll either runs it or posts it, and detaching removes any
     * posted run.
     */
    private final Runnable endScrollRunnable = new PopulateRunnable(this);

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int minimumVelocity;
    private int maximumVelocity;
    private int flingDistance;

    /**
     * Pages kept on each side of the current one, so a limit of 1 keeps at most three pages
     * instantiated.
     */
    private int offscreenPageLimit = 1;
    private int scrollState = SCROLL_STATE_IDLE;
    /**
     * True only around populate in onMeasure, so that views added or removed there skip the layout
     * request that the plain calls make.
     */
    private boolean inLayout;
    /**
     * Set on finger release so populate leaves the page set alone during the settle.
     * completeScroll and the next touch down clear it.
     */
    private boolean populatePending;
    /**
     * Makes the first onLayout jump to currentItem once a page height exists, and makes
     * setCurrentItem(int) jump rather than animate before that.
     */
    private boolean firstLayout = true;
    private boolean isBeingDragged;
    /**
     * Set once a gesture goes sideways or belongs to a scrollable child. Interception is then
     * refused until the next down, up or cancel.
     */
    private boolean isUnableToDrag;
    private float lastMotionX;
    private float lastMotionY;
    private float initialMotionX;
    private float initialMotionY;
    private int activePointerId = INVALID_POINTER;

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A ViewGroup skips its own drawing by default, and this turns it back on.
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        // Without this flag getChildDrawingOrder would not be consulted.
        setChildrenDrawingOrderEnabled(true);
        Context context = getContext();
        scroller = new Scroller(context, sInterpolator);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // Example: 25 * 3.0 density = 75 px.
        flingDistance = (int) (MIN_DISTANCE_FOR_FLING * context.getResources().getDisplayMetrics().density);
        ViewCompat.setAccessibilityDelegate(this, new PagerAccessibilityDelegate(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a posted end-of-scroll run so it cannot fire after the view leaves the window.
        removeCallbacks(endScrollRunnable);
        super.onDetachedFromWindow();
    }

    void setScrollState(int newState) {
        scrollState = newState;
    }

    public void setAdapter(PagerAdapterBase newAdapter) {
        // Destroys the old adapter's pages, removes their views and resets the scroll before
        // swapping. The observer object is reused across adapters.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            for (ItemInfo ii : items) {
                adapter.destroyItem(this, ii.position);
            }
            items.clear();
            removeAllViews();
            currentItem = 0;
            scrollTo(0, 0);
        }
        adapter = newAdapter;
        if (adapter != null) {
            if (observer == null) {
                observer = new PagerDataObserver(this);
            }
            adapter.registerDataSetObserver(observer);
            populatePending = false;
            firstLayout = true;
            // always=true applies the restored page even if it equals currentItem. The saved value
            // is then consumed.
            if (restoredCurItem >= 0) {
                setCurrentItemInternal(restoredCurItem, false, true, 0);
                restoredCurItem = -1;
            } else {
                populate();
            }
        }
        requestLayout();
    }

    public PagerAdapterBase getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int item) {
        populatePending = false;
        // Before the first layout the page height may be 0, so the change jumps instead of
        // animating.
        setCurrentItemInternal(item, !firstLayout, false, 0);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        populatePending = false;
        setCurrentItemInternal(item, smoothScroll, false, 0);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        // Nothing to show without an adapter or pages.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        // Skips a repeat request for the shown page unless always is set. An empty page list
        // forces the work anyway.
        if (!always && currentItem == item && items.size() != 0) {
            return;
        }
        // Clamps to the adapter range, so with 5 pages a request for 9 becomes 4 and one for -2
        // becomes 0.
        if (item < 0) {
            item = 0;
        } else if (item >= adapter.getCount()) {
            item = adapter.getCount() - 1;
        }
        // Example: current 2, limit 1, target 5. Since 5 > 3, the existing pages are flagged so
        // populate keeps them through the animation, and completeScroll clears the flags.
        if (item > currentItem + offscreenPageLimit || item < currentItem - offscreenPageLimit) {
            // A jump of more than one page keeps the current pages until the scroll ends.
            for (ItemInfo ii : items) {
                ii.scrolling = true;
            }
        }
        // populate also sets currentItem to the target before scrolling starts.
        populate(item);
        scrollToItem(item, smoothScroll, velocity);
    }

    private int getPageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void scrollToItem(int item, boolean smoothScroll, int velocity) {
        // A scrollY of page height times index brings that page's top to the top padding. Example:
        // height 800 and item 3 give 2400.
        int destY = getPageHeight() * item;
        if (smoothScroll) {
            smoothScrollTo(0, destY, velocity);
        } else {
            // Stops any running animation, which computeScroll would otherwise apply over this
            // jump.
            completeScroll(false);
            scrollTo(0, destY);
        }
    }

    void smoothScrollTo(int x, int y, int velocity) {
        if (getChildCount() == 0) {
            return;
        }
        int sx = getScrollX();
        int sy = getScrollY();
        int dx = x - sx;
        int dy = y - sy;
        // Already in place: finish at once and return to idle instead of starting an empty
        // animation.
        if (dx == 0 && dy == 0) {
            completeScroll(false);
            populate();
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollState(SCROLL_STATE_SETTLING);
        int height = getPageHeight();
        int duration;
        velocity = Math.abs(velocity);
        // A fling's duration comes from its speed. Example: height 1000, dy 1000, velocity 5000.
        // The ratio is 1, the influence is sin(0.5 * 0.15π) ≈ 0.233 and distance ≈ 617, so
        // duration = 4 * round(123.4) = 492 ms.
        if (velocity > 0 && height > 0) {
            int halfHeight = height / 2;
            float distanceRatio = Math.min(1f, 1.0f * Math.abs(dy) / height);
            float distance = halfHeight + halfHeight * distanceInfluenceForSnapDuration(distanceRatio);
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            // Without velocity the duration grows with pages crossed: half a page takes (0.5 + 1)
            // * 100 = 150 ms. A zero height counts as one page, giving 200 ms.
            float pageDelta = height > 0 ? (float) Math.abs(dy) / height : 1f;
            duration = (int) ((pageDelta + 1) * 100);
        }
        // Example: the same fling at 2000 px/s would take 1232 ms and is cut to 600.
        duration = Math.min(duration, MAX_SETTLE_DURATION);
        scroller.startScroll(sx, sy, dx, dy, duration);
        invalidate();
    }

    /**
     * Maps a 0..1 distance ratio to about -0.23..0.23, so the eased distance in smoothScrollTo
     * spans about 0.38 to 0.62 of a page.
     */
    private float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f;
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    private ItemInfo addNewItem(int position) {
        ItemInfo ii = new ItemInfo();
        ii.position = position;
        // The record is appended unsorted, and populate sorts items after adding. offset equals
        // position, which makes performDrag's bounds whole page multiples.
        ii.object = adapter.instantiateItem(this, position);
        ii.heightFactor = 1f;
        ii.offset = position;
        items.add(ii);
        return ii;
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : items) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    /**
     * Linear scan that matches the view through the adapter's isViewFromObject. It returns null
     * when no page object claims the view, and onLayout then skips that child.
     */
    ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    void dataSetChanged() {
        int count = adapter.getCount();
        // Also repopulates when fewer pages exist than the window allows. Example: limit 1 gives a
        // window of 3, so 2 items with 5 pages in the adapter trigger it.
        boolean needPopulate = items.size() < offscreenPageLimit * 2 + 1 && items.size() < count;
        int newCurrItem = currentItem;
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            int newPos = adapter.getItemPosition(ii.object);
            if (newPos == PagerAdapterBase.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == PagerAdapterBase.POSITION_NONE) {
                items.remove(i);
                // Steps back so the entry that slid into slot i is not skipped.
                i--;
                adapter.destroyItem(this, ii.position);
                needPopulate = true;
                if (currentItem == ii.position) {
                    // A removed current page falls back to the same index, clamped to the new
                    // count. Example: current 4 with 3 pages left becomes 2.
                    newCurrItem = Math.max(0, Math.min(currentItem, count - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                // When the shown page moves, the current index follows it to its new position.
                if (ii.position == currentItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
                ii.offset = newPos;
                needPopulate = true;
            }
        }
        Collections.sort(items, COMPARATOR);
        if (needPopulate) {
            // always=true runs even if the index is unchanged, because positions or the page set
            // changed.
            setCurrentItemInternal(newCurrItem, false, true, 0);
            requestLayout();
        }
    }

    void populate() {
        populate(currentItem);
    }

    /**
     * Keeps the pages from newCurrentItem - limit to newCurrentItem + limit instantiated and
     * destroys the others, except pages kept for a scroll still running.
     */
    void populate(int newCurrentItem) {
        // Stored even when returning early, so a release with populatePending still records the
        // target page.
        currentItem = newCurrentItem;
        if (adapter == null || populatePending) {
            return;
        }
        int count = adapter.getCount();
        if (count == 0) {
            return;
        }
        // Window of pages to keep. Example: limit 1 and 5 pages: current 0 keeps 0..1, current 4
        // keeps 3..4.
        int startPos = Math.max(0, currentItem - offscreenPageLimit);
        int endPos = Math.min(count - 1, currentItem + offscreenPageLimit);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            // Drops pages outside the window, or past the end after the adapter shrinks, unless
            // they are flagged for a running scroll.
            if ((ii.position < startPos || ii.position > endPos || ii.position >= count) && !ii.scrolling) {
                it.remove();
                adapter.destroyItem(this, ii.position);
            }
        }
        for (int pos = startPos; pos <= endPos; pos++) {
            if (infoForPosition(pos) == null) {
                addNewItem(pos);
            }
        }
        Collections.sort(items, COMPARATOR);
        // Records each child's index for getChildDrawingOrder. Non-decor children take the
        // position and height factor of the page that claims them.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.childIndex = i;
            if (!lp.decor) {
                ItemInfo ii = infoForChild(child);
                if (ii != null) {
                    lp.position = ii.position;
                    lp.heightFactor = ii.heightFactor;
                }
            }
        }
        drawingOrderedChildren.clear();
        for (int i = 0; i < getChildCount(); i++) {
            drawingOrderedChildren.add(getChildAt(i));
        }
        Collections.sort(drawingOrderedChildren, sPositionComparator);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // A list built before children were added or removed is stale. Drawing then falls back to
        // plain index order, as it does for an out-of-range stored index.
        if (drawingOrderedChildren.size() != childCount) {
            return i;
        }
        int index = ((LayoutParams) drawingOrderedChildren.get(i).getLayoutParams()).childIndex;
        return index >= 0 && index < childCount ? index : i;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!checkLayoutParams(params)) {
            // Replaces foreign params with fresh match-parent LayoutParams, so the cast below
            // holds.
            params = generateLayoutParams(params);
        }
        LayoutParams lp = (LayoutParams) params;
        // Views added during onMeasure's populate are marked so onLayout measures them, since the
        // measuring loop may already have passed them.
        if (inLayout) {
            lp.needsMeasure = true;
            addViewInLayout(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void removeView(View view) {
        if (inLayout) {
            removeViewInLayout(view);
        } else {
            super.removeView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes, where UNSPECIFIED gives 0. Every visible child is then measured
        // exactly to the padded area, one full page.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        // populate runs between these flags so its view changes use the in-layout variants.
        inLayout = true;
        populate();
        inLayout = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
                ((LayoutParams) child.getLayoutParams()).needsMeasure = false;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the current page aligned after a height change. Example: page 2 with a new page
        // height of 600 scrolls to 1200.
        if (h != oldh) {
            completeScroll(false);
            scrollTo(0, currentItem * (h - getPaddingTop() - getPaddingBottom()));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int pageHeight = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            if (ii == null) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Children added during measuring are measured here with the same exact page specs.
            if (lp.needsMeasure) {
                lp.needsMeasure = false;
                child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
            }
            // Pages stack from the top padding by position, not by child order.
            int top = getPaddingTop() + ii.position * pageHeight;
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // The first layout is the earliest moment the page height is known, so the first jump to
        // currentItem happens here.
        if (firstLayout) {
            scrollToItem(currentItem, false, 0);
        }
        firstLayout = false;
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. While the Scroller runs it applies the next offset and invalidates
        // to get another frame, and once it finishes it ends the scroll with posting enabled.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (getScrollX() != x || getScrollY() != y) {
                scrollTo(x, y);
            }
            invalidate();
            return;
        }
        completeScroll(true);
    }

    private void completeScroll(boolean postEvents) {
        // A settle in progress is cut short. abortAnimation moves the Scroller to its final
        // offset, which is then applied.
        boolean needPopulate = scrollState == SCROLL_STATE_SETTLING;
        if (needPopulate) {
            scroller.abortAnimation();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (getScrollX() != x || getScrollY() != y) {
                scrollTo(x, y);
            }
        }
        populatePending = false;
        // Pages kept for a long jump lose their flag, and this too calls for the end-of-scroll
        // run.
        for (ItemInfo ii : items) {
            if (ii.scrolling) {
                needPopulate = true;
                ii.scrolling = false;
            }
        }
        if (needPopulate) {
            // Posting defers the run past the current draw pass. Other callers run it straight
            // away.
            if (postEvents) {
                post(endScrollRunnable);
            } else {
                endScrollRunnable.run();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // The gesture is over: reset drag state and free the tracker.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            isUnableToDrag = false;
            activePointerId = INVALID_POINTER;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            return false;
        }
        // After the first decision the gesture keeps it: dragging steals every later event, and
        // refusal declines them.
        if (action != MotionEvent.ACTION_DOWN) {
            if (isBeingDragged) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }
        switch (action) {
        case MotionEvent.ACTION_MOVE: {
            if (activePointerId == INVALID_POINTER) {
                break;
            }
            int pointerIndex = ev.findPointerIndex(activePointerId);
            if (pointerIndex < 0) {
                break;
            }
            float x = ev.getX(pointerIndex);
            float y = ev.getY(pointerIndex);
            float dy = y - lastMotionY;
            float yDiff = Math.abs(dy);
            float xDiff = Math.abs(x - initialMotionX);
            // dy is measured from the last seen Y, so a child that can still scroll in that
            // direction keeps the gesture and the pager stops intercepting it.
            if (dy != 0 && canScroll(this, false, (int) dy, (int) x, (int) y)) {
                // A child that scrolls vertically gets the gesture.
                lastMotionX = x;
                lastMotionY = y;
                isUnableToDrag = true;
                return false;
            }
            // A drag needs more than touch slop vertically and over twice the sideways travel.
            // Example with slop 16: dy 30 and dx 10 start it, while dx 20 does not and, being over
            // 16, refuses the gesture.
            if (yDiff > touchSlop && yDiff * 0.5f > xDiff) {
                isBeingDragged = true;
                setScrollState(SCROLL_STATE_DRAGGING);
                // Starts the drag from the slop point so the page does not jump. Example: initial
                // 100, slop 16, y 130 sets lastMotionY to 116, and performDrag then moves 14 px.
                lastMotionY = dy > 0 ? initialMotionY + touchSlop : initialMotionY - touchSlop;
                lastMotionX = x;
            } else if (xDiff > touchSlop) {
                isUnableToDrag = true;
            }
            if (isBeingDragged) {
                performDrag(y);
            }
            break;
        }
        case MotionEvent.ACTION_DOWN:
            lastMotionX = initialMotionX = ev.getX();
            lastMotionY = initialMotionY = ev.getY();
            activePointerId = ev.getPointerId(0);
            isUnableToDrag = false;
            // Updates the Scroller's current offset so the distance left to the target can be
            // checked.
            scroller.computeScrollOffset();
            if (scrollState == SCROLL_STATE_SETTLING
                    && Math.abs(scroller.getFinalY() - scroller.getCurrY()) > CLOSE_ENOUGH) {
                // Catching a settling page continues as a drag.
                scroller.abortAnimation();
                populatePending = false;
                populate();
                isBeingDragged = true;
                setScrollState(SCROLL_STATE_DRAGGING);
            } else {
                // A near-finished or idle scroll is completed instead of caught.
                completeScroll(false);
                isBeingDragged = false;
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            break;
        }
        // Every event that gets past the reset above feeds the tracker, so the velocity covers the
        // whole gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Ignores downs flagged as screen-edge touches.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // A down stops any settle and clears populatePending so populate can refresh the pages
            // at once.
            scroller.abortAnimation();
            populatePending = false;
            populate();
            lastMotionX = initialMotionX = ev.getX();
            lastMotionY = initialMotionY = ev.getY();
            activePointerId = ev.getPointerId(0);
            break;
        case MotionEvent.ACTION_MOVE: {
            int pointerIndex = ev.findPointerIndex(activePointerId);
            if (pointerIndex < 0) {
                break;
            }
            float y = ev.getY(pointerIndex);
            if (!isBeingDragged) {
                float x = ev.getX(pointerIndex);
                float yDiff = Math.abs(y - lastMotionY);
                float xDiff = Math.abs(x - lastMotionX);
                // Here vertical travel only needs to exceed horizontal, and it is measured from
                // the last motion point.
                if (yDiff > touchSlop && yDiff > xDiff) {
                    isBeingDragged = true;
                    lastMotionY = y - initialMotionY > 0 ? initialMotionY + touchSlop : initialMotionY - touchSlop;
                    lastMotionX = x;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) {
                        // Stops ancestors from taking the gesture once the pager drags.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
            if (isBeingDragged) {
                performDrag(y);
            }
            break;
        }
        case MotionEvent.ACTION_UP:
            if (isBeingDragged) {
                // Velocity in pixels per second, capped at the platform maximum. A positive value
                // means the finger moves down.
                velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
                int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);
                // Keeps the page set fixed while the release settles. populate(nextPage) below
                // still records the new current item.
                populatePending = true;
                int pageHeight = getPageHeight();
                // Example: page height 1000 and scrollY 1350 give scrolled 1.35, currentPage 1 and
                // pageOffset 0.35.
                float scrolled = pageHeight > 0 ? (float) getScrollY() / pageHeight : 0;
                int currentPage = (int) Math.floor(scrolled);
                float pageOffset = scrolled - currentPage;
                int pointerIndex = ev.findPointerIndex(activePointerId);
                // If the active pointer is missing from this event, the last tracked Y stands in.
                float y = pointerIndex < 0 ? lastMotionY : ev.getY(pointerIndex);
                int totalDelta = (int) (y - initialMotionY);
                int nextPage = determineTargetPage(currentPage, pageOffset, initialVelocity, totalDelta);
                setCurrentItemInternal(nextPage, true, true, initialVelocity);
                activePointerId = INVALID_POINTER;
                endDrag();
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            if (isBeingDragged) {
                // A cancelled drag animates back to the current page.
                scrollToItem(currentItem, true, 0);
                activePointerId = INVALID_POINTER;
                endDrag();
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN: {
            // The newest pointer takes over the drag from its own Y.
            int index = ev.getActionIndex();
            lastMotionY = ev.getY(index);
            activePointerId = ev.getPointerId(index);
            break;
        }
        case MotionEvent.ACTION_POINTER_UP:
            onSecondaryPointerUp(ev);
            // Rereads Y from whichever pointer is now active so the next move does not jump.
            int index = ev.findPointerIndex(activePointerId);
            if (index >= 0) {
                lastMotionY = ev.getY(index);
            }
            break;
        }
        // Returns true for every event that gets here, so the rest of the gesture keeps coming to
        // the pager.
        return true;
    }

    private void performDrag(float y) {
        // Moving the finger up (a smaller Y) gives a positive delta, which scrolls toward later
        // pages.
        float deltaY = lastMotionY - y;
        lastMotionY = y;
        float scrollY = getScrollY() + deltaY;
        int pageHeight = getPageHeight();
        float topBound = 0;
        float bottomBound = 0;
        // Scrolling is clamped to the first and last instantiated pages. With no pages both bounds
        // are 0.
        if (!items.isEmpty()) {
            topBound = pageHeight * items.get(0).offset;
            bottomBound = pageHeight * items.get(items.size() - 1).offset;
        }
        if (scrollY < topBound) {
            scrollY = topBound;
        } else if (scrollY > bottomBound) {
            scrollY = bottomBound;
        }
        // Carries the dropped fraction into lastMotionY so slow drags are not lost to rounding.
        // Example: 120.6 scrolls to 120 and adds 0.6.
        lastMotionY += scrollY - (int) scrollY;
        scrollTo(getScrollX(), (int) scrollY);
    }

    private int determineTargetPage(int currentPage, float pageOffset, int velocity, int deltaY) {
        int targetPage;
        // A fling needs both enough travel and enough speed. A downward fling (positive velocity)
        // keeps the page above the offset, and an upward one moves to the next page. Example: page
        // 1, delta -200 and velocity -3000 give page 2.
        if (Math.abs(deltaY) > flingDistance && Math.abs(velocity) > minimumVelocity) {
            targetPage = velocity > 0 ? currentPage : currentPage + 1;
        } else {
            // Otherwise rounds to the nearest page: an offset of 0.35 stays on currentPage and 0.6
            // goes to the next.
            targetPage = (int) (currentPage + pageOffset + 0.5f);
        }
        if (!items.isEmpty()) {
            int first = items.get(0).position;
            int last = items.get(items.size() - 1).position;
            // The target is clamped to the pages currently instantiated.
            targetPage = Math.max(first, Math.min(targetPage, last));
        }
        return targetPage;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        int pointerId = ev.getPointerId(pointerIndex);
        // Only the lifted active pointer needs replacing, and the other of the first two pointers
        // takes over.
        if (pointerId == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                // Clears samples from the old pointer so they do not mix into the new velocity.
                velocityTracker.clear();
            }
        }
    }

    private void endDrag() {
        isBeingDragged = false;
        isUnableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Whether a descendant under (x, y) can itself scroll vertically by dy.
     */
    protected boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        // Hit-tests children topmost first, from the last index down, shifting the point into each
        // child's coordinates through the parent's scroll.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // checkV is false for the pager itself, so only descendants count. canScrollVertically(v,
        // -dy) asks, for a downward finger (positive dy), whether v can scroll up.
        return checkV && ViewCompat.canScrollVertically(v, -dy);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        // Only the current page index is saved.
        ss.position = currentItem;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Without an adapter the page waits in restoredCurItem until setAdapter applies it.
        if (adapter != null) {
            setCurrentItemInternal(ss.position, false, true, 0);
        } else {
            restoredCurItem = ss.position;
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Returns fresh match-parent params, so no sizes are taken over from p.
        return new LayoutParams();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Requires this class's params in addition to the base check, so addView converts anything
        // else.
        return p instanceof LayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Per-child layout data: whether it is a decor view and which page it shows.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Children marked decor keep their position and height factor when populate runs.
         */
        public boolean decor;
        /**
         * Copied from the page record in populate.
         */
        public float heightFactor = 0f;
        int position;
        /**
         * The child's index at the last populate, read by getChildDrawingOrder.
         */
        int childIndex;
        /**
         * Set for views added during layout and cleared once they are measured.
         */
        boolean needsMeasure;

        public LayoutParams() {
            // Default params fill the pager in both directions.
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * Keeps the current page across a configuration change.
     */
    public static class SavedState extends BaseSavedState {
        /**
         * Parcelable needs this static CREATOR to rebuild the state.
         */
        public static final Parcelable.Creator CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());

        int position;
        ClassLoader loader;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in);
            // Falls back to this class's own loader when none is given.
            if (loader == null) {
                loader = getClass().getClassLoader();
            }
            // Reads position right after the super state, the same order writeToParcel writes it.
            position = in.readInt();
            this.loader = loader;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }
    }
}
