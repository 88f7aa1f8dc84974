/*
 * Lists question records with their category, goods name, a count of recommended goods and a
 * smart-formatted creation time. setItems keeps the caller's list itself, so clear empties that
 * same list. When a record's goodsNum is 0, the count is fetched from ParityDatabase by session id
 * on each bind.
 */
package com.bravilia.qianbao.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.chatparity.model.AskRecord;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.util.DateFormatter;

import java.util.ArrayList;

public final class ParityAdapter extends BaseAdapter {
    private ArrayList<AskRecord> items;
    private Context context;

    public ParityAdapter(Context context) {
        this.context = context;
    }

    /**
     * No null check: items must be set before this or clear is called.
     */
    public final AskRecord getParity(int position) {
        return items.get(position);
    }

    public final void clear() {
        items.clear();
        notifyDataSetInvalidated();
    }

    public final void setItems(ArrayList<AskRecord> items) {
        this.items = items;
        notifyDataSetInvalidated();
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getParity(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ParityViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.parity_layout, null);
            holder = new ParityViewHolder(this);
            holder.category = (TextView) convertView
                    .findViewById(R.id.category);
            holder.goods = (TextView) convertView.findViewById(R.id.goods);
            holder.createTime = (TextView) convertView
                    .findViewById(R.id.tv_create_time);
            holder.goodsNum = (TextView) convertView
                    .findViewById(R.id.goods_num);
            convertView.setTag(holder);
        } else {
            holder = (ParityViewHolder) convertView.getTag();
        }
        AskRecord ask = getParity(position);
        // INVISIBLE keeps the category's space when it is empty.
        if (TextUtils.isEmpty(ask.category)) {
            holder.category.setVisibility(View.INVISIBLE);
        } else {
            holder.category.setVisibility(View.VISIBLE);
            holder.category.setText(ask.category);
        }
        holder.goods.setText(ask.goodsName);
        // Example: goodsNum 3 shows 3 without a query; goodsNum 0 shows whatever the database
        // counts for ask.sessionId.
        int num = (ask.goodsNum == 0 ? (ParityDatabase
                .getInstance(context).countGoodsByParity(ask.sessionId))
                : ask.goodsNum);
        holder.goodsNum.setText("共收到店员推荐的" + num + "个商品");
        // createTime is in seconds; the long 1000L keeps the multiply from overflowing int, since
        // 1,500,000,000 × 1000 is far past 2,147,483,647.
        String createTime = DateFormatter.formatSmart(ask.createTime * 1000L);
        holder.createTime.setText(createTime);
        return convertView;
    }
}
