package com.bravilia.qianbao.app.adapter;

import android.view.View;

/**
 * Reports a tap on the right half of a category row as its item index, 2 × row + 1, to the
 * adapter's listener, read at tap time; nothing happens if none is set.
 */
final class RightCategoryClickListener implements View.OnClickListener {
    final CategoryAdapter adapter;
    private final int position;

    RightCategoryClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onCategoryClick(position);
        }
    }
}
