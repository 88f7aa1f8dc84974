/*
 * Feeds the payment history ListView from a lazily created list of PayDetailInfo records. addItem
 * and addItemFirst add at the end or the front and refresh the list; appendItem leaves the refresh
 * to the caller. getView inflates a row only once and caches its child views in a ViewHolder kept
 * as the row's tag. It then shows one section for the record's type (checkout, sales clerk, order
 * or price inquiry) and fills it. Clicks on the checkout, collect-points, order and inquiry views
 * all go to the one listener passed to the constructor.
 */
package com.bravilia.qianbao.app.pay.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.pay.model.PayDetailInfo;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.util.image.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 支付记录列表的适配器
 */
public final class PayHistoryAdapter extends BaseAdapter {
    /** 当前的上下文 */
    private Context context;
    /** 当前显示的列表内容 */
    private ArrayList items;
    /** item点击事件 */
    private View.OnClickListener clickListener;

    /**
     * @param context App上下文
     * @param listener 回调的事件
     **/
    public PayHistoryAdapter(Context context, View.OnClickListener listener) {
        // The listener is kept so getView can attach it to each newly inflated row; the record
        // list stays null until the first add.
        this.context = context;
        this.clickListener = listener;
    }

    /**
     * 获取指定位置的记录
     * @param position item
     */
    public PayDetailInfo getPayItem(int position) {
        // Returns null while nothing has been added; otherwise position must lie in
        // 0..getCount()-1, or ArrayList.get throws IndexOutOfBoundsException.
        return items == null ? null : (PayDetailInfo)items.get(position);
    }

    /** 在最后一列添加数据 */
    public void addItem(PayDetailInfo payItem) {
        // All three add methods create the list on first use, so the adapter can be built before
        // any data arrives.
        if (null == items) {
            items = new ArrayList();
        }
        items.add(payItem);
        // 通知更新，刷新整个ListView中的所有可见视图
        notifyDataSetChanged();
    }

    /** 在第一列添加数据 */
    public void addItemFirst(PayDetailInfo payItem) {
        if (null == items) {
            items = new ArrayList();
        }
        // Inserting at index 0 moves every existing record down one place, so row tags set earlier
        // point one record off until notifyDataSetChanged makes getView bind them again.
        items.add(0, payItem);
        // 通知更新，刷新整个ListView中的所有可见视图
        notifyDataSetChanged();
    }

    /** 在最后添加数据，不刷新列表 */
    public void appendItem(PayDetailInfo payItem) {
        // Nothing tells the ListView about this addition, so callers that append a batch must call
        // notifyDataSetChanged themselves afterwards.
        if (null == items) {
            items = new ArrayList();
        }
        items.add(payItem);
    }

    @Override
    public int getCount() {
        // Returns zero before the first add, so an empty ListView is drawn without touching the
        // null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getPayItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever addItemFirst inserts at the front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its views looked up and listeners attached; a
        // recycled convertView brings its ViewHolder back through the tag set here.
        if (null == convertView) {
            holder = new ViewHolder(this);
            convertView = View.inflate(context, R.layout.item_pay_history_for_pay_page, null);
            convertView.setTag(holder);
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_datetime);
            holder.payMoneyLayout = convertView.findViewById(R.id.layout_pay_money);
            holder.receiveMoneyLayout = convertView.findViewById(R.id.layout_receive_money);
            holder.receiveHintView = convertView.findViewById(R.id.txt_receive_hint);
            holder.payRealView = (TextView)convertView.findViewById(R.id.tv_pay_real);
            holder.givenCouponView = (TextView)convertView.findViewById(R.id.tv_given_coupon);
            holder.backRealView = (TextView)convertView.findViewById(R.id.tv_back_real);
            holder.salesBackView = (TextView)convertView.findViewById(R.id.txt_sales_back);
            holder.salesInfoLayout = convertView.findViewById(R.id.layout_sales_info);
            holder.salesInfoView = (TextView)convertView.findViewById(R.id.tv_sales_info);
            holder.cartInfoLayout = convertView.findViewById(R.id.layout_cart_info);
            holder.goodsImage = (ImageView)convertView.findViewById(R.id.goods_image);
            holder.goodsDesc = (TextView)convertView.findViewById(R.id.goods_desc);
            holder.goodsMoney = (TextView)convertView.findViewById(R.id.goods_money);

            holder.askPriceHintLayout = convertView.findViewById(R.id.layout_goto_ask_price_hint);
            holder.askPriceView = convertView.findViewById(R.id.tv_goto_ask_price);

            // 收银条目点击监听
            holder.payMoneyLayout.setOnClickListener(clickListener);
            // 集点条目点击监听
            holder.receiveMoneyLayout.setOnClickListener(clickListener);
            // 订单点击事件
            holder.cartInfoLayout.setOnClickListener(clickListener);
            // 询价点击事件
            holder.askPriceView.setOnClickListener(clickListener);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Any type other than 2, 3 or 4 falls to default and is drawn as a checkout record.
        PayDetailInfo item = getPayItem(position);
        // 记录类型：2.导购员信息，3.订单，4.询价，其余为收银消费记录
        switch (item.type) {
        // 收银消费部分
            default:
                // Each branch sets the visibility of every section, because a recycled row may
                // still show the section of the record it held before.
                holder.timeView.setVisibility(View.VISIBLE);
                holder.salesInfoLayout.setVisibility(View.GONE);
                holder.payMoneyLayout.setVisibility(View.VISIBLE);
                holder.receiveMoneyLayout.setVisibility(View.GONE);
                holder.cartInfoLayout.setVisibility(View.GONE);
                holder.receiveHintView.setVisibility(View.GONE);
                holder.askPriceHintLayout.setVisibility(View.GONE);
                // 更新交易记录
                String finalPur = String.format("%.2f", (item.priceTotal - item.deduction));
                // Shows priceTotal minus deduction to two decimals; for records from PayListParser
                // this equals coupon plus priceReal. For example, total 100, coupon 10 and real 85
                // give a deduction of 5, so 95.00 is shown.
                holder.payRealView.setText(finalPur);
                String backString = String.format("￥%.2f", (item.givenCoupon));
                holder.givenCouponView.setText(backString);
                // 时间
                String dateString = DateFormatter.formatSeconds(item.payTime, "MM-dd HH:mm");
                holder.timeView.setText(dateString);
                // The position is stored on the clickable layout so the shared listener can tell
                // which record was tapped.
                holder.payMoneyLayout.setTag(position);
                break;
            // 导购员部分
            case 2:
                holder.salesInfoLayout.setVisibility(View.VISIBLE);
                holder.receiveMoneyLayout.setVisibility(View.GONE);
                holder.payMoneyLayout.setVisibility(View.GONE);
                holder.cartInfoLayout.setVisibility(View.GONE);

                holder.receiveHintView.setVisibility(View.GONE);
                holder.askPriceHintLayout.setVisibility(View.GONE);
                // 导购员介绍信息
                String salesName = String.format("您好，我是 %s 的 %s，%s", item.shopName, item.salesName, item.salesId);
                holder.salesInfoView.setText(salesName);
                // 显示时间
                if (0 == item.createTime) {
                    // A createTime of 0 hides the time line instead of formatting a zero time.
                    holder.timeView.setVisibility(View.GONE);
                } else {
                    String createTime = DateFormatter.formatSeconds(item.createTime, "MM-dd HH:mm");
                    holder.timeView.setText(createTime);
                    holder.timeView.setVisibility(View.VISIBLE);
                }
                break;
            // 订单的部分
            case 3:
                holder.timeView.setVisibility(View.GONE);
                holder.salesInfoLayout.setVisibility(View.GONE);
                holder.payMoneyLayout.setVisibility(View.GONE);
                holder.receiveMoneyLayout.setVisibility(View.GONE);
                holder.cartInfoLayout.setVisibility(View.VISIBLE);
                holder.receiveHintView.setVisibility(View.GONE);
                holder.askPriceHintLayout.setVisibility(View.GONE);
                // 加载图片
                int imageRes = R.drawable.linking;
                // The fixed drawable replaces any picture left from a recycled row before
                // ImageLoader is given the thumbnail URL.
                holder.goodsImage.setImageResource(imageRes);
                ImageLoader.getInstance().displayImage(item.thumb1, holder.goodsImage);
                // 商品描述
                holder.goodsDesc.setText(item.content);
                // 显示货品的价格
                String carMoney = new DecimalFormat("0.00").format(item.money);
                // DecimalFormat("0.00") always writes two decimals, so 12.5 becomes ￥12.50.
                holder.goodsMoney.setText("￥" + carMoney);
                // As with the checkout layout, the position tag lets the click listener find the
                // order record.
                holder.cartInfoLayout.setTag(position);
                break;
            // 询价
            case 4:
                holder.timeView.setVisibility(View.GONE);
                holder.salesInfoLayout.setVisibility(View.GONE);
                holder.payMoneyLayout.setVisibility(View.GONE);
                holder.receiveMoneyLayout.setVisibility(View.GONE);
                holder.cartInfoLayout.setVisibility(View.GONE);
                holder.receiveHintView.setVisibility(View.GONE);
                // 询价提示项
                holder.askPriceHintLayout.setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

}
