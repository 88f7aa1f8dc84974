/*
 * Reuses ModifyPassVcodeActivity's pin screen for the payment password. The stored isCheckPassWord
 * flag picks change mode (true) or first-time set mode (false). The mode sets the title, shows the
 * no-pay-password hint only in set mode, and makes getRequestType return "3" or "2". It also
 * decides whether ModifyPassActivity gets operate 3 or 2. When ModifyPassActivity returns
 * RESULT_OK in set mode, the flag is stored as true, so the next visit opens in change mode.
 */
package com.bravilia.qianbao.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.IconTitleToast;

public class SetPayPassVCodeActivity extends ModifyPassVcodeActivity implements View.OnClickListener {
    private TextView noPayPassHintText;
    /**
     * Starts true but is replaced from preferences in onCreate.
     */
    private boolean isChangeMode = true;

    @Override
    protected final void initView() {
        super.initView();
        noPayPassHintText = (TextView) findViewById(R.id.tv_no_pay_pass_hint);
        if (isChangeMode) {
            titleText.setText(R.string.pay_changepaypass_title);
        } else {
            titleText.setText(R.string.pay_setpaypass_title);
            noPayPassHintText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so any code the superclass runs while creating the screen
        // that reads this flag or getRequestType sees the stored value.
        isChangeMode = PrefsStore.getInstance(this).isCheckPassWord();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (!isChangeMode) {
                // Only the first successful set flips the stored flag. A successful change leaves
                // it as it is.
                PrefsStore.getInstance(SetPayPassVCodeActivity.this).setCheckPassWord(true);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected final void openModifyPass(String telephone, String pinCode) {
        Intent intent = new Intent(context, ModifyPassActivity.class);
        if (isChangeMode) {
            // For example, a stored flag of false sends operate 2 along with the phone and pin.
            intent.putExtra("operate", 3);
        } else {
            intent.putExtra("operate", 2);
        }
        intent.putExtra("telephone", telephone);
        intent.putExtra("pincode", pinCode);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onFailure(ApiResponse response) {
        super.onFailure(response);
        dismissLoadingDialog();
        // The response message is toasted after the superclass has handled the failure.
        IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccessful(ApiResponse response) {
        super.onSuccessful(response);
    }

    @Override
    public final String getRequestType() {
        // A stored flag of true sends "3", and false sends "2", matching the operate value passed
        // in openModifyPass.
        return isChangeMode ? "3" : "2";
    }
}
