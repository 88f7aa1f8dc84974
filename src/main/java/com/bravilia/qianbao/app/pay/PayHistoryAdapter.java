/*
 * Shows PayHistoryActivity.records, a list of OrderInfo, in the pay history list. Each row reuses
 * its inflated view through a PayHistoryViewHolder kept in the view tag. A row shows shop and
 * sales names, an amount with two decimals, a status and a time. For payType 4 the label, amount,
 * time field and colours follow verifyState; for other orders they follow state. Times are second
 * strings turned into milliseconds before formatting.
 */
package com.bravilia.qianbao.app.pay;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.util.DateFormatter;

final class PayHistoryAdapter extends BaseAdapter
{

	PayHistoryAdapter(PayHistoryActivity activity)
	{
		this.activity = activity;
	}

	public final OrderInfo getRecord(int index)
	{
		// A null records list gives null here and 0 from getCount, so the list shows no rows
		// instead of failing.
		return activity.records != null ? (OrderInfo)activity.records.get(index) : null;
	}

	public final int getCount()
	{
		return activity.records == null ? 0 : activity.records.size();
	}

	public final Object getItem(int position)
	{
		return getRecord(position);
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent)
	{
		PayHistoryViewHolder holder;
		// On a row's first use the layout is inflated once and its eight text views are cached in
		// the holder, so later binds skip findViewById.
		if(view == null)
		{
			view = View.inflate(activity.context, R.layout.item_pay_history_for_history_list, null);
			holder = new PayHistoryViewHolder(activity);
			holder.shopNameText = (TextView)view.findViewById(R.id.tv_shop_name);
			holder.topLabelText = (TextView)view.findViewById(R.id.topTv);
			holder.statusText = (TextView)view.findViewById(R.id.tv_pay_status);
			holder.datetimeText = (TextView)view.findViewById(R.id.tv_pay_datetime);
			holder.salesText = (TextView)view.findViewById(R.id.tv_sales);
			holder.salesNameText = (TextView)view.findViewById(R.id.tv_sales_name);
			holder.payTextLabel = (TextView)view.findViewById(R.id.tv_pay_text);
			holder.payValueText = (TextView)view.findViewById(R.id.tv_pay_value);
			view.setTag(holder);
		} else
		{
			holder = (PayHistoryViewHolder)view.getTag();
		}
		OrderInfo order = getRecord(position);
		holder.shopNameText.setText(order.shopName);
		holder.salesNameText.setText(order.salesName);
		// Starts as now, so an order whose state is not 0, 1 or 2 shows the current time.
		long time = System.currentTimeMillis();
		// payType 4 orders always use the contract price and payment time; only the status text
		// and colours depend on verifyState.
		if(order.payType == 4)
		{
			holder.payTextLabel.setText("\u5e94\u4ed8\u91d1\u989d\uff1a");
			holder.topLabelText.setText("\u4ed8\u6b3e\u65f6\u95f4\uff1a");
			holder.payValueText.setText(String.format("%.2f", order.contractPrice));
			// timestamps are stored in seconds
			time = Long.parseLong(order.payTime + "000");
			switch(order.verifyState)
			{
			// verifyState 0 paints the status in the activity's title colour and the other four
			// texts black.
			case 0:
				holder.statusText.setText("\u5ba1\u6838\u4e2d");
				holder.statusText.setTextColor(activity.titleColor);
				holder.shopNameText.setTextColor(Color.BLACK);
				holder.salesNameText.setTextColor(Color.BLACK);
				holder.payValueText.setTextColor(Color.BLACK);
				holder.datetimeText.setTextColor(Color.BLACK);
				break;

			// verifyState 1 uses the subtitle colour for the status and black for the rest.
			case 1:
				holder.statusText.setText("\u4ea4\u6613\u6210\u529f");
				holder.statusText.setTextColor(activity.subtitleColor);
				holder.shopNameText.setTextColor(Color.BLACK);
				holder.salesNameText.setTextColor(Color.BLACK);
				holder.payValueText.setTextColor(Color.BLACK);
				holder.datetimeText.setTextColor(Color.BLACK);
				break;

			// verifyState 2 paints the status red and greys out the other four texts.
			case 2:
				holder.statusText.setText("\u5ba1\u6838\u672a\u901a\u8fc7");
				holder.statusText.setTextColor(Color.RED);
				holder.shopNameText.setTextColor(Color.GRAY);
				holder.salesNameText.setTextColor(Color.GRAY);
				holder.payValueText.setTextColor(Color.GRAY);
				holder.datetimeText.setTextColor(Color.GRAY);
				break;

			// Any other verifyState leaves the status text and colours from the row's previous
			// use, because views are recycled.
			default:
				break;
			}
		} else
		{
			// Other orders follow state. State 0 uses contract price and creation time; states 1
			// and 2 use the real paid price and payment time.
			switch(order.state)
			{
			case 0:
				holder.statusText.setText("\u5f85\u4ed8\u6b3e");
				holder.statusText.setTextColor(activity.titleColor);
				holder.payTextLabel.setText("\u5e94\u4ed8\u91d1\u989d\uff1a");
				holder.topLabelText.setText("\u751f\u6210\u65f6\u95f4\uff1a");
				holder.payValueText.setText(String.format("%.2f", order.contractPrice));
				// Appending "000" turns the string into milliseconds, for example "1700" into
				// 1700000. An empty or non-numeric createTime makes parseLong throw
				// NumberFormatException.
				time = Long.parseLong(order.createTime + "000");
				break;

			case 1:
			case 2:
				holder.statusText.setText("\u5df2\u4ed8\u6b3e");
				holder.payTextLabel.setText("\u652f\u4ed8\u91d1\u989d\uff1a");
				holder.topLabelText.setText("\u4ed8\u6b3e\u65f6\u95f4\uff1a");
				holder.statusText.setTextColor(activity.subtitleColor);
				holder.payValueText.setText(String.format("%.2f", order.priceReal));
				time = Long.parseLong(order.payTime + "000");
				break;

			// An unknown state leaves the status, labels and amount from the row's previous use.
			default:
				break;
			}
			// These are set outside the switch, so a recycled row greyed by verifyState 2 always
			// returns to black.
			holder.shopNameText.setTextColor(Color.BLACK);
			holder.salesNameText.setTextColor(Color.BLACK);
			holder.payValueText.setTextColor(Color.BLACK);
			holder.datetimeText.setTextColor(Color.BLACK);
		}
		try
		{
			// The formatter takes the millisecond long directly; if it throws
			// NumberFormatException, the current time is shown instead.
			holder.datetimeText.setText(DateFormatter.dateTimeFormat.format(time));
		}
		catch(NumberFormatException e)
		{
			e.printStackTrace();
			holder.datetimeText.setText(DateFormatter.dateTimeFormat.format(System.currentTimeMillis()));
		}
		return view;
	}

	final PayHistoryActivity activity;
}
