/*
 * Shows a read-only summary of one paid order passed in the intent, and opens related pages from
 * it. onCreate takes the OrderInfo before setContentView. initView then fills every row and hides
 * the rows that the payment type or empty data leave without content. onClick handles the back,
 * shop, goods and contract-image taps using that same order.
 */
package com.bravilia.qianbao.app.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.interact.ShopInfoActivity;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.util.DisplayUtil;
import com.bravilia.qianbao.widget.IconTitleToast;

import java.math.BigDecimal;
import java.util.Locale;

public class PayHistoryDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Read from the "order" extra in onCreate and may be null. In that case initView only shows an
	 * error toast and leaves the rows unfilled.
	 */
	private OrderInfo order;
	
	@Override
	protected final void initView() {
		((TextView)findViewById(R.id.titleview)).setText("订单详情");
		
		TextView leftText = (TextView) findViewById(R.id.leftText);
		leftText.setText("返回");
		leftText.setOnClickListener(this);
		leftText.setVisibility(View.VISIBLE);

		ImageView leftIcon = (ImageView) findViewById(R.id.left_icon);
		leftIcon.setImageResource(R.drawable.back_btn_icon);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setOnClickListener(this);
		
		if (null == order) {
			IconTitleToast.makeText(context, R.string.common_load_error).show();
		} else {
			TextView topPrice = (TextView)findViewById(R.id.tv_top_price);
			TextView shopAddress = (TextView)findViewById(R.id.tv_shop_address);
			TextView salesName = (TextView)findViewById(R.id.tv_sales_name);
			TextView salesPhone = (TextView)findViewById(R.id.tv_sales_phone);
			TextView payTime = (TextView)findViewById(R.id.tv_pay_time);
			TextView contractPrice = (TextView)findViewById(R.id.tv_contract_price_pay);
			TextView discountPrice = (TextView)findViewById(R.id.tv_pay_discount);
			TextView givenCouponDesc = (TextView)findViewById(R.id.tv_given_coupon);
			TextView couponPay = (TextView)findViewById(R.id.tv_coupon_pay);
			TextView priceReal = (TextView)findViewById(R.id.tv_pay_real);
			ImageView orderState = (ImageView)findViewById(R.id.iv_order_state);
			TextView payMode = (TextView)findViewById(R.id.tv_pay_mode);
			
			shopAddress.setText(Html.fromHtml("<u>" + order.shopName + "</u>"));
			shopAddress.setOnClickListener(this);
			// payType picks the label and the rows. 1 hides both the discount and coupon rows. 4
			// hides the coupon row and shows a verifying badge while verifyState is 0. 2 only
			// changes the label.
			if (1 == order.payType) {
				findViewById(R.id.layout_discount_price).setVisibility(View.GONE);
				findViewById(R.id.layout_coupon_pay).setVisibility(View.GONE);
				payMode.setText("家居宝支付");
			} else if (4 == order.payType) {
				findViewById(R.id.layout_coupon_pay).setVisibility(View.GONE);
				payMode.setText("门店支付");
				switch(order.verifyState) {
				case 0:
					orderState.setImageResource(R.drawable.ico_order_state_verifying);
					break;
				}
			} else if (2 == order.payType) {
				payMode.setText("新窝钱包支付");
			}

			// The sales name and phone rows each hide on their own when their value is empty.
			if (TextUtils.isEmpty(order.salesName)) {
				findViewById(R.id.layout_sales_name).setVisibility(View.GONE);
			} else {
				salesName.setText(order.salesName);
			}
			if (TextUtils.isEmpty(order.sales)) {
				findViewById(R.id.layout_sales_phone).setVisibility(View.GONE);
			} else {
				salesPhone.setText(order.sales);
			}
			
			if (0 == order.shoppingId) {
				findViewById(R.id.layout_see_goods).setVisibility(View.GONE);	
			} else {
				findViewById(R.id.layout_see_goods).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_see_goods).setOnClickListener(this);	
			}
			
			// The contract row appears only when at least one contract image exists. Its button
			// passes all three image fields to PayActions.openGoodsImages.
			if (order.contractImageNum > 0) {
				findViewById(R.id.layout_see_contract).setVisibility(View.VISIBLE);	
				findViewById(R.id.btn_see_contract).setOnClickListener(this);
			} else {
				findViewById(R.id.layout_see_contract).setVisibility(View.GONE);	
			}
			
			payTime.setText(DateFormatter.formatSeconds(order.payTime, "yyyy/MM/dd HH:mm"));
			
			// Integer part at 25dp, decimals at 14dp. Locale.US keeps the "." that the split looks
			// for.
			String strPrice = String.format(Locale.US, "%.2f", order.contractPrice);
			int dotIndex = strPrice.indexOf(".");
			int strLen = strPrice.length();
			SpannableString priceSpan = new SpannableString(strPrice);
			priceSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 25)), 0, dotIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceSpan.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, 14)), dotIndex, strLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			topPrice.setText(priceSpan);
			contractPrice.setText(String.format("￥%.2f", order.contractPrice));
			// The wallet saving is the contract price minus braviliaPrice, rounded half-up to cents.
			// For example, 1000.00 and 950.00 give 50.00.
			BigDecimal payEco = new BigDecimal(order.contractPrice).subtract(new BigDecimal(order.braviliaPrice)).setScale(2, BigDecimal.ROUND_HALF_UP);
			// For payType 4 the discount row shows the coupon given back instead of the wallet
			// saving. The separate coupon note is hidden for that type, since the row already
			// holds the amount.
			String discountStr = (4 == order.payType) ? 
					String.format("返￥%.2f现金券", order.givenCoupon)
					: String.format("￥%.2f", payEco.doubleValue());
			discountPrice.setText(discountStr);
			if (4 == order.payType) {
				givenCouponDesc.setVisibility(View.GONE);
			} else {
				givenCouponDesc.setText(String.format("(返￥%.2f现金券)", order.givenCoupon));
			}
			couponPay.setText(String.format("￥%.2f", order.coupon));
			priceReal.setText(String.format("￥%.2f", order.priceReal));
		}
		
		
		
	}

	@Override
	protected final void initListener() {
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_pay_history_detail);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		order = (OrderInfo)getIntent().getSerializableExtra("order");
		setContentView(R.layout.activity_pay_history_detail);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
        // The back text and back icon both end here.
        if ((R.id.leftText == id) || (R.id.left_icon == id)) {
        	finish();
        } else if (R.id.btn_see_contract == id) {
        	PayActions.openGoodsImages(this, order.contractImage1, order.contractImage2, order.contractImage3);
        } else if (R.id.btn_see_goods == id) {
        	PayActions.openOrderDetail(this, String.valueOf(order.shoppingId));
        } else if (R.id.tv_shop_address == id) {
        	Intent gotoShopDetail = new Intent(context, ShopInfoActivity.class);
        	gotoShopDetail.putExtra("shop_id", String.valueOf(order.shopId));
        	startActivity(gotoShopDetail);
        }
	}
}
