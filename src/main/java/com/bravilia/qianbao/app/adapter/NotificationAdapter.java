/*
 * Lists notifications, bolding unread ones and turning web URLs in the body into links. setItems
 * copies the given collection into the adapter's own list, which clear and remove then edit in
 * place before notifying the list. getView binds each recycled row through a
 * NotificationViewHolder.
 */
package com.bravilia.qianbao.app.adapter;

import android.content.Context;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.push.data.NotificationData;
import com.bravilia.qianbao.util.AppLog;
import com.bravilia.qianbao.util.DateFormatter;

import java.util.ArrayList;
import java.util.Collection;

public final class NotificationAdapter extends BaseAdapter {
    private ArrayList<NotificationData> items;
    private Context context;
    private String messageUrl;

    public NotificationAdapter(Context context) {
        this.context = context;
        // Builds the link prefix from a custom scheme path and a "uid" query key ending in "=".
        messageUrl = String.format(
                "%s/?%s=", "com.bravilia://message_private_url", "uid");
    }

    public final NotificationData getNotification(int position) {
        // Returns null before any setItems; otherwise an out-of-range position throws.
        return items == null ? null : items.get(position);
    }

    /**
     * Notifies even when there is no list, so the view still redraws.
     */
    public final void clear() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public final void remove(NotificationData notification) {
        if (items != null) {
            // Removes the first element equal to notification, if there is one.
            items.remove(notification);
        }
        notifyDataSetInvalidated();
    }

    public final void setItems(Collection notifications) {
        // Both branches copy the elements, so later changes to the caller's collection do not
        // reach the list.
        if (items == null) {
            items = new ArrayList<NotificationData>(notifications);
        } else {
            items.clear();
            items.addAll(notifications);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getNotification(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        NotificationViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.list_item_notification, null);
            viewHolder = new NotificationViewHolder(this);
            viewHolder.title = (TextView) view
                    .findViewById(R.id.txt_notifi_title);
            viewHolder.content = (TextView) view
                    .findViewById(R.id.txt_notifi_content);
            viewHolder.time = (TextView) view
                    .findViewById(R.id.txt_notifi_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (NotificationViewHolder) view.getTag();
        }
        NotificationData info = getNotification(position);
        // An isRead of 0 bolds title and content, and any other value clears it; both branches are
        // needed because a recycled row may still be bold from an earlier bind.
        if (info.isRead == 0) {
            viewHolder.title.getPaint().setFakeBoldText(true);
            viewHolder.content.getPaint().setFakeBoldText(true);
        } else {
            viewHolder.title.getPaint().setFakeBoldText(false);
            viewHolder.content.getPaint().setFakeBoldText(false);
        }
        AppLog.debug("datebase create_time = " + info.createTime);

        viewHolder.title.setText(info.title);
        viewHolder.content.setText(info.content);
        String formatTime = DateFormatter
                .formatWithPattern(info.createTime, "yyyy-MM-dd HH:mm:ss");
        viewHolder.time.setText(formatTime);
        // Each URL match not already starting with messageUrl gets it prepended, so tapping opens
        // it through that prefix rather than as a plain web link.
        Linkify.addLinks(viewHolder.content, Patterns.WEB_URL, messageUrl);
        return view;
    }
}
