/*
 * Wraps a ViewPager with a row of page dots along the bottom and with optional timed auto-scroll.
 * setPages loads pages through a PointPagerAdapter and rebuilds the dots when the count changes.
 * PageChangeListener, AutoScrollHandler and AutoScrollRunnable share this view's package-private
 * fields (currentPage, dragging, elapsedMillis, forward) to coordinate manual and automatic
 * paging. A left swipe beyond the last page is reported to an OverscrollListener.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravilia.qianbao.R;

import java.util.Collection;

public class PointViewPager extends RelativeLayout {
  private Context context;

  /**
   * -1 selects the built-in banner_page_focus and banner_page_detail drawables; any other value is
   * used as the dot background instead.
   */
  int focusResId = -1;
  int detailResId = -1;

  ViewPager viewPager;
  private LinearLayout pointsLayout;

  private PagerAdapter adapter;
  /**
   * Null when no dots were built, as with one page or when hidePoints ran before setPages; the
   * overscroll check needs it.
   */
  ImageView[] points;

  private boolean showPoints = true;

  int pageCount;

  boolean autoScrolling = false;
  boolean dragging = false;
  /**
   * Milliseconds since the last automatic turn; AutoScrollRunnable advances it, and either it or
   * PageChangeListener resets it.
   */
  int elapsedMillis = 0;
  long intervalMillis = 0;
  int currentPage = 0;
  /**
   * Auto-scroll direction; AutoScrollHandler flips it at either end of the pages.
   */
  boolean forward = true;

  Handler handler = new AutoScrollHandler(this);
  Runnable autoScrollTask = new AutoScrollRunnable(this);

  PageSelectListener pageListener;

  private float downX = -1;
  private OverscrollListener swipeListener;

  public PointViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);

    this.context = context;

    init(context);
  }

  public PointViewPager(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    this.context = context;

    init(context);
  }

  public PointViewPager(Context context) {
    super(context);

    this.context = context;

    init(context);
  }

  private void init(Context context) {
    Resources res = context.getResources();

    viewPager = new ViewPager(context);
    LayoutParams pagerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    viewPager.setLayoutParams(pagerLp);
    viewPager.setId(R.id.view_scroller_pager);
    viewPager.setOnPageChangeListener(new PageChangeListener(this));

    addView(viewPager);

    pointsLayout = new LinearLayout(context);
    LayoutParams pointsLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    pointsLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    pointsLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    int bottomMargin = res.getDimensionPixelSize(R.dimen.view_scroller_points_bottom);
    pointsLp.bottomMargin = bottomMargin;
    pointsLp.rightMargin = bottomMargin;
    pointsLp.leftMargin = bottomMargin;
    pointsLayout.setLayoutParams(pointsLp);
    pointsLayout.setId(R.id.view_scroller_points);
    pointsLayout.setGravity(Gravity.CENTER);
    pointsLayout.setOrientation(LinearLayout.HORIZONTAL);

    addView(pointsLayout);
  }

  public final void hidePoints() {
    // Only affects dots built later; dots that already exist stay in points and are just hidden,
    // so overscroll detection still works.
    showPoints = false;

    pointsLayout.setVisibility(View.GONE);
  }

  public final void setCurrentPage(int page) {
    viewPager.setCurrentItem(page);
  }

  public final void setSwipeListener(OverscrollListener swipeListener) {
    this.swipeListener = swipeListener;
  }

  public final void setPages(Collection pages) {
    // adapter is only assigned here, so the cast below always finds a PointPagerAdapter.
    if (adapter == null) {
      adapter = new PointPagerAdapter(this, pages);
    } else {
      PointPagerAdapter pointPagerAdapter = (PointPagerAdapter) adapter;
      pointPagerAdapter.setItems(pages);
    }

    int count = pages.size();

    pageCount = count;

    viewPager.setAdapter(adapter);

    // A reload of another size drops the old dots.
    if (points != null && points.length != count) {
      pointsLayout.removeAllViews();
      points = null;
    }

    // Going from 3 pages to 5 drops three dots and builds five, 3 to 3 keeps the old dots and
    // their styling, and 3 to 1 leaves none.
    if (showPoints && count > 1) {
      if (points == null || points.length != count) {
        points = new ImageView[count];

        for (int i = 0; i < count; i++) {
          LinearLayout.LayoutParams llp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          llp.setMargins(10, 0, 0, 0);

          ImageView pointImage = new ImageView(context);
          pointImage.setLayoutParams(new LayoutParams(15, 15));
          points[i] = pointImage;

          // The first dot starts in the focused style; PageChangeListener restyles the dots as
          // pages change.
          if (i == 0) {
            if (focusResId == -1) {
              points[i].setBackgroundResource(R.drawable.banner_page_focus);
            } else {
              points[i].setBackgroundResource(focusResId);
            }
          } else {
            if (detailResId == -1) {
              points[i].setBackgroundResource(R.drawable.banner_page_detail);
            } else {
              points[i].setBackgroundResource(detailResId);
            }
          }

          // Each dot is added with llp, which leaves a 10 px gap to its left.
          pointsLayout.addView(points[i], llp);
        }
      }
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    int eventAction = ev.getAction();
    float x = ev.getX();

    switch (eventAction) {
      case MotionEvent.ACTION_DOWN:
        // Remembers where the gesture started so that MOVE can measure horizontal travel.
        downX = x;
        break;
      case MotionEvent.ACTION_MOVE:
        // Positive when the finger moved left; going down at 600 and moving to 540 gives 60, which
        // is past the 50 px threshold.
        float distance = downX - x;
        // swiping further left on the last page
        if (points != null && currentPage == points.length - 1 && distance > 50 && swipeListener != null) {
          swipeListener.onOverscrollEnd();

          // Returning true takes over the rest of the gesture, so the callback fires once per
          // swipe and the ViewPager stops receiving it.
          return true;
        }
        break;
      case MotionEvent.ACTION_UP:
        downX = -1;
        break;
    }

    return super.onInterceptTouchEvent(ev);
  }

}
