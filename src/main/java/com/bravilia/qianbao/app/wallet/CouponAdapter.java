/*
 * Maps a list of ItemInfo coupons onto recycled rows of a ListView. getView inflates a row once,
 * caches its four views in a CouponViewHolder stored as the view's tag, and then branches on type.
 * Inside those branches it sets visibility, text, colors and click listeners. The claim listeners
 * get the coupon and its position, and the resubmit listener gets only the coupon. They reach the
 * screen through the adapter's activity field. A final pass after the type branches sets the
 * description text. The coupons list is assigned by other code in the package, and while it is
 * null the adapter reports no rows.
 */
package com.bravilia.qianbao.app.wallet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.model.ItemInfo;

import java.util.ArrayList;
import java.util.Locale;

/**
 * List adapter for the coupon screen. Each row's look depends on ItemInfo.type, then verifyState
 * and state, and amounts are formatted to two decimals.
 */
final class CouponAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, to supply textColor and subNoteColor, and to format amounts through
	 * setAmountText; the row listeners also reach the screen through this field.
	 */
	final CouponActivity activity;
	/**
	 * Left null until other code in the package assigns it; getCount treats null as zero rows.
	 */
	ArrayList<ItemInfo> coupons = null;
	
	CouponAdapter(CouponActivity activity) {
		this.activity = activity;
	}

	/**
	 * ArrayList.get throws IndexOutOfBoundsException for an index outside 0 to size - 1.
	 */
	private ItemInfo getCoupon(int index) {
		return this.coupons.get(index);
	}
	
	@Override
	public final int getCount() {
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public final Object getItem(int position) {
		return getCoupon(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the row position, so it is not tied to the coupon on that row.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder = null;
		// A new view is inflated only when no recycled view is passed in, so each row view runs
		// findViewById just once.
		if (convertView == null) {
			convertView = View.inflate(this.activity, R.layout.coupon_item, null);
			holder = new CouponViewHolder(this.activity);
			holder.amountView = ((TextView)convertView.findViewById(R.id.money));
			holder.descView = ((TextView)convertView.findViewById(R.id.desc));
			holder.actionButton = ((Button)convertView.findViewById(R.id.receive_btn));
			holder.statusView = ((TextView)convertView.findViewById(R.id.received_btn));
			convertView.setTag(holder);
		} else {
			// A recycled view keeps the previous row's visibility, text, colors and listener, so
			// each branch below sets again whatever its row depends on.
			holder = (CouponViewHolder)convertView.getTag();
		}

		ItemInfo coupon = getCoupon(position);
		// money is formatted to two decimals. For example, 12.5 becomes "12.50", and type 2 rows
		// show "-12.50".
		String amountString = String.format(Locale.US, "%.2f", coupon.money);

		// Type 2 rows hide the button, show a fixed "spent" label and prefix the amount with a
		// minus sign.
		if (coupon.type == 2) {
			holder.actionButton.setVisibility(View.GONE);
			holder.statusView.setVisibility(View.VISIBLE);
			holder.amountView.setTextColor(this.activity.textColor);
			holder.statusView.setTextColor(this.activity.textColor);
			holder.descView.setText("订单支付");
			this.activity.setAmountText(holder.amountView, "-" + amountString);
			holder.statusView.setText("已消费");
		}
		else if (coupon.type == 3) {
			// Type 3 uses verifyState 2 for rows that can be resubmitted, 0 for rows that can be
			// claimed, and any other value for display-only rows. Rows for verifyState 2 and the
			// default show reason instead of the amount.
			switch (coupon.verifyState) {
				case 2:
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setText("重新提交");
					holder.statusView.setVisibility(View.GONE);
					holder.amountView.setText(coupon.reason);
					holder.amountView.setTextColor(this.activity.textColor);
					// This listener gets only the coupon, not the position, because it just
					// reopens the image upload with the coupon's order number.
					holder.actionButton.setOnClickListener(new CouponResubmitListener(this, coupon));
					break;
				
				case 0:
					this.activity.setAmountText(holder.amountView, amountString);
					if (coupon.state == 0) {
						holder.actionButton.setText("领取");
						holder.actionButton.setVisibility(View.VISIBLE);
						holder.statusView.setVisibility(View.GONE);
						// 0xFF000000 is opaque black in ARGB form.
						holder.amountView.setTextColor(0xFF000000);
						holder.statusView.setTextColor(this.activity.subNoteColor);
						// The position is passed so that CouponPayCallback knows which list row
						// was claimed.
						holder.actionButton.setOnClickListener(new CouponShareReceiveListener(this, coupon, position));
					} else {
						holder.statusView.setVisibility(View.VISIBLE);
						holder.amountView.setTextColor(0xFF000000);
						holder.actionButton.setVisibility(View.GONE);
						holder.statusView.setText("已领取");
						holder.statusView.setTextColor(this.activity.subNoteColor);
					}
					break;
				
				default:
					holder.actionButton.setVisibility(View.GONE);
					holder.statusView.setVisibility(View.VISIBLE);
					holder.amountView.setText(coupon.reason);
					holder.amountView.setTextColor(0xFF000000);
					holder.statusView.setTextColor(this.activity.subNoteColor);
					if (coupon.state == 0) {
						holder.statusView.setText("审核中");
					} else {
						holder.statusView.setText("已领取");
					}
			}
		}
		else if (coupon.type == 5) {
			// The amount is set before the switch, so the verifyState 2, 1 and 0 cases all show
			// it.
			this.activity.setAmountText(holder.amountView, amountString);
			switch (coupon.verifyState) {
				// For a rejected row, the amount and the status are both drawn in subNoteColor.
				case 2:
					holder.statusView.setVisibility(View.VISIBLE);
					holder.actionButton.setVisibility(View.GONE);
					holder.statusView.setText("审核未通过");
					holder.descView.setText("冻结的现金券");
					holder.statusView.setTextColor(this.activity.subNoteColor);
					holder.amountView.setTextColor(this.activity.subNoteColor);
					break;

				case 1:
					holder.statusView.setVisibility(View.VISIBLE);
					holder.actionButton.setVisibility(View.GONE);
					holder.statusView.setText("审核中");
					holder.statusView.setTextColor(this.activity.subNoteColor);
					holder.descView.setText("冻结的现金券");
					holder.amountView.setTextColor(0xFF000000);
					break;
				
				case 0:
					holder.amountView.setTextColor(0xFF000000);
					if (coupon.state == 0) {
						holder.actionButton.setText("领取");
						holder.actionButton.setVisibility(View.VISIBLE);
						holder.statusView.setVisibility(View.GONE);
						holder.amountView.setTextColor(0xFF000000);
						// This listener shows the same dialog as the other claim listeners; only
						// the row type that uses it differs.
						holder.actionButton.setOnClickListener(new CouponReceiveListener(this, coupon, position));
					} else {
						holder.statusView.setVisibility(View.VISIBLE);
						holder.amountView.setTextColor(0xFF000000);
						holder.actionButton.setVisibility(View.GONE);
						holder.statusView.setText("已领取");
						holder.statusView.setTextColor(this.activity.subNoteColor);
					}
					// This note is set whether or not the coupon was claimed, but only for
					// verifyState 0.
					holder.descView.setText("获取消费金额3%返券");
			}
		}
		else if (coupon.type == 1 || coupon.type == 0 || coupon.type == 4) {
			// Types 0, 1 and 4 share one layout: a claim button while state is 0, otherwise a
			// "claimed" label.
			if (coupon.state == 0) {
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.statusView.setVisibility(View.GONE);
				holder.amountView.setTextColor(0xFF000000);
				this.activity.setAmountText(holder.amountView, amountString);
				holder.actionButton.setText("领取");
				holder.actionButton.setOnClickListener(new CouponClaimListener(this, coupon, position));
			} else {
				holder.actionButton.setVisibility(View.GONE);
				holder.statusView.setVisibility(View.VISIBLE);
				holder.amountView.setTextColor(0xFF000000);
				this.activity.setAmountText(holder.amountView, amountString);
				holder.statusView.setText("已领取");
				holder.statusView.setTextColor(this.activity.subNoteColor);
			}
		}
		
		// The description is set last and overrides any earlier descView text for types 0, 1, 3
		// and 4. Type 5 keeps the text set in its own switch.
		if (coupon.type == 0) {
			holder.descView.setText("获取消费金额3%返券");
		} else if (coupon.type == 1) {
			holder.descView.setText("首次注册返券");
		} else if (coupon.type == 3) {
			holder.descView.setText("新窝商城购物返券");
		} else if (coupon.type == 4) {
			holder.descView.setText("邀请的朋友消费金额1%返券");
		}
		// The same view comes back whether it was inflated or recycled, and its tag still holds
		// the holder.
		return convertView;
	}
}
