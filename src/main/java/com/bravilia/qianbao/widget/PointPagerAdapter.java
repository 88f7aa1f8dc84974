/*
 * Serves a list of already-built views as the pages of a support-library ViewPager. Each list item
 * is itself the page object: it is added to the container when instantiated and removed when
 * destroyed. setItems replaces the list and removes every view from the owning PointViewPager's
 * inner viewPager, so no view from the old list stays attached.
 */
package com.bravilia.qianbao.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;

final class PointPagerAdapter extends PagerAdapter
{
    final PointViewPager pager;
    private ArrayList items;

    public PointPagerAdapter(PointViewPager pager, Collection collection)
    {
        this.pager = pager;
        setItems(collection);
    }

    public final void setItems(Collection collection)
    {
        // A null collection leaves the list and views untouched; from the constructor this leaves
        // items null, so getCount returns 0.
        if (collection != null)
        {
            if (items == null)
                items = new ArrayList();
            else
                items.clear();
            pager.viewPager.removeAllViews();
            items.addAll(collection);
        }
    }

    public final void destroyItem(View container, int position, Object object)
    {
        // The page object is the view itself; items may already hold a reloaded list.
        ((ViewPager)container).removeView((View)object);
    }

    public final void finishUpdate(View container)
    {
    }

    public final int getCount()
    {
        int count;
        if (items != null)
            count = items.size();
        else
            count = 0;
        return count;
    }

    public final Object instantiateItem(View container, int position)
    {
        // position must be a valid list index, and items must be non-null, which holds once
        // setItems has received a non-null collection.
        View page = (View)items.get(position);
        // A view that already has a parent is not added again, because addView throws for a child
        // that already has a parent.
        if (page.getParent() == null)
            ((ViewPager)container).addView(page);
        return page;
    }

    public final boolean isViewFromObject(View view, Object object)
    {
        // Pages are matched by identity because instantiateItem returns the view itself.
        return view == object;
    }
}
