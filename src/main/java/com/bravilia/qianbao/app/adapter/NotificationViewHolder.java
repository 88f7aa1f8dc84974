package com.bravilia.qianbao.app.adapter;

import android.widget.TextView;

/**
 * Caches one notification row's title, content and time views, and keeps its adapter.
 */
final class NotificationViewHolder {
    final NotificationAdapter adapter;
    TextView title;
    TextView content;
    TextView time;

    NotificationViewHolder(NotificationAdapter adapter) {
        this.adapter = adapter;
    }
}
