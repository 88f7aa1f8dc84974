/*
 * Backs a list of orders: setOrders replaces the contents and refreshes the list, and getView
 * binds each OrderInfo to a row inflated from item_orderlist4create. Rows are reused through an
 * OrderViewHolder kept as the view's tag, so findViewById runs only when a row is first inflated.
 * Each row shows a state label and colour, the user's phone, the contract and current prices, the
 * creation time and a button that opens that order's detail.
 */
package com.bravilia.qianbao.app.order.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.util.DateFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class OrderListAdapter extends BaseAdapter {
    /**
     * Raw list of OrderInfo items; getOrder casts each one back.
     */
    private ArrayList orders = new ArrayList();
    Context context;

    /**
     * State colours are read once in the constructor; cancelled orders reuse the no-pay colour.
     */
    final int noPayColor;
    final int hasPayColor;
    final int finishColor;


    public OrderListAdapter(final Context context) {
        this.context = context;
        noPayColor = context.getResources().getColor(R.color.order_list_state_color_no_pay);
        hasPayColor = context.getResources().getColor(R.color.order_list_state_color_has_pay);
        finishColor = context.getResources().getColor(R.color.order_list_state_color_finish);
    }

    private OrderInfo getOrder(final int position) {
        return (OrderInfo) orders.get(position);
    }

    public final void setOrders(final ArrayList orders) {

        // When the field is null the caller's list is adopted as is; otherwise it is cleared and
        // copied into, so a null argument just empties it.
        if (this.orders == null) {
            this.orders = orders;
        } else {
            this.orders.clear();
            if (orders != null) this.orders.addAll(orders);
        }

        notifyDataSetChanged();
    }


    @Override
    public final int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public final Object getItem(final int position) {
        return getOrder(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Ids are positions, so they don't follow an order across setOrders calls.
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        OrderViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.item_orderlist4create, null);
            holder = new OrderViewHolder(this);
            holder.orderNumber = (TextView) view.findViewById(R.id.order_number);
            holder.payType = (TextView) view.findViewById(R.id.order_pay_type);
            holder.sendButton = (Button) view.findViewById(R.id.btn_sent_customer);
            holder.totalAmount = (TextView) view.findViewById(R.id.order_total_amount);
            holder.paid = (TextView) view.findViewById(R.id.order_paid);
            holder.createTime = (TextView) view.findViewById(R.id.order_create_time);
            view.setTag(holder);
        } else {
            holder = (OrderViewHolder) view.getTag();
        }

        // set data
        final OrderInfo orderInfo = getOrder(position);
        // States 0 to 3 map to no-pay, paid, finished and cancelled; any other state keeps the
        // label and colour left from the row's previous use.
        if (orderInfo.state == 0) {
            holder.payType.setText(R.string.order_list_btn_nopay);
            holder.payType.setTextColor(noPayColor);
        } else if (orderInfo.state == 1) {
            holder.payType.setText(R.string.order_list_status_haspay);
            holder.payType.setTextColor(hasPayColor);
        } else if (orderInfo.state == 2) {
            holder.payType.setText(R.string.order_list_status_ok);
            holder.payType.setTextColor(finishColor);
        } else if (orderInfo.state == 3) {
            holder.payType.setText(R.string.order_list_status_cancel);
            holder.payType.setTextColor(noPayColor);
        }
        // The orderNumber view shows the user's phone, not the order number.
        holder.orderNumber.setText(orderInfo.userPhone);
        final BigDecimal contractPrice = new BigDecimal(orderInfo.contractPrice);
        final BigDecimal currentPrice = new BigDecimal(orderInfo.currentPrice);

        // %.2f rounds to two decimals, e.g. a price of 12.5 shows as ￥12.50.
        final String total = String.format("￥%.2f", contractPrice);
        final String paid = String.format("￥%.2f", currentPrice);
        holder.totalAmount.setText(total);
        holder.paid.setText(paid);
        // The pattern gives year/month/day then hours and minutes.
        final String createTime = DateFormatter.formatSeconds(orderInfo.createTime, "yyyy/MM/dd HH:mm");
        holder.createTime.setText(createTime);
        // A new listener is set on every bind so a reused row opens the order it now shows, not
        // the one it held before.
        holder.sendButton.setOnClickListener(new OpenDetailClickListener(this, orderInfo));
        return view;
    }
}
