package com.bravilia.qianbao.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

/**
 * Minimal pager adapter base that keeps its own observer list for data changes.
 */
public abstract class PagerAdapterBase
{

    /** getItemPosition result: the item keeps its position. */
    public static final int POSITION_UNCHANGED = -1;
    /** getItemPosition result: the item is no longer in the adapter. */
    public static final int POSITION_NONE = -2;

    private DataSetObservable observable;

    public PagerAdapterBase()
    {
        observable = new DataSetObservable();
    }

    final void registerDataSetObserver(DataSetObserver observer)
    {
        observable.registerObserver(observer);
    }

    /**
     * Subclasses that create pages must override this; the default always throws.
     */
    public void destroyItem(View container, int position)
    {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public abstract boolean isViewFromObject(View view, Object object);

    /** Number of pages. */
    public abstract int getCount();

    /**
     * New position of a page object after a data change; by default every page keeps its place.
     */
    public int getItemPosition(Object object)
    {
        return POSITION_UNCHANGED;
    }

    /** Tells the pager to re-check its pages. */
    public void notifyDataSetChanged()
    {
        observable.notifyChanged();
    }

    /**
     * Subclasses must override this as well; the default always throws.
     */
    public Object instantiateItem(View container, int position)
    {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    final void unregisterDataSetObserver(DataSetObserver observer)
    {
        observable.unregisterObserver(observer);
    }
}
