package com.bravilia.qianbao.app.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.util.DateFormatter;

/**
 * Adapter over the activity's records list, read on every call rather than copied, so changes to
 * that list show on the next notifyDataSetChanged.
 */
final class PayHistoryAdapter extends BaseAdapter
{

	PayHistoryAdapter(PayHistoryActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Returns null only when the list itself is null; an index out of range still throws from the
	 * list.
	 */
	public final OrderInfo getRecord(int index)
	{
		return activity.records != null ? (OrderInfo)activity.records.get(index) : null;
	}

	public final int getCount()
	{
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return activity.records == null ? 0 : activity.records.size();
	}

	public final Object getItem(int i)
	{
		return getRecord(i);
	}

	public final long getItemId(int i)
	{
		// Row ids are the positions themselves, so ids are not stable across changes to the list.
		return (long)i;
	}

	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		PayHistoryViewHolder payhistoryviewholder;
		// Views come back for reuse; only a new view is inflated and gets a holder stored as its
		// tag.
		if(view == null)
		{
			view = View.inflate(activity.context, R.layout.item_pay_history_for_history_list, null);
			payhistoryviewholder = new PayHistoryViewHolder(activity);
			payhistoryviewholder.shopNameText = (TextView)view.findViewById(R.id.tv_shop_name);
			payhistoryviewholder.topLabelText = (TextView)view.findViewById(R.id.topTv);
			payhistoryviewholder.statusText = (TextView)view.findViewById(R.id.tv_pay_status);
			payhistoryviewholder.datetimeText = (TextView)view.findViewById(R.id.tv_pay_datetime);
			payhistoryviewholder.salesText = (TextView)view.findViewById(R.id.tv_sales);
			payhistoryviewholder.salesNameText = (TextView)view.findViewById(R.id.tv_sales_name);
			payhistoryviewholder.payTextLabel = (TextView)view.findViewById(R.id.tv_pay_text);
			payhistoryviewholder.payValueText = (TextView)view.findViewById(R.id.tv_pay_value);
			view.setTag(payhistoryviewholder);
		} else
		{
			// A reused view already carries the holder set when it was first inflated.
			payhistoryviewholder = (PayHistoryViewHolder)view.getTag();
		}
		OrderInfo orderinfo = getRecord(i);
		payhistoryviewholder.shopNameText.setText(orderinfo.shopName);
		payhistoryviewholder.salesNameText.setText(orderinfo.salesName);
		// Fallback time for rows whose status matches no case below.
		long l = System.currentTimeMillis();
		// Order type 4 is labelled by review status; every other type is labelled by pay status.
		if(orderinfo.payType == 4)
		{
			payhistoryviewholder.payTextLabel.setText("\u5e94\u4ed8\u91d1\u989d\uff1a");
			payhistoryviewholder.topLabelText.setText("\u4ed8\u6b3e\u65f6\u95f4\uff1a");
			payhistoryviewholder.payValueText.setText(String.format("%.2f", new Object[] {
				Double.valueOf(orderinfo.contractPrice)
			}));
			// timestamps are stored in seconds
			l = Long.parseLong((new StringBuilder(String.valueOf(orderinfo.payTime))).append("000").toString());
			// Each review status also sets the text colors, because a reused row may still hold
			// the colors of status 2.
			switch(orderinfo.verifyState)
			{
			case 0:
				payhistoryviewholder.statusText.setText("\u5ba1\u6838\u4e2d");
				payhistoryviewholder.statusText.setTextColor(activity.titleColor);
				payhistoryviewholder.shopNameText.setTextColor(0xff000000);
				payhistoryviewholder.salesNameText.setTextColor(0xff000000);
				payhistoryviewholder.payValueText.setTextColor(0xff000000);
				payhistoryviewholder.datetimeText.setTextColor(0xff000000);
				break;

			case 1:
				payhistoryviewholder.statusText.setText("\u4ea4\u6613\u6210\u529f");
				payhistoryviewholder.statusText.setTextColor(activity.subtitleColor);
				payhistoryviewholder.shopNameText.setTextColor(0xff000000);
				payhistoryviewholder.salesNameText.setTextColor(0xff000000);
				payhistoryviewholder.payValueText.setTextColor(0xff000000);
				payhistoryviewholder.datetimeText.setTextColor(0xff000000);
				break;

			// Status 2 draws the status and the other fields in their own colors, unlike statuses
			// 0 and 1.
			case 2:
				payhistoryviewholder.statusText.setText("\u5ba1\u6838\u672a\u901a\u8fc7");
				payhistoryviewholder.statusText.setTextColor(-65536);
				payhistoryviewholder.shopNameText.setTextColor(-7829368);
				payhistoryviewholder.salesNameText.setTextColor(-7829368);
				payhistoryviewholder.payValueText.setTextColor(-7829368);
				payhistoryviewholder.datetimeText.setTextColor(-7829368);
				break;

			// An unknown review status leaves the status text and colors from whatever row this
			// view showed before.
			default:
				break;
			}
		} else
		{
			switch(orderinfo.state)
			{
			case 0:
				payhistoryviewholder.statusText.setText("\u5f85\u4ed8\u6b3e");
				payhistoryviewholder.statusText.setTextColor(activity.titleColor);
				payhistoryviewholder.payTextLabel.setText("\u5e94\u4ed8\u91d1\u989d\uff1a");
				payhistoryviewholder.topLabelText.setText("\u751f\u6210\u65f6\u95f4\uff1a");
				payhistoryviewholder.payValueText.setText(String.format("%.2f", new Object[] {
					Double.valueOf(orderinfo.contractPrice)
				}));
				// Unpaid orders show the creation time; paid ones show the pay time.
				l = Long.parseLong((new StringBuilder(String.valueOf(orderinfo.createTime))).append("000").toString());
				break;

			// Statuses 1 and 2 share one label and show the paid amount instead of the amount due.
			case 1:
			case 2:
				payhistoryviewholder.statusText.setText("\u5df2\u4ed8\u6b3e");
				payhistoryviewholder.payTextLabel.setText("\u652f\u4ed8\u91d1\u989d\uff1a");
				payhistoryviewholder.topLabelText.setText("\u4ed8\u6b3e\u65f6\u95f4\uff1a");
				payhistoryviewholder.statusText.setTextColor(activity.subtitleColor);
				payhistoryviewholder.payValueText.setText(String.format("%.2f", new Object[] {
					Double.valueOf(orderinfo.priceReal)
				}));
				l = Long.parseLong((new StringBuilder(String.valueOf(orderinfo.payTime))).append("000").toString());
				break;

			default:
				break;
			}
			// Reset on every bind so colors from an order type 4 row do not carry over.
			payhistoryviewholder.shopNameText.setTextColor(0xff000000);
			payhistoryviewholder.salesNameText.setTextColor(0xff000000);
			payhistoryviewholder.payValueText.setTextColor(0xff000000);
			payhistoryviewholder.datetimeText.setTextColor(0xff000000);
		}
		// A number format failure falls back to the current time, so a row always shows some date.
		try
		{
			payhistoryviewholder.datetimeText.setText(DateFormatter.dateTimeFormat.format(Long.valueOf(l)));
		}
		catch(NumberFormatException numberformatexception)
		{
			numberformatexception.printStackTrace();
			payhistoryviewholder.datetimeText.setText(DateFormatter.dateTimeFormat.format(Long.valueOf(System.currentTimeMillis())));
		}
		return view;
	}

	final PayHistoryActivity activity;
}
