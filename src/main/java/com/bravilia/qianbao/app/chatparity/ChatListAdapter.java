/*
 * Binds each ParityInfo in the activity's chatEntities list to a reused list row. A row is
 * inflated only when no convertView is given, and its child views are cached in a
 * ChatListViewHolder kept as the view tag. Each getView call fills prices, a two-size discount
 * label, seller text, images and the review count. Taps on the shop name and the three buttons all
 * go to the activity's shared goodsClickListener, which gets the item from the tag set on each of
 * those views.
 */
package com.bravilia.qianbao.app.chatparity;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.util.DisplayUtil;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Adapter for goods list in chat list.
 */
final class ChatListAdapter extends BaseAdapter {

    final ChatListActivity activity;

    ChatListAdapter(ChatListActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads straight from the activity's list, so pos must be below getCount; the cast assumes
     * every entry is a ParityInfo.
     */
    private ParityInfo getGoodsAt(int pos) {
        return (ParityInfo) activity.chatEntities.get(pos);
    }

    // 返回Item条数
    @Override
    public final int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return (activity.chatEntities == null ? 0 : activity.chatEntities.size());
    }

    @Override
    public final Object getItem(int pos) {
        return getGoodsAt(pos);
    }

    @Override
    public final long getItemId(int pos) {
        // Ids are plain positions, not values taken from the goods.
        return pos;
    }

    // 获得每个Item对象的View
    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        ChatListViewHolder holder;
        View retval;
        if (convertView == null) { // Create a new view.
            retval = View.inflate(activity.context, R.layout.parity_chat_list_item, null);
            holder = new ChatListViewHolder(activity);
            holder.discountText = (TextView) retval.findViewById(R.id.tv_discount);
            holder.moneyText = (TextView) retval.findViewById(R.id.tv_money);
            holder.originalMoneyText = (TextView) retval.findViewById(R.id.tv_original_money);
            holder.shopView = (TextView) retval.findViewById(R.id.tv_shop_name);
            holder.descText = (TextView) retval.findViewById(R.id.tv_desc);
            holder.imageView1 = (ImageView) retval.findViewById(R.id.image1);
            holder.imageView2 = (ImageView) retval.findViewById(R.id.image2);
            holder.imageView3 = (ImageView) retval.findViewById(R.id.image3);
            holder.imageView4 = (ImageView) retval.findViewById(R.id.image4);
            holder.imageView5 = (ImageView) retval.findViewById(R.id.image5);
            holder.imageView6 = (ImageView) retval.findViewById(R.id.image6);
            holder.secondImageRow = retval.findViewById(R.id.layout_imgs2);
            holder.callButton = (Button) retval.findViewById(R.id.btn_call_sales);
            holder.chatButton = (Button) retval.findViewById(R.id.btn_chat);
            holder.reviewsButton = (Button) retval.findViewById(R.id.btn_reviews);
            // Keeping the holder as the tag lets recycled rows skip the findViewById lookups
            // above.
            retval.setTag(holder);
        } else {
            retval = convertView;
            holder = (ChatListViewHolder) retval.getTag();
        }

        ParityInfo goods = getGoodsAt(pos);
        // A new formatter per row; the "0.00" pattern always gives two decimals, e.g. 12.5 becomes
        // "12.50".
        DecimalFormat df = new DecimalFormat("0.00");

        double discount = goods.getDiscount();
        String score = df.format(goods.getScore());
        // The score is always shown as the struck-through original price.
        holder.originalMoneyText.setText("￥" + score);
        // setFlags replaces all paint flags with strike-through alone, and the flag stays on this
        // reused view for every row.
        holder.originalMoneyText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        String discStr;
        // With a positive discount, the price field supplies the rate label and the discount is
        // shown as the current price; otherwise the row shows the score at the full rate "10.00折".
        if (discount > 0) {
            double price = goods.getPrice();

            discStr = String.format(Locale.US, "%.2f", price) + "折";
            holder.moneyText.setText("￥" + df.format(discount));
        } else {
            discStr = "10.00折";
            holder.moneyText.setText("￥" + score);
        }

        Context ctx = this.activity.context;
        TextView discountView = holder.discountText;
        int len = discStr.length();
        // The rate is formatted with Locale.US, so the text always holds a dot. For "8.50折", dot is
        // 1, so "8" gets 12dp and ".50折" gets 9dp.
        int dot = discStr.indexOf(".");
        SpannableString str = new SpannableString(discStr);
        str.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(ctx, 12)),
                0, dot, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(ctx, 9)),
                dot, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        discountView.setText(str);

        // Seller name and category name are joined by a single space after the fixed label.
        String seller = "店员：" + goods.getSellerName() + " " + goods.getCategoryName();
        holder.shopView.setText(seller);
        holder.descText.setText(goods.getTag());

        // Image views are filled by the activity's static bindImages, given this same holder and
        // goods.
        ChatListActivity.bindImages(this.activity, holder, goods);

        int commentNum = goods.getClickCount();
        // Zero or less shows the bare label; e.g. a count of 3 gives "评论 3".
        if (commentNum > 0) {
            holder.reviewsButton.setText("评论 " + commentNum);
        } else {
            holder.reviewsButton.setText("评论");
        }

        // Tags are set on every bind so a recycled row's views point at the current goods, not the
        // one bound before.
        holder.shopView.setTag(goods);
        holder.callButton.setTag(goods);
        holder.chatButton.setTag(goods);
        holder.reviewsButton.setTag(goods);

        holder.shopView.setOnClickListener(this.activity.goodsClickListener);
        holder.callButton.setOnClickListener(this.activity.goodsClickListener);
        holder.chatButton.setOnClickListener(this.activity.goodsClickListener);
        holder.reviewsButton.setOnClickListener(this.activity.goodsClickListener);
        return retval;
    }
}
