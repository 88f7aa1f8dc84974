package com.bravilia.qianbao.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Pager adapter whose pages are ready-made views held in a list, so each page object is the view
 * itself.
 */
final class PointPagerAdapter extends PagerAdapter
{
    final PointViewPager pager;
    private ArrayList items;

    public PointPagerAdapter(PointViewPager pointviewpager, Collection collection)
    {
        pager = pointviewpager;
        setItems(collection);
    }

    public final void setItems(Collection collection)
    {
        // A null collection is ignored and keeps the current pages; any non-null one, even empty,
        // replaces them.
        if (collection != null)
        {
            if (items == null)
                items = new ArrayList();
            else
                items.clear();
            // Old page views are detached before the new list is filled, so a reused view can be
            // added again later.
            pager.viewPager.removeAllViews();
            items.addAll(collection);
        }
    }

    public final void destroyItem(View view, int i, Object obj)
    {
        // The page object is the view itself; items may already hold a reloaded list.
        ((ViewPager)view).removeView((View)obj);
    }

    public final void finishUpdate(View view)
    {
    }

    public final int getCount()
    {
        ArrayList arraylist = items;
        int i;
        if (arraylist != null)
            i = items.size();
        else
            i = 0;
        return i;
    }

    public final Object instantiateItem(View view, int i)
    {
        View view1 = (View)items.get(i);
        // A view that already has a parent is returned as is, since adding a view twice would
        // throw.
        if (view1.getParent() == null)
            ((ViewPager)view).addView(view1);
        return view1;
    }

    public final boolean isViewFromObject(View view, Object obj)
    {
        boolean flag;
        if (view == obj)
            flag = true;
        else
            flag = false;
        return flag;
    }
}
