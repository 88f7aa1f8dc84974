/*
 * Shows the launch screen and then routes the user onward. onCreate requests the system config and
 * clears the stored update flag. When the FirstLoginClient213 preference is unset or true, it
 * fills a three-page image pager; otherwise it schedules SplashDelayRunnable after two seconds.
 * initView starts the upgrade check, whose type 1 answer in onSuccessful stores the update
 * details. The pager overscroll, a tap on the third page, the delay and a failed upgrade call all
 * end in goNext, which picks the next screen.
 */
package com.bravilia.qianbao;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravilia.qianbao.app.UpgradeUtils;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.setting.SetHouseTypeActvity;
import com.bravilia.qianbao.model.UpdateInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.PushIntervalParser;
import com.bravilia.qianbao.parser.UpdateInfoParser;
import com.bravilia.qianbao.util.DeviceInfo;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.PointViewPager;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseFragmentActivity implements ResponseCallback {

	/**
	 * A second call finds isFinishing true after the first finish, so it opens no second screen.
	 * finish still runs on every call.
	 */
	final void goNext() {
		if (!isFinishing()) {
			boolean isLogin = PrefsStore.getInstance(SplashActivity.this).isLogin();
			String houseType = PrefsStore.getInstance(SplashActivity.this).prefs.getString("house_type", "");
			if (isLogin && TextUtils.isEmpty(houseType)) { // 已登录但未设置户型时，先去设置户型
				LoginSession loginSession = new LoginSession();
				loginSession.setUserId(PrefsStore.getInstance(SplashActivity.this).getLoginId());
				startActivity(new Intent(SplashActivity.this, SetHouseTypeActvity.class));
			} else {
				IntentNavigator.openMainTab(SplashActivity.this);
			}
		}
		finish();
	}

	private PointViewPager viewPager;

	@Override
	protected final void initView() {
		try {
			// Any Exception or Error thrown while starting the request goes straight to goNext, so
			// the splash does not wait on that call.
			UpgradeUtils.requestUpgrade(new ResponseHandler(SplashActivity.this, ApiUrls.checkUpgradeUrl, 1, null,
					new UpdateInfoParser(), SplashActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
			goNext();
		} catch (Error e) {
			e.printStackTrace();
			goNext();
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
		return getString(R.string.page_splash);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.splash_activity);
		HttpClient.sendRequest(new RequestParams(), new ResponseHandler(SplashActivity.this, ApiUrls.systemConfigUrl, 4, null,
                new PushIntervalParser(), this));
		// Cleared on each launch so that only this launch's upgrade answer can set it true.
		// onFailure leaves it false.
		PrefsStore.getInstance(this).setUpdateClient(false);
		// Defaults to true, so a fresh install with no stored value gets the pager.
		boolean isFirstLogin = PrefsStore.getInstance(this).prefs.getBoolean("FirstLoginClient213", true);
		if (isFirstLogin) {
			viewPager = (PointViewPager) this.findViewById(R.id.viewpager);
			viewPager.setVisibility(View.VISIBLE);

			viewPager.setSwipeListener(new SplashFinishCallback(this));
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.splash1);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(layoutParams);

			ImageView imageView2 = new ImageView(this);
			imageView2.setImageResource(R.drawable.splash2);
			imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView2.setLayoutParams(layoutParams);
			ImageView imageView3 = new ImageView(this);
			imageView3.setImageResource(R.drawable.splash3); // splash3
			imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView3.setLayoutParams(layoutParams);
			// Only the last page reacts to a tap. Leaving from the earlier pages goes through the
			// pager's overscroll callback.
			imageView3.setOnClickListener(new SplashClickListener(this));
			List<ImageView> pages = new ArrayList<ImageView>();
			pages.add(imageView);
			pages.add(imageView2);
			pages.add(imageView3);
			viewPager.setPages(pages);
			viewPager.hidePoints();
		} else {
			new Handler().postDelayed(new SplashDelayRunnable(this), 2000);
		}
	}

	@Override
	public void onSuccessful(ApiResponse response) {
		// Only type 1, the upgrade check, is handled. The type 4 config answer requested in
		// onCreate also arrives here and is ignored.
		switch (response.type) {
		case 1:
			UpdateInfo updateInfo = (UpdateInfo) response.data;
			if (updateInfo != null) {
				PrefsStore.getInstance(this).setForceUpdate(updateInfo.forceUpdate);
				PrefsStore.getInstance(this).setApkDescription(updateInfo.apkDescription);
				PrefsStore.getInstance(this).setApkName(updateInfo.apkName);
				PrefsStore.getInstance(this).setApkNextVersion(updateInfo.apkNextVersion);
				PrefsStore.getInstance(this).setApkUrl(updateInfo.apkUrl);
				int versionCode = DeviceInfo.getInstance(SplashActivity.this).getVersionCode();
				int nextVersionCode = versionCode;
				if (!TextUtils.isEmpty(updateInfo.apkNextVersion)) {
					// The version text loses its dots before parsing, e.g. "1.2.3" becomes 123.
					// With a current versionCode of 122, that is newer and the flag is set true.
					String v = updateInfo.apkNextVersion.replace(".", "");
					try {
						nextVersionCode = Integer.parseInt(v);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(updateInfo.apkNextVersion) && nextVersionCode > versionCode
						&& !TextUtils.isEmpty(updateInfo.apkUrl)) {
					PrefsStore.getInstance(this).setUpdateClient(true);
				} else {
					PrefsStore.getInstance(this).setUpdateClient(false);
				}
			}
			break;
		}
	}

	@Override
	public void onFailure(ApiResponse response) {
	}

}
