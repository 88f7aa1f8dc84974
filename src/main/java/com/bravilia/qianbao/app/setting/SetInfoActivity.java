/*
 * Runs the settings screen: rows open the login password flow, the pay password flow, the about
 * page, an update check, or a logout confirmation. The update check and the pay password query go
 * out as requests of type 1 and 2, and onSuccessful branches on that type. The pay password flow
 * loops through startPayPassFlow and onSuccessful: without a cached flag it asks the server,
 * caches the answer and either calls startPayPassFlow again or opens the set-password screen.
 */
package com.bravilia.qianbao.app.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.LoginSession;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.BraviLiaApplication;
import com.bravilia.qianbao.app.UpgradeUtils;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.login.ModifyPassVcodeActivity;
import com.bravilia.qianbao.app.login.SetPayPassVCodeActivity;
import com.bravilia.qianbao.app.wallet.PinCodeActivity;
import com.bravilia.qianbao.model.UpdateInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.IsSetParser;
import com.bravilia.qianbao.parser.UpdateInfoParser;
import com.bravilia.qianbao.util.DeviceInfo;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusDispatcher;
import com.bravilia.qianbao.widget.IconTitleToast;

public class SetInfoActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {
	
	/**
	 * Shows the installed version name, set once in initView.
	 */
	private TextView updateNoteText;
	private View loginPassLayout;
	private View payPassLayout;
	private View logoutLayout;
	private View checkUpdateLayout;
	private View aboutLayout;

	// Clears the session and returns to the main tab.
	static void logout(SetInfoActivity activity) {
		// The session is cleared first, then other activities are closed through finishAllExcept,
		// keeping this one alive until the main tab has been started; it finishes itself last.
		LoginSession.logout(activity.context);
		BraviLiaApplication.getInstance().finishAllExcept(activity);
		StatusDispatcher.setStatus(1);
		IntentNavigator.openMainTab(activity);
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.set_set);
	}
	
    @Override
    protected final void initView() {
    	((TextView)findViewById(R.id.titleview)).setText(R.string.set_set_title);
		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		findViewById(R.id.left_layout).setOnClickListener(this);
		updateNoteText = (TextView) findViewById(R.id.checkupdate_note);
		loginPassLayout = findViewById(R.id.login_pass_layout);
		payPassLayout = findViewById(R.id.pay_pass_layout);
		logoutLayout = findViewById(R.id.logout_layuout);
		checkUpdateLayout = findViewById(R.id.check_update_layout);
		aboutLayout = findViewById(R.id.set_about_layout);
		updateNoteText.setText(DeviceInfo.getInstance(this).getVersionName());
    }

    @Override
    protected final void initListener() {
        loginPassLayout.setOnClickListener(this);
        payPassLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_setting);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        case R.id.left_layout:
            finish();
            break;
        case R.id.login_pass_layout:
            startActivity(new Intent(this, ModifyPassVcodeActivity.class));
            break;
        case R.id.pay_pass_layout:
            startPayPassFlow();
            break;
        // The loading dialog is shown before the request; onSuccessful and onFailure both dismiss
        // it.
        case R.id.check_update_layout:
            // check update
            getLoadingDialog().showMessageRes(R.string.tips_msg_get);
            UpgradeUtils.requestUpgrade(new ResponseHandler(this, ApiUrls.checkUpgradeUrl, 1, null, new UpdateInfoParser(), this));
	        break;
        case R.id.set_about_layout:
            startActivity(new Intent(this, AboutActivity.class));
            break;
        case R.id.logout_layuout:
            // Logout only happens through the confirmation dialog; SetInfoListener receives this
            // activity.
            String message = getString(R.string.set_dlg_logou_confirm);
            String cancel = getString(R.string.common_cancel);
            String ok = getString(R.string.common_ok);
            DialogHelper.showTwoButtonDialog(context, message, cancel, ok, new SetInfoListener(this));
        }
    }

    /**
     * With the cached flag set, opens PinCodeActivity with type 3 and request code 0; otherwise
     * asks the server (request type 2) whether a pay password exists and leaves the decision to
     * onSuccessful.
     */
    private void startPayPassFlow() {
        PrefsStore prefsStore = PrefsStore.getInstance(this);
        if (prefsStore.isCheckPassWord()) {
            Intent intent = new Intent(this, PinCodeActivity.class);
            intent.putExtra("type", 3);
            startActivityForResult(intent, 0);
        } else {
            HttpClient.request(new RequestParams(), new ResponseHandler(this, ApiUrls.checkPasswordSetUrl,
                    2, null, new IsSetParser(), this));
        }
    }

	@Override
	public void onSuccessful(ApiResponse response) {
		dismissLoadingDialog();
        Intent intent = null;
		switch (response.type) {
            case 1:
    			UpdateInfo updateInfo = (UpdateInfo) response.data;
    			dismissLoadingDialog();
    			// A null UpdateInfo shows nothing; the loading dialog is already closed.
    			if (updateInfo != null) {
    				// All update fields are stored before deciding, so they are kept even when no
    				// newer version is found.
    				PrefsStore.getInstance(this).setForceUpdate(updateInfo.forceUpdate);
    				PrefsStore.getInstance(this).setApkDescription(updateInfo.apkDescription);
    				PrefsStore.getInstance(this).setApkName(updateInfo.apkName);
    				PrefsStore.getInstance(this).setApkNextVersion(updateInfo.apkNextVersion);
    				PrefsStore.getInstance(this).setApkUrl(updateInfo.apkUrl);
    				int currentVersion = DeviceInfo.getInstance(this).getVersionCode();
    				int nextVersion = currentVersion;

    				if (!TextUtils.isEmpty(updateInfo.apkNextVersion)) {
    				    // The version string loses its dots and is read as an integer to compare
    				    // with versionCode: "1.2.3" becomes 123, which beats a versionCode of 122.
    				    // If parsing fails, nextVersion stays equal to currentVersion, so no
    				    // upgrade is offered.
    				    String nextVersionStr = updateInfo.apkNextVersion.replace(".", "");
    				    try {
    				        nextVersion = Integer.parseInt(nextVersionStr);
    				    } catch (NumberFormatException e) {
    				        e.printStackTrace();
    				    }
    				}
    				
    				// The dialog needs a version string, a higher parsed version and a download
    				// URL; anything else counts as up to date.
    				if (!TextUtils.isEmpty(updateInfo.apkNextVersion)
    				        && nextVersion > currentVersion
    						&& !TextUtils.isEmpty(updateInfo.apkUrl)) {
    					// showUpgradeDialog
    					UpgradeUtils.showUpgradeDialog(context, updateInfo);
    				} else {
    					// has not new version
    					IconTitleToast.makeText(context, R.string.common_upgrade_hasnot_version).show();
    					PrefsStore.getInstance(this).setUpdateClient(false);
    				}
    			}
                break;
            case 2:
                // Only the exact string "1" counts as a pay password being set; any other value or
                // null is false.
                boolean checkPayPassWord = "1".equals(response.data);
                PrefsStore prefsStore = PrefsStore.getInstance(this);
                prefsStore.setCheckPassWord(checkPayPassWord);
                
                if (checkPayPassWord) {
                    // The flag is now cached as true, so this call takes the PinCodeActivity
                    // branch and sends no second request.
                    startPayPassFlow();
                } else {
                    // Without a pay password the user goes to SetPayPassVCodeActivity with the
                    // stored login name as telephone.
                    intent = new Intent(this, SetPayPassVCodeActivity.class);
                    intent.putExtra("telephone", prefsStore.getLoginName());
                    startActivityForResult(intent, 0);
                }
            default:
                break;
		}
	}

	@Override
	public void onFailure(ApiResponse response) {

		// Dismisses the loading dialog for both the update check and the pay password query; a
		// failure with an empty message shows no toast.
		dismissLoadingDialog();
		if (!TextUtils.isEmpty(response.errorMsg)) {
			IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
		}
	}

}
