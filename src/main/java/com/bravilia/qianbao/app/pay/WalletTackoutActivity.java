/*
 * Handles a withdrawal from the wallet balance. onStart fetches the wallet details each time the
 * page becomes visible, and the cash figure serves as both the field hint and the balance limit.
 * Next pads the amount to two decimals, and showConfirmDialog checks it against zero and that
 * limit before opening the password dialog built once in onCreate. The dialog's pay button posts
 * the amount and password to the rollout URL; success logs the amount and finishes, while error
 * code 203 brings up a second dialog that leads to PinCodeActivity or back to the confirmation.
 */
package com.bravilia.qianbao.app.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.wallet.PinCodeActivity;
import com.bravilia.qianbao.model.RangeInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.PinCodeParser;
import com.bravilia.qianbao.parser.WalletParser;
import com.bravilia.qianbao.util.DateFormatter;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.IconTitleToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Take out money activity
 */
public class WalletTackoutActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback {

    /**
     * Amount field; AmountTextWatcher is attached in initView, and Next rewrites its text to two
     * decimals before it is sent.
     */
    EditText moneyInput;
    EditText extraInput;
    private TextView takeOutHintText;
    private Dialog confirmDialog;
    /**
     * Belongs to the confirm dialog's view inflated in onCreate, and is cleared after each
     * submission.
     */
    EditText passwordInput;
    private TextView moneyText;
    /**
     * Upper limit for an amount, set from cash by each refresh. It stays 0 until then, so any
     * amount fails the limit check before the first refresh returns.
     */
    private double balance = 0;

    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * confirmDialog always exists after onCreate and is only shown when it is not already showing.
     */
    private void showConfirmDialog() {
        String amountString = moneyInput.getText().toString().trim();
        double amount = 0;
        try {
            amount = Double.parseDouble(amountString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parse failures count as 0 and get the enter-amount toast, as do zero and negative
        // amounts; amounts above balance get the overrun toast.
        if (amount <= 0) {
            IconTitleToast.makeText(context, R.string.wallet_out_moneyinput_hint).show();
        } else if (amount > balance) {
            IconTitleToast.makeText(context, R.string.wallet_out_overrun_hint).show();
        } else {
            // e.g. 12.3 displays as "12.30元".
            String moneyString = String.format("%.2f元", amount);
            moneyText.setText(moneyString);
            if (confirmDialog != null && !confirmDialog.isShowing()) {
                confirmDialog.show();
            }
        }
    }

    /**
     * Built on the first 203 failure and reused after that.
     */
    private Dialog walletPasswordDialog;

    private void dismissWalletPasswordDialog() {
        if (walletPasswordDialog != null && walletPasswordDialog.isShowing()) {
            walletPasswordDialog.dismiss();
        }
    }

    @Override
    protected final void initView() {

        TextView title = ((TextView) findViewById(R.id.titleview));
        title.setText(R.string.wallet_out_title);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        View left = findViewById(R.id.left_layout);
        left.setOnClickListener(this);

        TextView rightButton = (TextView) findViewById(R.id.rightText);
        rightButton.setText(R.string.next);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);

        takeOutHintText = (TextView) findViewById(R.id.tv_takeout_hint);
        // The hint embeds today's date in yyyy-MM-dd form.
        takeOutHintText.setText(getString(R.string.wallet_out_note,
                DateFormatter.formatWithPattern(System.currentTimeMillis(), "yyyy-MM-dd")));

        moneyInput = (EditText) findViewById(R.id.wallet_out_money);

        moneyInput.addTextChangedListener(new AmountTextWatcher(this));
    }

    @Override
    protected final void initListener() {

    }

    @Override
    protected final void loadData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, including after returning from PinCodeActivity, so the
        // balance and hint are refreshed each time.
        getLoadingDialog().showBlockingMessageRes(R.string.tips_msg_loading);
        ResponseHandler responseHandler = new ResponseHandler(context, ApiUrls.walletDetailUrl,
                TYPE_REFRESH, null, new WalletParser(), this);
        HttpClient.request(null, responseHandler);
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_wallet_takeout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.left_layout == id) {
            finish();
        } else if (R.id.rightText == id) {
            // pad the amount to two decimals
            Editable editable = moneyInput.getEditableText();
            int len = editable.length();
            int dotIndex = editable.toString().indexOf(".");
            // Empty text is left empty, so showConfirmDialog rejects it as 0.
            if (len == 0) {

            } else if (dotIndex == -1) {
                // e.g. "12" becomes "12.00".
                editable.append(".00");
            } else {
                // "12." gets "00" and "12.3" gets "0"; text with two or more decimals is left as
                // typed.
                if (dotIndex + 1 == len) {
                    editable.append("00");
                } else if (dotIndex + 2 == len) {
                    editable.append("0");
                }
            }
            showConfirmDialog();
        } else if (R.id.cancelbtn == id) {
            dismissConfirmDialog();
        } else if (R.id.payMoneybtn == id) {
            // An empty password only shows a toast; the confirm dialog stays open and no request
            // is sent.
            boolean ret = !TextUtils.isEmpty(passwordInput.getText().toString());
            if (!ret) {
                IconTitleToast.makeText(context, R.string.regist_confirm_password_empty).show();
            }
            if (ret) {
                dismissConfirmDialog();
                getLoadingDialog().showBlockingMessage("提交中...");
                String moneyString = moneyInput.getText().toString().trim();
                String passwordString = passwordInput.getText().toString();
                RequestParams params = new RequestParams();
                // The trimmed text is sent as typed and padded, e.g. "12.30", not reformatted from
                // a double.
                params.put("money", moneyString);
                params.put("password", passwordString);
                ResponseHandler requestHandler = new ResponseHandler(context, ApiUrls.rolloutUrl, TYPE_TAKEOUT,
                        null, new PinCodeParser(), this);
                HttpClient.request(params, requestHandler);
                // Cleared so a later confirmation starts with an empty password field.
                passwordInput.setText("");
            }

        } else if (R.id.wallet_cancel == id) {
            dismissWalletPasswordDialog();
            // Cancelling the set-password prompt returns to the amount confirmation and runs its
            // checks again.
            showConfirmDialog();
        } else if (R.id.wallet_confirm == id) {
            dismissWalletPasswordDialog();
            Intent intent = new Intent(this, PinCodeActivity.class);
            intent.putExtra("type", 5);
            startActivity(intent);
        }
    }

    protected final static int TYPE_REFRESH = 101;

    protected final static int TYPE_TAKEOUT = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_out);
        // The confirmation dialog and its views are created once here, so passwordInput and
        // moneyText are set for the whole life of the activity.
        confirmDialog = new Dialog(context, R.style.Translucent_NoTitle);
        {
            View v = View.inflate(context, R.layout.dlg_tackout_confirmpasswd, null);
            passwordInput = (EditText) v.findViewById(R.id.password);
            moneyText = (TextView) v.findViewById(R.id.money);
            v.findViewById(R.id.cancelbtn).setOnClickListener(this);
            v.findViewById(R.id.payMoneybtn).setOnClickListener(this);
            confirmDialog.setContentView(v);
        }

    }

    @Override
    public void onFailure(ApiResponse data) {
        dismissLoadingDialog();
        // 203: wallet password not set yet
        if (data.errorCode == 203) {
            // The dialog is inflated once and kept, so later 203 failures reuse it.
            if (walletPasswordDialog == null) {
                walletPasswordDialog = new Dialog(context, R.style.FilterDialog);
                View view = View.inflate(context, R.layout.set_wallet_password_dialog, null);
                view.findViewById(R.id.wallet_cancel).setOnClickListener(this);
                view.findViewById(R.id.wallet_confirm).setOnClickListener(this);
                walletPasswordDialog.setContentView(view);
                walletPasswordDialog.setOnCancelListener(new WalletTackoutCancelListener(this));
            }
            if (walletPasswordDialog != null && walletPasswordDialog.isShowing()) {
                walletPasswordDialog.dismiss();
            }
            walletPasswordDialog.show();
        } else if (!TextUtils.isEmpty(data.errorMsg)) {
            IconTitleToast.makeText(context, data.errorMsg, Toast.LENGTH_LONG).show();
        } else {
            IconTitleToast.makeText(context, R.string.network_error).show();
        }
    }

    @Override
    public void onSuccessful(ApiResponse data) {
        dismissLoadingDialog();
        switch (data.type) {
            case TYPE_REFRESH:
                RangeInfo rangeInfo = (RangeInfo) data.data;
                // cash is formatted into the wallet_out_moneyhint resource to make the field hint.
                String hint = String.format(getString(R.string.wallet_out_moneyhint), rangeInfo.cash);
                moneyInput.setHint(hint);
                // cash becomes both the hint value and the upper limit checked in showConfirmDialog.
                balance = rangeInfo.cash;
                break;
            case TYPE_TAKEOUT:
                IconTitleToast.makeText(this.context, R.string.wallet_out_result_hint).show();
                // The amount is read again from the field, which still holds the padded text that
                // was sent.
                String amountString = moneyInput.getText().toString().trim();
                double amount = 0;
                try {
                    amount = Double.parseDouble(amountString);
                } catch (NumberFormatException e) {
                }
                Context context = this.context;
                Map<String, Object> values = new HashMap<String, Object>();
                values.put("user_id", PrefsStore.getInstance(context).getLoginId());
                values.put("取出金额", String.format("%.2f", amount));
                // The int cast drops any fraction of a cent rather than rounding it.
                Analytics.trackEvent(context, "takeout", values, (int) (amount * 100));
                finish();
                break;
        }
    }
}
