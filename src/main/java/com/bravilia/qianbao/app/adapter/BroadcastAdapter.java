/*
 * Lists broadcasts with a title, a publish time and an image whose height is forced to half its
 * width. getView binds each recycled row through a BroadcastViewHolder and registers a one-shot
 * BroadcastPreDrawListener that calls scaleToHalfHeight once the image has been laid out. It then
 * hands the image URL to ImageLoader.
 */
package com.bravilia.qianbao.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.BroadcastInfo;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.util.image.ImageLoader;

import java.util.ArrayList;

public final class BroadcastAdapter extends BaseAdapter {
    private ArrayList items;
    private Context context;
    private LayoutInflater inflater;

    public BroadcastAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Uses the view's current width, so it only gives a useful size after layout; integer division
     * rounds down, so 721 px wide gives 360 px high, and a width of 0 gives height 0.
     */
    public static void scaleToHalfHeight(ImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int width = imageView.getWidth();
        int height = width * 1 / 2;
        layoutParams.height = height;
        layoutParams.width = width;
        imageView.setLayoutParams(layoutParams);
    }

    public final BroadcastInfo getBroadcast(int position) {
        return items == null ? null : (BroadcastInfo) items.get(position);
    }

    /**
     * Replaces the list without notifying observers, so a caller must call notifyDataSetChanged
     * for the list to redraw.
     */
    public final void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getBroadcast(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BroadcastViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_broadcast, parent, false);
            holder = new BroadcastViewHolder(this);
            holder.title = (TextView) convertView.findViewById(R.id.broadcast_title);
            holder.time = (TextView) convertView.findViewById(R.id.broadcast_time);
            holder.image = (ImageView) convertView.findViewById(R.id.broadcast_image);
            convertView.setTag(holder);
        } else {
            holder = (BroadcastViewHolder) convertView.getTag();
        }
        // Assumes items is set; a null info would fail on the next line.
        final BroadcastInfo info = getBroadcast(position);
        holder.title.setText(info.title);
        // createTime is passed as seconds to formatSeconds.
        String formatText = DateFormatter.formatSeconds(info.createTime, "yyyy-MM-dd HH:mm:ss");
        holder.time.setText("发布时间 ： " + formatText);
        // Registered on every bind and removed by the listener after its first pre-draw, so each
        // bind resizes the image once.
        holder.image.getViewTreeObserver().addOnPreDrawListener(
                new BroadcastPreDrawListener(this, holder));
        // Clearing first keeps a recycled row from showing the previous broadcast's image until
        // the new one is displayed.
        holder.image.setImageDrawable(null);
        ImageLoader.getInstance().displayImage(info.image,
                holder.image);
        return convertView;
    }
}
