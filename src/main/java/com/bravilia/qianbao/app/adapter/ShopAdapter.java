/*
 * Lists shops, each a ProductInfo, with name, address, category, distance, level label, tags and
 * two discount badges. setShops keeps the caller's list and notifies the list. getView binds each
 * recycled row through a ShopViewHolder and sets the text or visibility of every optional view on
 * each bind, so nothing carries over from a row's earlier use.
 */
package com.bravilia.qianbao.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.ProductInfo;

import java.util.ArrayList;

public final class ShopAdapter extends BaseAdapter {
    private ArrayList shops;
    private Context context;

    public ShopAdapter(Context context) {
        this.context = context;
    }

    /**
     * Casts without a check, so every element must be a ProductInfo; a null list or a bad index
     * throws.
     */
    public final ProductInfo getShop(int index) {
        return (ProductInfo) shops.get(index);
    }

    public final void setShops(ArrayList shops) {
        this.shops = shops;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return shops == null ? 0 : shops.size();
    }

    @Override
    public final Object getItem(int position) {
        return getShop(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ShopViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context, R.layout.order_add_lbs_shopitem, null);
            viewHolder = new ShopViewHolder(this);
            viewHolder.shopName = (TextView) view.findViewById(R.id.shopname);
            viewHolder.note = (TextView) view.findViewById(R.id.note);
            viewHolder.distance = (TextView) view.findViewById(R.id.distance);
            viewHolder.category = (TextView) view
                    .findViewById(R.id.category_name);
            viewHolder.tags = (TextView) view.findViewById(R.id.tags);
            viewHolder.level = (TextView) view.findViewById(R.id.level_name);
            viewHolder.braviliaDiscount = view
                    .findViewById(R.id.iv_bravilia_discount);
            viewHolder.shopDiscount = view.findViewById(R.id.iv_shop_discount);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ShopViewHolder) view.getTag();
        }
        // Reads the list directly rather than through getShop; the same cast rule applies.
        ProductInfo info = (ProductInfo) shops.get(position);
        viewHolder.shopName.setText(info.shopName);
        // The note view shows the shop's address.
        viewHolder.note.setText(info.shopAddress);
        viewHolder.category.setText(info.categoryName);
        // distance is in kilometres: above 1 it is cut to one decimal, for example 2.37
        // gives "2.3km".
        if (info.distance > 1.0) {
            viewHolder.distance.setText((int) (info.distance * 10.0) / 10.0 + "km");
        } else {
            // At or below 1 km it shows truncated metres: 0.4567 gives "456m", and exactly 1.0
            // gives "1000m".
            viewHolder.distance.setText((int) (info.distance * 1000.0) + "m");
        }
        // Levels 1 to 3 get a label; any other value clears the text so a recycled row drops its
        // old label.
        switch (info.shopLevel) {
            case 1:
                viewHolder.level.setText("(省钱级)");
                break;
            case 2:
                viewHolder.level.setText("(居家级)");
                break;
            case 3:
                viewHolder.level.setText("(土豪级)");
                break;
            default:
                viewHolder.level.setText("");
                break;
        }
        // 如果标签不为空，则显示标签，否则隐藏标签
        if (!TextUtils.isEmpty(info.majorGoods)) {
            viewHolder.tags.setText(info.majorGoods);
            viewHolder.tags.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tags.setVisibility(View.GONE);
        }
        // Each badge depends only on whether its discount string is empty; the discount text
        // itself is never shown.
        if (!TextUtils.isEmpty(info.shopDiscount)) { // 有商家优惠
            viewHolder.shopDiscount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.shopDiscount.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.braviliaDiscount)) { // 有平台优惠
            viewHolder.braviliaDiscount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.braviliaDiscount.setVisibility(View.GONE);
        }
        return view;
    }
}
