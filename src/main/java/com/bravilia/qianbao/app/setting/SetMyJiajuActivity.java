/*
 * Wallet screen that shows balance and income figures and leads to top-up, withdrawal and the bill
 * list. Each onResume asks for wallet details (request type 101), and onSuccessful writes them
 * into five text views, splitting most of them at the decimal point into two font sizes. Top-up
 * first checks a stored flag for a payment password. If the flag is false, a server check (type 1)
 * stores the answer and either opens top-up or launches password setup with request code 1004,
 * whose OK result retries top-up. Both request types come back through the same onSuccessful
 * switch.
 */
package com.bravilia.qianbao.app.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.login.SetPayPassVCodeActivity;
import com.bravilia.qianbao.app.pay.WalletTackinActivity;
import com.bravilia.qianbao.app.pay.WalletTackoutActivity;
import com.bravilia.qianbao.app.wallet.WalletBillActivity;
import com.bravilia.qianbao.model.RangeInfo;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.IsSetParser;
import com.bravilia.qianbao.parser.WalletParser;
import com.bravilia.qianbao.util.DisplayUtil;
import com.bravilia.qianbao.util.FaqItem;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.widget.IconTitleToast;

import java.util.Locale;

public class SetMyJiajuActivity extends BaseFragmentActivity implements
		OnClickListener, ResponseCallback {
	private TextView usedMoneyText;
	private TextView payedMoneyText;
	private TextView takeoutMoneyText;
	private TextView yesterdayIncomeText;
	private TextView totalIncomeText;

	/**
	 * Splits text at its first '.': the integer part gets size0 dp and the '.' with the decimals
	 * gets size1 dp, both converted to pixels. For "12.50", pointIdx is 2, so "12" uses size0 and
	 * ".50" uses size1. The text must contain a '.'.
	 */
	private void setSpannedText(TextView textView, String text, int size0,
			int size1) {
		int len = text.length();
		int pointIdx = text.indexOf(".");
		SpannableString sb = new SpannableString(text);
		sb.setSpan(new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, size0)), 0,
				pointIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(
				new AbsoluteSizeSpan(DisplayUtil.dpToPx(context, size1)),
				pointIdx, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(sb);
	}

	// 开始充值
	private void startTakein() {
		// A true cached flag skips the server round trip. Otherwise the check request goes out and
		// this returns, and onSuccessful case 1 decides what follows.
		if (!PrefsStore.getInstance(this).isCheckPassWord()) {
			HttpClient.send(new RequestParams(),
					new ResponseHandler(this, ApiUrls.checkPasswordSetUrl, 1,
							null, new IsSetParser(), this));
			return;
		}

		Intent i = new Intent(this, WalletTackinActivity.class);
		startActivity(i);
	}

    @Override
	protected final void initView() {
		TextView title = (TextView) findViewById(R.id.titleview);
		title.setText(R.string.set_my_jiaju_title);
		TextView leftText = (TextView) findViewById(R.id.leftText);
		// A fromWhere extra of 1 gives the left label the home text. Any other value, including
		// the default 0, gives the back text.
		int fromWhere = getIntent().getIntExtra("fromWhere", 0);
		if (fromWhere == 1) {
			leftText.setText("首页");
		} else {
			leftText.setText("返回");
		}
		leftText.setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);
		TextView rightText = (TextView) findViewById(R.id.rightText);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("账单");
		rightText.setOnClickListener(this);

		usedMoneyText = (TextView) findViewById(R.id.usedmoneytxt);
		payedMoneyText = (TextView) findViewById(R.id.payedmoneytxt);
		takeoutMoneyText = (TextView) findViewById(R.id.takeoutmoney);
		yesterdayIncomeText = (TextView) findViewById(R.id.yestodayincome);
		totalIncomeText = (TextView) findViewById(R.id.totalincome);
		// "0.00" placeholders stay until the wallet details arrive, and they carry the '.' that
		// setSpannedText splits at.
		setSpannedText(usedMoneyText, "0.00", 29, 17);
		setSpannedText(totalIncomeText, "0.00", 29, 17);
		setSpannedText(takeoutMoneyText, "0.00", 29, 17);
		setSpannedText(payedMoneyText, "0.00", 29, 17);
	}

	@Override
	protected final void initListener() {
		findViewById(R.id.inbtn).setOnClickListener(this);
		findViewById(R.id.outbtn).setOnClickListener(this);
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_my_wallet);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 1004 is the request code used when password setup is launched from onSuccessful.
		// startTakein reads the stored flag again, so if the flag is still false the server check
		// runs once more.
		case 1004:
			if (resultCode == RESULT_OK) {
				startTakein();
			}
			break;
		}
		// super is called for every request code, not only 1004.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_layout:
			finish();
			break;
		case R.id.rightText:
			startActivity(new Intent(this, WalletBillActivity.class));
			break;
		case R.id.inbtn:
			startTakein();
			break;
		case R.id.outbtn:
			startActivity(new Intent(this, WalletTackoutActivity.class));
			break;
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_my_wallet);
        FaqItem faqItem = FaqItem.faqHomeSavings;
    }

    @Override
	public void onFailure(ApiResponse resp) {
		// The error toast appears only when the server sent a non-empty message. The loading
		// dialog is dismissed either way.
		dismissLoadingDialog();
		if (!TextUtils.isEmpty(resp.errorMsg)) {
			IconTitleToast.makeText(context, resp.errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent from onResume, so the figures refresh each time the screen returns to the front,
		// for example after a top-up or withdrawal screen closes.
		HttpClient.send(null, new ResponseHandler(context,
				ApiUrls.walletDetailUrl, 101, null, new WalletParser(), this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
    public void onSuccessful(ApiResponse resp) {
		dismissLoadingDialog();
		switch (resp.type) {
		case 1:
			// 检查是否设置过家居宝密码
			boolean check = "1".equals(resp.data);
			// Caching the answer lets later calls to startTakein skip the check request once a
			// password is known to exist. Only the string "1" counts as set; null or any other
			// value counts as not set.
			PrefsStore.getInstance(this).setCheckPassWord(check);
			if (check) {
				startTakein();
			} else {
				// 没设置过密码，开始设置密码
				Intent i = new Intent(this, SetPayPassVCodeActivity.class);
				// The login name stored in preferences is passed as the phone number for the setup
				// flow.
				i.putExtra("telephone", PrefsStore.getInstance(this)
						.getLoginName());
				startActivityForResult(i, 1004);
			}
			break;
		case 101:
			RangeInfo info = (RangeInfo) resp.data;
			// A null result leaves whatever figures were shown before.
			if (info != null) {
				// The figures for setSpannedText are formatted with Locale.US, so they keep the '.'
				// it splits at whatever the device's locale.
				String figure = String.format("%.2f", info.income);
				// Yesterday's income is plain text with no size split.
				yesterdayIncomeText.setText(figure);
				figure = String.format(Locale.US, "%.2f", info.money);
				// The main balance uses larger sizes (45/24) than the other figures (29/17).
				setSpannedText(usedMoneyText, figure, 45, 24);

				figure = String.format(Locale.US, "%.2f", info.incomeAll);
				setSpannedText(totalIncomeText, figure, 29, 17);
				figure = String.format(Locale.US, "%.2f", info.cash);
				setSpannedText(takeoutMoneyText, figure, 29, 17);
				figure = String.format(Locale.US, "%.2f", info.consume);
				setSpannedText(payedMoneyText, figure, 29, 17);
			}
		}

	}

}
