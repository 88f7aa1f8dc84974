package com.bravilia.qianbao.app.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Views of one nearby-shop row, kept in the row's tag by ShopAdapter.
 */
final class ShopViewHolder {
    TextView shopName;
    TextView note;
    TextView distance;
    TextView category;
    TextView tags;
    TextView level;
    View braviliaDiscount;
    View shopDiscount;
    final ShopAdapter adapter;

    ShopViewHolder(ShopAdapter adapter) {
        this.adapter = adapter;
    }
}
