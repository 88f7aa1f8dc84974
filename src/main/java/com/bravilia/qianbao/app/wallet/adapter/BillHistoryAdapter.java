/*
 * Shows wallet records in a list: setBills swaps in a new list and invalidates the view, and
 * getView fills a row, reusing a recycled one and its BillViewHolder tag when given, with the
 * record's label, its timestamp formatted as a date, and its amount. The text colour and sign of
 * the amount depend on the record type.
 */
package com.bravilia.qianbao.app.wallet.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.wallet.model.WalletRecord;
import com.bravilia.qianbao.util.DateFormatter;

import java.util.ArrayList;

public final class BillHistoryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList bills;
    /**
     * Text colours for incoming and outgoing amounts, resolved once when the adapter is built.
     */
    private int inColor;
    private int outColor;

    public BillHistoryAdapter(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        this.inColor = resources.getColor(R.color.wallet_bill_history_in);
        this.outColor = resources.getColor(R.color.wallet_bill_history_out);
    }

    private WalletRecord getBill(int position) {
        // Returns null when no list has been set; getCount reports 0 in that case.
        return this.bills == null ? null : (WalletRecord) this.bills.get(position);
    }

    public final void setBills(ArrayList bills) {
        this.bills = bills;
        // Invalidated rather than changed, so the list view treats the old data as gone; passing
        // null empties the list.
        notifyDataSetInvalidated();
    }

    @Override
    public final int getCount() {
        return this.bills == null ? 0 : this.bills.size();
    }

    @Override
    public final Object getItem(int position) {
        return getBill(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list is replaced.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BillViewHolder holder;
        // A new row is inflated and its holder stored as the tag; a recycled row reuses that
        // holder, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new BillViewHolder(this);
            convertView = View.inflate(this.context, R.layout.item_wallet_bill_history_list, null);
            holder.descView = ((TextView) convertView.findViewById(R.id.tv_desc));
            holder.moneyView = ((TextView) convertView.findViewById(R.id.tv_money));
            holder.timeView = ((TextView) convertView.findViewById(R.id.tv_create_time));
            convertView.setTag(holder);
        } else {
            holder = (BillViewHolder) convertView.getTag();
        }
        WalletRecord record = getBill(position);
        holder.descView.setText(record.label);
        String dateText = DateFormatter.formatSeconds(record.timestamp, "yyyy/MM/dd");
        holder.timeView.setText(dateText);
        String amountText;
        // 0 is an incoming record, 1 and 2 are outgoing ones
        switch (record.type) {
            case 0:
                holder.moneyView.setTextColor(this.inColor);
                // String.format here uses the default locale, so the decimal separator follows the
                // device settings.
                amountText = String.format("%.2f", Double.valueOf(record.amount));
                break;
            case 1:
            case 2:
                holder.moneyView.setTextColor(this.outColor);
                // Outgoing amounts are negated before formatting, so an amount of 12.5 shows as
                // -12.50.
                amountText = String.format("%.2f", Double.valueOf(-record.amount));
                break;
            default:
                // Any other type gets a blank amount and keeps whatever text colour the recycled
                // row last had.
                amountText = "";
        }
        holder.moneyView.setText(amountText);
        return convertView;
    }
}
