/*
 * Wraps a ListAdapter so that every row the list shows is a SwipeMenuLayout that holds the wrapped
 * adapter's view as its content. getView either rebinds a recycled layout or builds a new one
 * whose menu is filled by the list's SwipeMenuCreator. All other calls go straight to the wrapped
 * adapter, so counts, items, ids and data-change observers stay the wrapped adapter's own.
 */
package com.bravilia.qianbao.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's adapter so that each row carries its swipe menu.
 */
final class SwipeMenuAdapter implements WrapperListAdapter {
    private final Context context;
    private final ListAdapter adapter;
    private final SwipeMenuListView listView;

    SwipeMenuAdapter(Context context, ListAdapter adapter, SwipeMenuListView listView) {
        this.context = context;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout layout;
        if (convertView instanceof SwipeMenuLayout) {
            layout = (SwipeMenuLayout) convertView;
            // A recycled layout may have been left open for its earlier position; closing it first
            // stops the new row from showing up already swiped.
            layout.closeMenu();
            // Hands the layout's current content view back as convertView so the wrapped adapter
            // can reuse it; when the adapter returns that same view, setContentView does nothing.
            layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
        } else {
            // The menu is built only when a layout is new, so the creator runs once per row view
            // and not once per position.
            SwipeMenu menu = new SwipeMenu(context);
            if (listView.getMenuCreator() != null) {
                listView.getMenuCreator().create(menu);
            }
            layout = new SwipeMenuLayout(context, listView, menu);
            layout.setContentView(adapter.getView(position, null, parent));
        }
        // Set on every bind because layouts move between positions; a menu click reports this
        // value.
        layout.position = position;
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    /** Rows are all menu layouts; their content views are reused through convertView as well. */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches getItemViewType: a single type, so any recycled row is a SwipeMenuLayout.
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
