package com.bravilia.qianbao.widget;

final class PopulateRunnable
    implements Runnable
{

    final VerticalViewPager pager;

    PopulateRunnable(VerticalViewPager verticalviewpager)
    {
        pager = verticalviewpager;
    }

    /**
     * Runs the pager's own preparation step before repopulating its pages.
     */
    public final void run()
    {
        VerticalViewPager.access$2500(pager);
        pager.populate();
    }
}
