/*
 * Holds one order row's views so getView can rebind a reused row without looking them up again.
 */
package com.bravilia.qianbao.app.order.list;

import android.widget.Button;
import android.widget.TextView;

final class OrderViewHolder {
    final OrderListAdapter adapter;
    TextView orderNumber;
    TextView payType;
    Button sendButton;
    TextView totalAmount;
    TextView paid;
    TextView createTime;

    OrderViewHolder(final OrderListAdapter adapter) {
        this.adapter = adapter;
    }
}
