/*
 * Runs the payment tab: entry buttons, a customer-service call dialog, and a receive-order action
 * that fetches the user's one unpaid order and opens the pay entrance for it. onClick routes every
 * click by view id, and actions that need a login record a status code and open the login screen
 * instead. Network replies return to onSuccessful and onFailure keyed by request type, and type
 * 104 also stops the spinner started on click. Unread-count and login events are posted to
 * PaymentHandler, and ApiUrls.isPaymentTabResumed follows whether the tab is resumed.
 */
package com.bravilia.qianbao.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.HideAndShowFragment;
import com.bravilia.qianbao.app.brand.NearBrandActivity;
import com.bravilia.qianbao.app.chatparity.UnreadCountListener;
import com.bravilia.qianbao.app.chatparity.UnreadManager;
import com.bravilia.qianbao.app.pay.PayEntranceActivity;
import com.bravilia.qianbao.app.pay.PayHistoryActivity;
import com.bravilia.qianbao.model.OrderInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.ShopInfoParser;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.PhoneDialer;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusCallback;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.widget.IconTitleToast;

/**
 * 首页-支付
 */
public class PaymentFragment extends HideAndShowFragment implements OnClickListener,
		UnreadCountListener, StatusCallback, ResponseCallback {

	/**
	 * Spinner beside the receive-order button; its background switches between progress_view while
	 * spinning and progress_view1 when idle.
	 */
	private View progressView;
    /**
     * The trans_gray color, read once in onCreate.
     */
    int grayColor;
	
	// 拨打客服, 显示对话框
	private Dialog callDialog;

	/**
	 * Made visible on resume when the user is logged in; this class never hides it again.
	 */
	private View receiveOrderLayout;
	
	/**
	 * Gets empty message 0 for count changes, and what 2 with the status in arg1 for logins.
	 */
	private Handler handler = new PaymentHandler(this);
	
	// 打开付款入口页
	static void openPayEntrance(PaymentFragment fragment) {
		// Opens the pay entrance without extras, unlike the receive-order path, which adds from
		// and order.
		fragment.startActivity(new Intent(fragment.activity, PayEntranceActivity.class));
	}
	
	private void stopProgress() {
		// Puts the spinner back in its idle state, with the idle background and no running
		// animation.
		progressView.setBackgroundResource(R.drawable.progress_view1);
		progressView.clearAnimation();
	}
	
	// 打开交易记录
	final void openHistory() {
		// Status 9 is recorded before login for this path, where receive-order records 1.
		if (PrefsStore.getInstance(getActivity()).isLogin()) {
            startActivity(new Intent(activity, PayHistoryActivity.class));
		} else {
			StatusDispatcher.setStatus(9);
            IntentNavigator.openLogin(activity);
		}
	}
	
    @Override
	protected final int getLayoutId() {
		return R.layout.home_tab_fragment;
	}
    
    @Override
	public void onClick(View v) {
		int id = v.getId();
		// The first two ids belong to the call dialog's layout, and the rest belong to the tab
		// layout.
		if (R.id.btn_dlg_call_bravilia == id) {
			// 打开拨号界面
			callDialog.dismiss();	// 先关闭对话框
			String phone = getString(R.string.service_phone);
			PhoneDialer.dial(activity, phone);
		} else if (R.id.btn_dlg_cancel == id) {
			if (callDialog != null && callDialog.isShowing()) {
				// 关闭对话框
				callDialog.dismiss();
			}
		} else if (R.id.btn_receive_order == id) {
			// When logged in, start the spinner and ask for the single unpaid order with request
			// type 104; both reply paths stop the spinner.
			if (PrefsStore.getInstance(getActivity()).isLogin()) {
				progressView.setBackgroundResource(R.drawable.progress_view);
				Animation circleAnimation = AnimationUtils.loadAnimation(activity, R.anim.around);
		        // A linear interpolator keeps the animation speed constant instead of easing in
		        // and out.
		        LinearInterpolator interpolator = new LinearInterpolator();
		        circleAnimation.setInterpolator(interpolator);
		        progressView.startAnimation(circleAnimation);
				HttpClient.request(
						new RequestParams(), 
						new ResponseHandler(activity, ApiUrls.userOneUnpayOrderUrl, 104, null, new ShopInfoParser(), this));
			} else {
				// When not logged in, status 1 is recorded, the login screen opens, and no request
				// is sent.
				StatusDispatcher.setStatus(1);
				IntentNavigator.openLogin(activity);
			}
        } else if (R.id.history == id) {
        	openHistory();
        } else if (R.id.cooperation_brand == id) {
        	// The nearby-brand page needs GPS; without it, a GPS dialog is shown instead.
        	if (PhoneDialer.isGpsEnabled(activity)) {
        		startActivity(new Intent(activity, NearBrandActivity.class));
        	} else {
        		DialogHelper.showGpsDialog(activity);
        	}
        } else if (R.id.btn_bravilia == id) {
        	startActivity(new Intent(activity, BraviliaWalletIntroActivity.class));
        } else if (R.id.btn_shop == id) {
        	startActivity(new Intent(activity, ShopPayIntroActivity.class));
        } else if (R.id.btn_jiajubao == id) {
        	startActivity(new Intent(activity, JiajubaoIntroActivity.class));
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化拨打客服的对话框
		callDialog = new Dialog(activity, R.style.Translucent_NoTitle);
		// Both dialog buttons report to this fragment's onClick, which tells them apart by id.
		View layout = View.inflate(activity, R.layout.dlg_home_call_bravilia, null);
		layout.findViewById(R.id.btn_dlg_call_bravilia).setOnClickListener(this);
		layout.findViewById(R.id.btn_dlg_cancel).setOnClickListener(this);
		callDialog.setCancelable(true);
		callDialog.setContentView(layout);
		// Listens for the fragment's whole life, paired with removeListener in onDestroy.
		UnreadManager.getInstance().addListener(this);
		this.grayColor = activity.getResources().getColor(R.color.trans_gray);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		UnreadManager.getInstance().removeListener(this);
	}
	
	@Override
	public final void onCountChanged(int type) {
		 // The count type is ignored, so every change becomes the same empty message 0.
		 handler.sendEmptyMessage(0);
	}

	@Override
	public final void onStatusChanged(boolean isLogin, int status) {
		// Only login events are forwarded, as what 2 with the status in arg1.
		if (isLogin) {
			 Message msg = new Message();
			 msg.what = 2;
			 msg.arg1 = status;
			 handler.sendMessage(msg);
		}
	};
	
	@Override
	protected final void resumeStatistics() {
		super.resumeStatistics();
		System.out.println("onResumed");
		// Set here and cleared in pauseStatistics, so the flag follows whether this tab is
		// resumed.
		ApiUrls.isPaymentTabResumed = true;
		// The receive-order area is shown only to logged-in users.
		if (PrefsStore.getInstance(getActivity()).isLogin()) {
			PrefsStore.getInstance(activity).prefs.getInt("play_flag", 0);
			receiveOrderLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected final void pauseStatistics() {
		super.pauseStatistics();
		System.out.println("onPaused");
		ApiUrls.isPaymentTabResumed = false;
	}
    
	@Override
	protected final void initViews() {
		// Sends the same empty message a count change would, so the handler runs once when the
		// views are built.
		onCountChanged(11);
		receiveOrderLayout = findView(R.id.layout_receive_order);
		progressView = findView(R.id.view_progress);
		findView(R.id.btn_receive_order).setOnClickListener(this);
		findView(R.id.history).setOnClickListener(this);
		findView(R.id.cooperation_brand).setOnClickListener(this);
		findView(R.id.btn_bravilia).setOnClickListener(this);
		findView(R.id.btn_shop).setOnClickListener(this);
		findView(R.id.btn_jiajubao).setOnClickListener(this);
	}

	@Override
	public final String getTitle() {
		return getString(R.string.page_payment_tab);
	}
	
	@Override
	public void onFailure(ApiResponse response) {
		// The cast requires the host to be MainTabActivity.
		MainTabActivity owner = (MainTabActivity) activity;
		owner.dismissLoadingDialog();
		// The server's message is shown when present, otherwise a generic network error.
		if (!TextUtils.isEmpty(response.errorMsg)) {
			IconTitleToast.makeText(activity, response.errorMsg, Toast.LENGTH_LONG).show();
		} else {
			IconTitleToast.makeText(activity, R.string.network_error_new).show();
		}
		switch (response.type) {
		// Only the receive-order request has a spinner to stop.
		case 104:
			stopProgress();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccessful(ApiResponse response) {
		switch (response.type) {
		case 103:
			IconTitleToast.makeText(activity, "订单已取消", Toast.LENGTH_LONG).show();
			break;
		case 104:
			stopProgress();
			OrderInfo order = (OrderInfo) response.data;
			// A null order means nothing is pending, so only a toast is shown and there is no
			// navigation.
			if (order == null) {
				IconTitleToast.makeText(activity, "没有待付款订单", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(activity, PayEntranceActivity.class);
				// The pay entrance gets from 1 and the fetched order as extras.
				intent.putExtra("from", 1);
				intent.putExtra("order", order);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
