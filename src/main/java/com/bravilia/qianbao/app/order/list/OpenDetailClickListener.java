/*
 * Opens OrderDetailActivity for one order in the list, started from the adapter's context.
 */
package com.bravilia.qianbao.app.order.list;

import android.content.Intent;
import android.view.View;

import com.bravilia.qianbao.app.order.OrderDetailActivity;
import com.bravilia.qianbao.model.OrderInfo;

final class OpenDetailClickListener implements View.OnClickListener {
    final OrderListAdapter adapter;
    private final OrderInfo order;

    OpenDetailClickListener(final OrderListAdapter adapter, final OrderInfo order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public final void onClick(final View view) {
        final String orderNumber = order.orderNumber;
        final Intent intent = new Intent(adapter.context, OrderDetailActivity.class);
        // The order number travels to the detail screen only through this "ordernumber" extra.
        intent.putExtra("ordernumber", orderNumber);
        adapter.context.startActivity(intent);
    }
}
