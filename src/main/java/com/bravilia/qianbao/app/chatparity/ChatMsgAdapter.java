/*
 * Feeds the activity's messages list to a chat ListView, choosing one of two bubble layouts per
 * message by its visibility flag and filling the row by message type. getView inflates only for a
 * null convertView and caches child views in a ChatMsgViewHolder tag. On every call it resets
 * visibility, colors and paint flags before binding, because a reused row may have shown another
 * type. Type 0 shows the title, 1 an underlined goods name with a location icon, 4 a picture from
 * a URL or local file, and 5 a discount card.
 */
package com.bravilia.qianbao.app.chatparity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.util.image.ImageLoader;

import java.text.DecimalFormat;

/**
 * Adapter for messages in parity chat.
 */
final class ChatMsgAdapter extends BaseAdapter {

    final ChatMsgActivity activity;

    ChatMsgAdapter(ChatMsgActivity activity) {
        this.activity = activity;
    }

    private ParityInfo getGoodsAt(int pos) {
        // Casts each entry to ParityInfo; pos must be below getCount.
        return (ParityInfo) activity.messages.get(pos);
    }

    // 返回Item条数
    @Override
    public final int getCount() {
        // A null list is treated as empty.
        return (activity.messages == null ? 0 : activity.messages.size());
    }

    @Override
    public final Object getItem(int pos) {
        return getGoodsAt(pos);
    }

    @Override
    public final long getItemId(int pos) {
        return pos;
    }

    // 返回Item的条目类型的数目
    @Override
    public final int getViewTypeCount() {
        // Must stay in step with getItemViewType, which returns only 0 or 1.
        return 2;
    }

    // 返回值是int类型的数字 指定那个类型布局展示 数字要和上面的类别返回值对应
    @Override
    public final int getItemViewType(int pos) {
        // Visible messages get type 0 (left layout), others type 1 (right layout); ListView only
        // passes back a convertView of the same type, so a holder always matches its layout.
        return (((ParityInfo) activity.messages.get(pos)).isVisible() ? 0 : 1);
    }

    // 获得每个Item对象的View
    @Override
    public final View getView(int pos, View convertView, ViewGroup parent) {
        ChatMsgViewHolder holder;
        View retval;

        // Computed before inflating, since the layout choice depends on it.
        int viewType = getItemViewType(pos);

        if (convertView == null) { // Create a new view.
            holder = new ChatMsgViewHolder(this.activity);
            switch (viewType) {
                case 0:
                    retval = View.inflate(this.activity.context, R.layout.chat_left_layout, null);
                    break;
                case 1:
                    retval = View.inflate(this.activity.context, R.layout.chat_right_layout, null);
                    break;
                default:
                    retval = convertView;
            }

            holder.timeText = (TextView) retval.findViewById(R.id.showTime);
            holder.contentText = (TextView) retval.findViewById(R.id.type0);
            holder.pictureView = (ImageView) retval.findViewById(R.id.type4);
            holder.discountLayout = retval.findViewById(R.id.type5);
            holder.descText = (TextView) retval.findViewById(R.id.desc);
            holder.imageCountText = (TextView) retval.findViewById(R.id.tv_img_num);
            holder.discountPriceText = (TextView) retval.findViewById(R.id.discount_money);
            holder.originalPriceText = (TextView) retval.findViewById(R.id.original_money);
            holder.productImage = (ImageView) retval.findViewById(R.id.image);
            // locationIcon is null-checked below, since findViewById returns null when the
            // inflated layout has no such view.
            holder.locationIcon = retval.findViewById(R.id.loaction);

            retval.setTag(holder);
        } else {
            retval = convertView;
            holder = (ChatMsgViewHolder) retval.getTag();
        }

        ParityInfo goods = getGoodsAt(pos);
        // Only pinned messages show a time; hiding it otherwise also clears a time left on a
        // reused row.
        if (goods.isPinned()) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(DateFormatter.formatSmart(goods.getCreateTime()));
        } else {
            holder.timeText.setVisibility(View.GONE);
        }
        // Hides an icon a reused type-1 row may have shown; type 1 turns it back on below.
        if (holder.locationIcon != null && holder.locationIcon.getVisibility() == View.VISIBLE) {
            holder.locationIcon.setVisibility(View.GONE);
        }

        // setFlags replaces the whole flag set, which drops an underline or strike-through left on
        // this reused view.
        holder.contentText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        holder.contentText.getPaint().setAntiAlias(true);
        // Base color by side; type 1 overrides it with its own link color.
        if (goods.isVisible()) {
            holder.contentText.setTextColor(this.activity.context.getResources().getColor(R.color.text7));
        } else {
            holder.contentText.setTextColor(this.activity.context.getResources().getColor(R.color.text2));
        }
        switch (goods.getType()) {
            case 0:
                holder.contentText.setVisibility(View.VISIBLE);
                holder.pictureView.setVisibility(View.GONE);
                holder.discountLayout.setVisibility(View.GONE);

                holder.contentText.setText(goods.getTitle());
                break;
            case 1:
                holder.contentText.setVisibility(View.VISIBLE);
                holder.pictureView.setVisibility(View.GONE);
                holder.discountLayout.setVisibility(View.GONE);

                holder.contentText.setText(goods.getGoodsName());
                if (holder.locationIcon != null) {
                    holder.locationIcon.setVisibility(View.VISIBLE);
                }
                holder.contentText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                holder.contentText.getPaint().setAntiAlias(true);
                holder.contentText.setTextColor(this.activity.context.getResources().getColor(R.color.text6));
                break;
            case 4:
                holder.contentText.setVisibility(View.GONE);
                holder.pictureView.setVisibility(View.VISIBLE);
                holder.discountLayout.setVisibility(View.GONE);

                holder.contentText.setText(goods.getGoodsName());
                // For type 4 the goodsId field holds the picture path or URL.
                String path = goods.getGoodsId();
                // Clearing first keeps a reused row from showing the previous picture when the
                // path is empty or the new one is still loading.
                holder.pictureView.setImageDrawable(null);
                if (!TextUtils.isEmpty(path)) {
                    // Remote images show the placeholder until the loader displays the downloaded
                    // one; other paths are decoded at once on the calling thread.
                    if (path.startsWith("http")) {
                        holder.pictureView.setImageResource(R.drawable.linking);
                        ImageLoader.getInstance().display(goods.getGoodsId(), holder.pictureView);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        // If a local file cannot be decoded, the row stays without a picture.
                        if (bitmap != null) {
                            holder.pictureView.setImageBitmap(bitmap);
                        }
                    }
                }
                break;
            case 5:
                holder.contentText.setVisibility(View.GONE);
                holder.pictureView.setVisibility(View.GONE);
                holder.discountLayout.setVisibility(View.VISIBLE);
                // The remark field is the product image URL; the placeholder shows until it loads.
                holder.productImage.setImageResource(R.drawable.linking);
                ImageLoader.getInstance().display(goods.getRemark(), holder.productImage);
                double discount = goods.getDiscount();
                double score = goods.getScore();
                double price = goods.getPrice();
                // A zero discount shows the score as both prices and a rate of 10, e.g. score 99
                // gives "￥99.00", "￥99.00" and "10.00折".
                if (discount == 0) {
                    discount = score;
                    price = 10;
                }

                DecimalFormat df = new DecimalFormat("0.00");
                String disStr = df.format(discount);
                holder.discountPriceText.setText("￥" + disStr);
                String scoreStr = df.format(score);
                holder.originalPriceText.setText("￥" + scoreStr);
                holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                StringBuffer sb = new StringBuffer();
                // Two-decimal rate, a space, then the tag; e.g. 8.5 gives "8.50折 " followed by the
                // tag text.
                sb.append(String.format("%.2f折 ", price)).append(goods.getTag());
                holder.descText.setText(sb);
                break;
            default:
        }

        // add listener for content
        ChatMsgClickListener listener = new ChatMsgClickListener(activity, goods);
        // A new listener per bind holds this position's goods, so a reused row acts on the current
        // message.
        retval.setOnClickListener(listener);

        return retval;
    }
}
