/*
 * Vertical LinearLayout with the header above the wrapped view. A negative top padding starts the
 * header hidden, and pulling scrolls the whole layout to a negative y. onInterceptTouchEvent takes
 * a downward drag from a child once the wrapped view is at its top, and onTouchEvent turns finger
 * travel into scroll through pullEvent. setState keeps the header text, the scroll position and
 * the listener call in step. Releasing past the header height enters refreshing, holds the header
 * in view and calls the listener; onRefreshComplete resets and scrolls back to 0.
 */
package com.bravilia.qianbao.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * A view that sits under a pull header. When the wrapped view is at its top, dragging down
 * reveals the header; letting go after pulling further than the header's height starts a refresh
 * and calls the OnRefreshListener once. onRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** Finger travel per pixel of header movement. */
    static final float FRICTION = 2.0f;
    /**
     * Length in ms of each animated scroll between header positions.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;
    static final int HEADER_HEIGHT_DP = 60;

    /**
     * States run in a cycle: reset, pulled within the header height, pulled past it, refreshing,
     * then reset again.
     */
    static final int STATE_RESET = 0;
    static final int STATE_PULL_TO_REFRESH = 1;
    static final int STATE_RELEASE_TO_REFRESH = 2;
    static final int STATE_REFRESHING = 3;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final int headerHeight;
    private final int touchSlop;
    private int state = STATE_RESET;
    private boolean isBeingDragged = false;
    private float lastMotionX;
    private float lastMotionY;
    private float initialMotionY;
    private OnRefreshListener onRefreshListener;
    /**
     * Only one animation runs at a time; smoothScrollTo stops the previous one first.
     */
    private SmoothScrollRunnable currentSmoothScroll;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts the header height to pixels, rounding to the nearest pixel. At density 2 the
        // header is 120 px.
        headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        headerLayout = new LoadingLayout(context);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The header sits above the top edge until it is pulled into view.
        setPadding(0, -headerHeight, 0, 0);
    }

    /**
     * Called from the constructor before subclass field initialisers run, so implementations
     * should rely only on their arguments.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view is scrolled to its top, so a downward drag pulls the header. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /** The header, for its last-updated label. */
    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    /** The header, for its last-updated label. */
    public final LoadingLayout getLoadingLayoutProxy() {
        return headerLayout;
    }

    /** Ends a refresh: the header goes back to its pull state and scrolls out of view. */
    public final void onRefreshComplete() {
        // Does nothing unless a refresh is running, so a stray call during a pull leaves that pull
        // alone.
        if (isRefreshing()) {
            setState(STATE_RESET);
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // The gesture has ended, so the next down starts afresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag is claimed, every later event of the gesture goes straight to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // The start point is recorded only when the wrapped view is at its top. Otherwise the
            // move case below also refuses, because it checks isReadyForPull again.
            if (isReadyForPull()) {
                lastMotionY = initialMotionY = event.getY();
                lastMotionX = event.getX();
                isBeingDragged = false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (!isRefreshing() && isReadyForPull()) {
                float y = event.getY();
                float x = event.getX();
                float dy = y - lastMotionY;
                float dx = x - lastMotionX;
                // Claims the gesture only when it moves down by more than the touch slop and more
                // vertically than sideways, so list scrolls and sideways swipes stay with the
                // child. The last point is not updated until then, so dy is measured from the down
                // point.
                if (dy > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    lastMotionY = y;
                    lastMotionX = x;
                    isBeingDragged = true;
                }
            }
            break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // While refreshing the header stays in place and touches here are not consumed.
        if (isRefreshing()) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            if (isReadyForPull()) {
                lastMotionY = initialMotionY = event.getY();
                lastMotionX = event.getX();
                // Returning true keeps the moves of a gesture that no child took coming to this
                // view.
                return true;
            }
            return false;
        case MotionEvent.ACTION_MOVE:
            if (isBeingDragged) {
                lastMotionY = event.getY();
                lastMotionX = event.getX();
                pullEvent();
                return true;
            }
            // A drag that started on this view itself (the wrapped view did not take the down).
            if (isReadyForPull() && event.getY() - initialMotionY > touchSlop) {
                isBeingDragged = true;
                lastMotionY = event.getY();
                pullEvent();
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (isBeingDragged) {
                isBeingDragged = false;
                // A refresh starts only after a pull past the header height and only when a
                // listener is set, because setState calls it. Any other release slides the header
                // back.
                if (state == STATE_RELEASE_TO_REFRESH && onRefreshListener != null) {
                    setState(STATE_REFRESHING);
                } else {
                    setState(STATE_RESET);
                }
                return true;
            }
            break;
        }
        return false;
    }

    private void pullEvent() {
        // Only downward travel counts; it is divided by FRICTION and negated into a scroll. 150 px
        // down gives round(-150 / 2) = -75. Moving above the start point gives 0.
        int newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        scrollTo(0, newScrollValue);
        if (newScrollValue != 0) {
            // With a 120 px header, a scroll of -75 is within the header, so it stays at pull;
            // -130 has passed it, so it switches to release.
            if (headerHeight >= Math.abs(newScrollValue)) {
                setState(STATE_PULL_TO_REFRESH);
            } else {
                setState(STATE_RELEASE_TO_REFRESH);
            }
        }
    }

    private void setState(int newState) {
        // pullEvent calls this on every move, so repeats are ignored; the text changes and the
        // listener fires once per real state change.
        if (state == newState) {
            return;
        }
        state = newState;
        switch (newState) {
        case STATE_PULL_TO_REFRESH:
            headerLayout.pullToRefresh();
            break;
        case STATE_RELEASE_TO_REFRESH:
            headerLayout.releaseToRefresh();
            break;
        case STATE_REFRESHING:
            headerLayout.refreshing();
            // Holds the header fully in view for the whole refresh, a scroll of minus its height.
            smoothScrollTo(-headerHeight);
            onRefreshListener.onRefresh(this);
            break;
        default:
            // Any other state, in practice STATE_RESET, hides the header by scrolling back to 0.
            headerLayout.reset();
            smoothScrollTo(0);
            break;
        }
    }

    private void smoothScrollTo(int y) {
        if (currentSmoothScroll != null) {
            currentSmoothScroll.stop();
        }
        // When the view is already at the target, nothing is posted and the stopped runnable stays
        // in currentSmoothScroll.
        if (getScrollY() != y) {
            currentSmoothScroll = new SmoothScrollRunnable(getScrollY(), y);
            post(currentSmoothScroll);
        }
    }

    final class SmoothScrollRunnable implements Runnable {
        private final Interpolator interpolator = new DecelerateInterpolator();
        private final int scrollFromY;
        private final int scrollToY;
        /**
         * -1 means no frame has run yet, so timing starts at the first run rather than at posting.
         */
        private long startTime = -1;
        private boolean running = true;

        SmoothScrollRunnable(int fromY, int toY) {
            scrollFromY = fromY;
            scrollToY = toY;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = System.currentTimeMillis();
            if (startTime == -1) {
                startTime = now;
            }
            float normalized = Math.min(1f, (float) (now - startTime) / SMOOTH_SCROLL_DURATION_MS);
            // Eases from start to end on a decelerating curve. At normalized 1 the interpolation
            // is 1, so y lands exactly on scrollToY and the reposting stops.
            int y = scrollFromY + Math.round((scrollToY - scrollFromY) * interpolator.getInterpolation(normalized));
            scrollTo(0, y);
            if (y != scrollToY) {
                // Roughly one frame at 60 fps between steps.
                postDelayed(this, 16);
            }
        }

        void stop() {
            // Clearing running also stops a run that was already dequeued when removeCallbacks was
            // called.
            running = false;
            removeCallbacks(this);
        }
    }
}
