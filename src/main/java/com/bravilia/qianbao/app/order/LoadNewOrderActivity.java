/*
 * Waits for a new unpaid order for the logged-in user. Tapping retry switches the screen to a
 * loading state, resets a 30-second countdown, starts a new Thread running CountdownRunnable and
 * plays a looping sound; stopLoading undoes all of that. The countdown state (remainingMillis,
 * loading, handler, timerText) and the static helpers requestNewOrder and updateTimerText are
 * package-visible for same-package classes. A type 101 response carrying a DataHolder opens
 * OrderDetailActivity for that order and finishes. onStop always stops loading.
 */
package com.bravilia.qianbao.app.order;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.model.DataHolder;
import com.bravilia.qianbao.model.OrderDetail;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.NewOrderParser;
import com.bravilia.qianbao.util.PrefsStore;

public class LoadNewOrderActivity extends BaseFragmentActivity implements View.OnClickListener,ResponseCallback {
	private TextView phoneText;
	private ImageView loadingCircle;
	private TextView retryButton;
	private View timerLayout;
	TextView timerText;
	private TextView hintText;

	/**
	 * 30000 is 30 seconds, shown as 30 by updateTimerText.
	 */
	int remainingMillis = 30000;
	boolean loading = false;
	Handler handler = new LoadNewOrderHandler(this);
	private Runnable timerRunnable = new CountdownRunnable(this);

	// 按当前用户请求新订单
	static void requestNewOrder(LoadNewOrderActivity activity) {
		RequestParams params = new RequestParams();
		// The user id comes from the login saved in PrefsStore. Response type 101 is the one
		// onSuccessful acts on.
		params.add("user_id", PrefsStore.getInstance(activity.context2).getLoginId());
		HttpClient.post(params, new ResponseHandler(activity.context2, ApiUrls.userOneUnpayOrderUrl, 101, null, new NewOrderParser(), activity));
	}

	// 以秒显示剩余时间
	static void updateTimerText(LoadNewOrderActivity activity) {
		// Integer division truncates, so 29500 ms shows "29" and 999 ms shows "0".
		activity.timerText.setText(String.valueOf(activity.remainingMillis / 1000));
	}

	/**
	 * Sets remainingMillis to 0 as well as clearing loading so the countdown runnable can see it
	 * should end, then restores the retry state and stops the looping sound.
	 */
	final void stopLoading(){
		loading = false;
		remainingMillis= 0;
		loadingAnim.cancel();
		resetView();
		retryButton.setText("点击重试");
		// Rewinding to 0 makes the next player.start() in onClick replay the sound from the
		// beginning. The null check covers calls made after onDestroy set player to null.
		if (player != null && player.isPlaying()) { player.pause(); player.seekTo(0); }
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView; requestNewOrder and onStart read it.
        context2 = this;
        setContentView(R.layout.activity_face_order);

		loadingAnim = AnimationUtils.loadAnimation(context2,
				R.anim.face_order_loading_anim);
		// resetView needs the views found by initView to be assigned by this point.
		resetView();
		player = MediaPlayer.create(context, R.raw.order_received);
		// Looping keeps the sound playing until stopLoading pauses it.
		player.setLooping(true);
	}

	private Animation loadingAnim;

	Context context2;



	private MediaPlayer player;
	@Override
	protected void onStart() {
		super.onStart();
		String num = PrefsStore.getInstance(context2).getLoginName();
		// Only an 11-character login name is reformatted 3-4-4, so "12345678901" becomes
		// "123-4567-8901". Any other length leaves phoneText as the layout set it.
		if(num.length() == 11){
			StringBuffer sb = new StringBuffer();
			sb.append(num.substring(0, 3)).append("-").append(num.substring(3, 7)).append("-").append(num.substring(7, 11));
			phoneText.setText(sb.toString());
		}
	}

	private void resetView() {
		loadingCircle.setImageResource(R.drawable.face_order_button);
		retryButton.setVisibility(View.VISIBLE);
		timerLayout.setVisibility(View.GONE);
		hintText.setText(R.string.face_pay_retry_hint);
	}

	@Override
	protected final void initView() {
		TextView title=(TextView)findViewById(R.id.titleview);
		title.setText(R.string.face_pay_title);
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);

		phoneText = (TextView) findViewById(R.id.tv_phone_num);
		loadingCircle = (ImageView)findViewById(R.id.iv_loading_circle);
		retryButton = (TextView)findViewById(R.id.btn_retry);
		timerLayout = findViewById(R.id.layout_loading_timer);
		timerText = (TextView)findViewById(R.id.tv_loading_timer);
		hintText = (TextView)findViewById(R.id.tv_bottom_hint);
	}

	@Override
	protected final void initListener() {
		retryButton.setOnClickListener(this);
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_load_new_order);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.left_layout == id){
			finish();
		}else if(R.id.btn_retry == id){
			loading = true;
			remainingMillis = 30000;
			timerText.setText("30");
			loadingCircle.setImageResource(R.drawable.face_order_loading);
			// Hiding the retry button prevents a second start until resetView shows it again.
			retryButton.setVisibility(View.GONE);
			timerLayout.setVisibility(View.VISIBLE);
			hintText.setText(R.string.face_pay_loading_hint);
			loadingCircle.startAnimation(loadingAnim);
			new Thread(timerRunnable).start();
			player.start();
		}
	}

	@Override
	public void onSuccessful(ApiResponse response) {
		switch(response.type){
			case 101:
				DataHolder dataHolder = (DataHolder) response.data;
				// A null DataHolder leaves the countdown and the sound running.
				if(dataHolder != null){
					OrderDetail orderDetail = dataHolder.info;
					Intent detailIntent = new Intent(this.context2,OrderDetailActivity.class );
					detailIntent.putExtra("ordernumber", orderDetail.orderNumber);
					startActivity(detailIntent);
					// stopLoading runs before finish, so the animation and the looping sound stop
					// with the screen.
					stopLoading();
					finish();
				}
				break;
		}
	}

	/**
	 * Failures are ignored, and the countdown keeps going.
	 */
	@Override
	public void onFailure(ApiResponse response) {
	}

	@Override
	protected void onResume() {
		// The shared flag is true only while this screen is between onResume and onPause.
		ApiUrls.isNewOrderInForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		ApiUrls.isNewOrderInForeground = false;
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen ends any wait, so coming back shows the retry state.
		stopLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown's last tick may still come (stopLoading), after the player is gone.
		player.release();
		player = null;
	}
}
