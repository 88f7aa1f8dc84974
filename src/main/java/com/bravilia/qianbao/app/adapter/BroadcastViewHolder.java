/*
 * Caches one broadcast row's title, time and image views so recycled rows skip findViewById, and
 * keeps its adapter.
 */
package com.bravilia.qianbao.app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BroadcastViewHolder {
    final BroadcastAdapter adapter;
    public TextView title;
    public TextView time;
    public ImageView image;

    BroadcastViewHolder(BroadcastAdapter adapter) {
        this.adapter = adapter;
    }
}
