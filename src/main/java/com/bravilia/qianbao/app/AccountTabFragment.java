/*
 * Fragment for the account tab that shows the logged-in phone number and account figures, and
 * opens the related screens when their rows are tapped. It registers with StatusDispatcher in
 * onCreate and unregisters in onDestroy. Logged-in notifications are posted to its handler, with
 * the arg as the message code, and resumeStatistics replays the current login state with arg 0.
 * Account data comes from requestAccountInfo, and the type 1 response fills the income and balance
 * texts.
 */
package com.bravilia.qianbao.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.HideAndShowFragment;
import com.bravilia.qianbao.app.pay.PayHistoryActivity;
import com.bravilia.qianbao.app.setting.SetInfoActivity;
import com.bravilia.qianbao.app.setting.SetMyImmActivity;
import com.bravilia.qianbao.app.setting.SetMyJiajuActivity;
import com.bravilia.qianbao.app.wallet.CouponActivity;
import com.bravilia.qianbao.model.MetricsInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.MetricsInfoParser;
import com.bravilia.qianbao.util.EventDispatcher;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusCallback;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.widget.IconTitleToast;

public class AccountTabFragment extends HideAndShowFragment implements View.OnClickListener, StatusCallback, ResponseCallback
{
	private TextView userTelephone;
	private TextView walletNote;
	private TextView moneyInfo;
	private View walletLayout;
	private View setLayout;
	private View tipsView;
	
	private View myImmLayout;
	private View payHistoryLayout;
	
	private View couponLayout;
	
	private MetricsInfo accountInfo;
	
	// Requests the account info; the result arrives in onSuccessful with type 1
	static void requestAccountInfo(AccountTabFragment fragment)
	{
		// The fragment's activity is the handler's context and the fragment is the callback, so
		// this should run only while the fragment is attached.
		HttpClient.request(new RequestParams(),
				new ResponseHandler(fragment.getActivity(), ApiUrls.myStatUrl, 1, null,
						new MetricsInfoParser(), fragment));
	}
	
	@Override
	protected final int getLayoutId()
	{
		return R.layout.set_my;
	}
	
	/**
	 * Created with the instance, so it exists before onCreate registers this fragment as a status
	 * listener.
	 */
	Handler handler = new AccountTabHandler(this);
	
	@Override
	public final void onStatusChanged(boolean state, int arg)
	{
		// Logged-out changes are dropped here; only a logged-in change posts a message, with the
		// arg as its what code.
		if (state)
		{
			handler.sendEmptyMessage(arg);
		}
	}
	
	@Override
	public final void resumeStatistics()
	{
		super.resumeStatistics();
		// Uses userTelephone, which initViews assigns, so initViews must have run before this.
		onStatusChanged(PrefsStore.getInstance(getActivity()).isLogin(), 0);
		
		// Re-read on every resume, so a change of login name shows the next time the tab resumes.
		telephone = PrefsStore.getInstance(getActivity()).getLoginName();
		userTelephone.setText(telephone);
	}
	
	@Override
	protected final void initViews()
	{
		tipsView = findView(R.id.tips);
		walletLayout = findView(R.id.wallet_layout);
		setLayout = findView(R.id.set_layout);
		myImmLayout = findView(R.id.myimm_layout);
		payHistoryLayout = findView(R.id.pay_history_layout);
		userTelephone = (TextView) findView(R.id.user_telephone);
		moneyInfo = (TextView) findView(R.id.moneyInfo);
		walletNote = (TextView) findView(R.id.wallet_note);
		couponLayout = findView(R.id.couponLayout);
		
		myImmLayout.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
		setLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		payHistoryLayout.setOnClickListener(this);
		// The flag is read only here, so the tip stays as set until a coupon tap hides it.
		if (PrefsStore.getInstance(getActivity()).isFirstShowCoupon())
		{
			tipsView.setVisibility(View.VISIBLE);
		}
		else
		{
			tipsView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final String getTitle()
	{
		return getString(R.string.page_account_tab);
	}
	
	String telephone;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.pay_history_layout:
				startActivity(new Intent(context, PayHistoryActivity.class));
				break;
			case R.id.wallet_layout:
				// Request code 1001, but onActivityResult only forwards to super, so no result is
				// handled in this class.
				startActivityForResult(new Intent(getActivity(), SetMyJiajuActivity.class), 1001);
				break;
			case R.id.couponLayout:
				Activity activity = getActivity();
				Intent intent = new Intent(activity, CouponActivity.class);
				intent.putExtra("fromWhere", 2);
				intent.putExtra("type", 0);
				activity.startActivity(intent);
				// Writing "isFirstShowCoupon103" (the key isFirstShowCoupon reads) false keeps the
				// tip hidden from now on.
				PrefsStore.commitEditor(PrefsStore.getInstance(getActivity()).prefs.edit().putBoolean("isFirstShowCoupon103", false));
				// Hidden directly because initViews does not run again to reread the stored flag.
				tipsView.setVisibility(View.GONE);
				EventDispatcher.getInstance().refresh();
				break;
			case R.id.myimm_layout:
				startActivity(new Intent(getActivity(), SetMyImmActivity.class));
				break;
			case R.id.set_layout:
				startActivity(new Intent(getActivity(), SetInfoActivity.class));
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatusDispatcher.addListener(this);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		StatusDispatcher.removeListener(this);
	}
	
	@Override
	public void onFailure(ApiResponse response)
	{
		// A null or empty message shows no toast.
		if (!TextUtils.isEmpty(response.errorMsg))
		{
			IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onSuccessful(ApiResponse response)
	{
		switch (response.type)
		{
			case 1:// 账户信息
				accountInfo = (MetricsInfo) response.data;
				// %.2f rounds to two decimals, e.g. an income of 3.456 is shown as 3.46.
				walletNote.setText(String.format("昨日收益：￥%.2f", accountInfo.income));
				// The newline puts the available and unclaimed amounts on two lines of the same
				// view.
				moneyInfo.setText(String.format("可用￥%.2f\n待领取￥%.2f", accountInfo.pickedMoney, accountInfo.unPickedMoney));
				break;
		}
	}
}
