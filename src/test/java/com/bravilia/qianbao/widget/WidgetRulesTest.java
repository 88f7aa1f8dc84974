/*
 * Checks the app's custom widgets inside a Robolectric activity by driving them with synthetic
 * touch events and looper time, then asserting on child views, positions, scroll offsets and
 * listener calls. layout sizes a view exactly. drag sends a down, ten moves and an up along one
 * vertical line. settle advances the paused main looper and calls computeScroll so that scroll
 * animations finish. Each test builds its widget and attaches it to the per-test activity before
 * dragging.
 */
package com.bravilia.qianbao.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravilia.qianbao.widget.cycleview.CycleViewAdapter;
import com.bravilia.qianbao.widget.cycleview.MaticCycleView;
import com.bravilia.qianbao.widget.cycleview.PageIndicatorView;
import com.bravilia.qianbao.widget.pullrefreshview.OnRefreshListener;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshBase;
import com.bravilia.qianbao.widget.pullrefreshview.PullToRefreshListView;
import com.bravilia.qianbao.widget.swipemenulistview.SwipeMenu;
import com.bravilia.qianbao.widget.swipemenulistview.SwipeMenuCreator;
import com.bravilia.qianbao.widget.swipemenulistview.SwipeMenuItem;
import com.bravilia.qianbao.widget.swipemenulistview.SwipeMenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Pull-to-refresh, the dotted banner pager, the cycle view and its indicator, the vertical intro pager, the
 * swipe-menu list and the wrapping tag layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {
    /**
     * A new activity comes from setUp for each test; setting a widget as its content view attaches
     * it to a window.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * EXACTLY specs force the given size whatever the view's layout params say, and the view is
     * placed at the origin.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A vertical drag from fromY to toY in small steps, 16 ms apart. */
    private static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        long t = down;
        // x stays at 100 throughout; only y changes.
        view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            t += 16;
            // Linear steps: from 700 to 200, step i = 5 gives 700 + (-500) * 5 / 10 = 450.
            float y = fromY + (toY - fromY) * i / steps;
            view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        t += 16;
        view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Lets a running scroll finish and the pager's end-of-scroll step run. */
    private static void settle(View view) {
        // Five one-second jumps of the looper clock let any scroller reach its end. computeScroll
        // then applies the final position, and the last idle runs whatever those steps posted.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            view.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullPastHeaderRefreshesOnceAndShortPullDoesNot() {
        PullToRefreshListView view = new PullToRefreshListView(activity);
        activity.setContentView(view);
        layout(view, 480, 800);
        // The count lives in a one-element array so that the anonymous listener can change it.
        final int[] calls = {0};
        view.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                calls[0]++;
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：12:00");
            }
        });
        // Item click listeners subtract one header row from the position.
        assertEquals(1, ((ListView) view.getRefreshableView()).getHeaderViewsCount());

        // A 40 px pull is expected to stay short of refreshing; the 600 px pull below is expected
        // to trigger it.
        drag(view, 100, 140);
        assertEquals(0, calls[0]);
        assertFalse(view.isRefreshing());

        drag(view, 100, 700);
        assertEquals(1, calls[0]);
        assertTrue(view.isRefreshing());
        // The sub-text label becomes visible and shows the text the listener set during onRefresh.
        TextView label = (TextView) view.getHeaderLayout().findViewById(com.bravilia.qianbao.R.id.pull_to_refresh_sub_text);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("最近更新：12:00", label.getText().toString());

        // A pull while refreshing starts nothing new.
        drag(view, 100, 700);
        assertEquals(1, calls[0]);

        // Only after onRefreshComplete does a further pull count again, which brings calls to 2.
        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        drag(view, 100, 700);
        assertEquals(2, calls[0]);
    }

    @Test
    public void bannerReloadedWithFewerPagesShowsOneDotAPage() {
        PointViewPager banner = new PointViewPager(activity);
        activity.setContentView(banner);
        List<View> pages = new ArrayList<View>();
        for (int i = 0; i < 3; i++) {
            pages.add(new TextView(activity));
        }
        banner.setPages(pages);
        // The last of three pages is current when the list shrinks to two, so the reload must cope
        // with a current index that is now out of range.
        banner.setCurrentPage(2);
        layout(banner, 480, 200);
        banner.setPages(pages.subList(0, 2));
        layout(banner, 480, 200);
        assertEquals(2, banner.viewPager.getAdapter().getCount());
        // Exactly one dot per remaining page, with none left over from the three-page load.
        assertEquals(2, ((ViewGroup) banner.findViewById(com.bravilia.qianbao.R.id.view_scroller_points)).getChildCount());
    }

    /**
     * Each child of the cycle view is a ViewGroup that wraps one item view, so this concatenates
     * the item texts in child order.
     */
    private static String slots(MaticCycleView view) {
        String shown = "";
        for (int i = 0; i < view.getChildCount(); i++) {
            shown += ((TextView) ((ViewGroup) view.getChildAt(i)).getChildAt(0)).getText();
        }
        return shown;
    }

    @Test
    public void cycleViewShowsNeighbourItemsAndMovesOnWithASwipe() {
        MaticCycleView view = new MaticCycleView(activity, null);
        final List<String> items = Arrays.asList("A", "B", "C");
        view.setAdapter(new CycleViewAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public View getView(int position) {
                TextView item = new TextView(activity);
                item.setText(items.get(position));
                return item;
            }
        });
        activity.setContentView(view);
        layout(view, 300, 100);
        // With A current, the slots hold the previous item, the current one and the next, wrapping
        // around: C, A, B.
        assertEquals("CAB", slots(view));

        long down = SystemClock.uptimeMillis();
        // A 200 px leftward swipe in 32 ms on a 300 px wide view. After settling, B is current
        // with A and C as its neighbours.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 250, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 16, MotionEvent.ACTION_MOVE, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 32, MotionEvent.ACTION_UP, 50, 50, 0));
        settle(view);
        assertEquals("ABC", slots(view));
    }

    @Test
    public void pageIndicatorDrawsABarForEachPage() {
        PageIndicatorView indicator = new PageIndicatorView(activity, null);
        indicator.setPageCount(3);
        indicator.setCurrentPage(1);
        layout(indicator, 300, 40);
        final List<RectF> bars = new ArrayList<RectF>();
        // Records every drawRect(RectF, Paint) call. Each rect is copied so that a RectF reused by
        // the drawing code cannot change entries already recorded.
        indicator.draw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                bars.add(new RectF(rect));
            }
        });
        // The current page also counts as one bar: three pages give three bars.
        assertEquals(3, bars.size());
    }

    @Test
    public void verticalPagerDragsToNextPageAndKeepsNeighboursOnly() {
        final View[] pages = new View[5];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new TextView(activity);
        }
        final int[] destroyed = {0};
        VerticalViewPager pager = new VerticalViewPager(activity);
        activity.setContentView(pager);
        // The adapter adds and removes the same five TextViews, and destroyed counts the
        // destroyItem calls.
        pager.setAdapter(new PagerAdapterBase() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewGroup) container).addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(View container, int position) {
                destroyed[0]++;
                ((ViewGroup) container).removeView(pages[position]);
            }
        });
        layout(pager, 480, 800);
        assertEquals(0, pager.getCurrentItem());
        // At item 0 only pages 0 and 1 exist, since nothing lies above page 0.
        assertEquals(2, pager.getChildCount());
        // Page 1 sits exactly one page height, 800 px, below page 0.
        assertEquals(0, pages[1].getTop() - 800);

        // Dragging up more than half a page moves to the next page.
        drag(pager, 700, 200);
        // The current item has already changed when the finger lifts, before the scroll finishes.
        // The drag covers 500 px, more than half of 800.
        assertEquals(1, pager.getCurrentItem());
        settle(pager);
        layout(pager, 480, 800);
        // Once settled, scrollY is item times page height: 1 * 800. Pages 0, 1 and 2 are now
        // present.
        assertEquals(800, pager.getScrollY());
        assertEquals(3, pager.getChildCount());

        // Jumping without animation keeps only pages 3 and 4, and scrollY becomes 4 * 800 = 3200.
        pager.setCurrentItem(4, false);
        layout(pager, 480, 800);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
        assertEquals(4 * 800, pager.getScrollY());
        // Pages 0, 1 and 2 have all left the window, so at least three destroyItem calls must have
        // happened.
        assertTrue(destroyed[0] >= 3);
    }

    @Test
    public void swipingARowOpensItsMenuAndAMenuTapReportsTheRow() {
        SwipeMenuListView list = new SwipeMenuListView(activity);
        activity.setContentView(list);
        list.setAdapter(new android.widget.ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(menu.getContext());
                item.setTitle("删除");
                // The menu is 100 px wide; an open row's content later sits at left -100.
                item.setWidth(100);
                menu.addMenuItem(item);
            }
        });
        final List<String> events = new ArrayList<String>();
        list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                events.add("start:" + position);
            }

            @Override
            public void onSwipeEnd(int position) {
                events.add("end:" + position);
            }
        });
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                events.add("click:" + position + ":" + index);
                return false;
            }
        });
        // Laid out by the window itself: a size change would rebuild (and close) the rows.
        shadowOf(Looper.getMainLooper()).idle();
        // The list has no header rows, so child 1 is the row at position 1; y is its vertical
        // middle.
        ViewGroup row = (ViewGroup) list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;

        // Starting 20 px from the right edge, ten moves of 20 px each carry the finger 200 px
        // left, twice the menu's width.
        float x = list.getWidth() - 20;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x - 20 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x - 200, y, 0));
        // Settling the row itself lets its open animation finish.
        settle(row);
        View content = row.getChildAt(0);
        assertEquals(-100, content.getLeft());

        // The row's second child is the menu view. Clicking its first item reports row 1 and item
        // index 0.
        ViewGroup menuView = (ViewGroup) row.getChildAt(1);
        menuView.getChildAt(0).performClick();
        // The swipe start and end both report row 1 and come before the click.
        assertEquals("[start:1, end:1, click:1:0]", events.toString());
    }

    @Test
    public void autoLineFeedWrapsChildrenWithTheirMargins() {
        AutoLineFeedLayout layout = new AutoLineFeedLayout(activity);
        // All three tags share this one params object.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(100, 40);
        params.topMargin = 17;
        params.bottomMargin = 17;
        params.leftMargin = 6;
        params.rightMargin = 6;
        TextView[] tags = new TextView[3];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = new TextView(activity);
            tags[i].setLayoutParams(params);
            layout.addView(tags[i]);
        }
        // The width is fixed at 300, and the UNSPECIFIED height lets the layout report the height
        // its rows need.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 300, layout.getMeasuredHeight());
        // 112 px per tag with margins: two fit in 300 px, the third wraps.
        assertEquals(6, tags[0].getLeft());
        assertEquals(17, tags[0].getTop());
        // The second tag's left is 112 + 6 = 118: the first tag's full width with its margins,
        // plus its own left margin.
        assertEquals(118, tags[1].getLeft());
        assertEquals(17, tags[1].getTop());
        assertEquals(6, tags[2].getLeft());
        // A row is 17 + 40 + 17 = 74 px tall, so the wrapped tag's top is 74 + 17 = 91 and two
        // rows measure 148.
        assertEquals(74 + 17, tags[2].getTop());
        assertEquals(148, layout.getMeasuredHeight());
    }
}
