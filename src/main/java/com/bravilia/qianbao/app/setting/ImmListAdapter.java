/*
 * Adapts the records list held by SetMyImmActivity to rows of set_myimm_listitem. It reads that
 * list on every call, so the rows follow the activity's current contents, and it casts each entry
 * to PriceInfo.
 */
package com.bravilia.qianbao.app.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.PriceInfo;

final class ImmListAdapter extends BaseAdapter {
    private final SetMyImmActivity activity;
    private LayoutInflater inflater;

    ImmListAdapter(SetMyImmActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity.context);
    }

    @Override
    public int getCount() {
        return activity.records.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, so every visible property below must be set again on
        // each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.set_myimm_listitem, null);
        }

        PriceInfo info = (PriceInfo) activity.records.get(position);

        TextView ordernumber = (TextView) convertView
                .findViewById(R.id.ordernumber);
        TextView shopname = (TextView) convertView.findViewById(R.id.shopname);
        TextView money = (TextView) convertView.findViewById(R.id.money);
        TextView moneynote = (TextView) convertView
                .findViewById(R.id.moneynote);
        View line = convertView.findViewById(R.id.line);

        // The divider is hidden only above the first row. It is set both ways because a recycled
        // row may carry either state.
        if (position == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        shopname.setText(info.shopName);
        ordernumber.setText(info.orderNumber);
        money.setText(String.valueOf(info.amount));
        // Shows the amount divided by 19.0, truncated toward zero: an amount of 100 gives 5.26,
        // shown as 5.
        moneynote.setText(String.valueOf((int) (info.amount / 19.0)));

        return convertView;
    }
}
