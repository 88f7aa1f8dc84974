package com.bravilia.qianbao.widget;

final class PopulateRunnable
    implements Runnable
{

    final VerticalViewPager pager;

    PopulateRunnable(VerticalViewPager pager)
    {
        this.pager = pager;
    }

    /**
     * Marks the scroll as settled (idle), then repopulates the pages.
     */
    public final void run()
    {
        pager.setScrollState(VerticalViewPager.SCROLL_STATE_IDLE);
        pager.populate();
    }
}
