/*
 * Caches both halves of a category row with their title and icon views, so recycled rows skip
 * findViewById; it also keeps its adapter.
 */
package com.bravilia.qianbao.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class CategoryViewHolder {
    final CategoryAdapter adapter;
    View leftLayout;
    View rightLayout;
    TextView leftTitle;
    TextView rightTitle;
    ImageView leftIcon;
    ImageView rightIcon;

    CategoryViewHolder(CategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
