/*
 * Caches the description, amount and time text views of one bill row; the adapter fills it and
 * stores it as the row's tag.
 */
package com.bravilia.qianbao.app.wallet.adapter;

import android.widget.TextView;

final class BillViewHolder {
    TextView descView;
    final BillHistoryAdapter adapter;
    TextView moneyView;
    TextView timeView;

    BillViewHolder(BillHistoryAdapter adapter) {
        this.adapter = adapter;
    }
}
