/*
 * Collects an amount and pays it into the wallet. afterTextChanged keeps the field to a money
 * format and shows 5% of the amount. Next validates the amount and opens a dialog with two payment
 * choices, whose clicks come back into onClick. The WeChat choice posts the amount to the WeChat
 * deposit URL and hands the parsed PayReq to WxPayHelper; the other choice posts to the UPOP URL
 * and opens BankActivity on the returned page for request code 1. Completion reaches
 * onActivityResult with RESULT_OK, either from BankActivity or through onNewIntent, and is logged
 * there before the page finishes.
 */
package com.bravilia.qianbao.app.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.model.TextInfo;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.parser.UrlParser;
import com.bravilia.qianbao.parser.WechatPayParser;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Wallet take in feature
 */
public class WalletTackinActivity extends BaseFragmentActivity implements TextWatcher, View.OnClickListener, ResponseCallback {

    /**
     * Amount field; onActivityResult and both payment branches re-parse its text each time and use
     * 0 when parsing fails.
     */
    private EditText moneyInput;
    /**
     * Shows the 5% figure computed in afterTextChanged, and is cleared when the field is empty or
     * cannot be parsed.
     */
    private TextView noteText;
    /**
     * Payment-choice dialog, rebuilt on each Next press and closed before either payment request
     * starts.
     */
    private Dialog confirmDialog;

    /**
     * Created in onCreate and used in onSuccessful to send the WeChat PayReq.
     */
    private WxPayHelper wxPayHelper;

    /**
     * Returns true when the typed amount parses and is not zero or negative. Empty text counts as
     * 0, and like text that cannot be parsed, it shows the amount hint toast and returns false.
     */
    private boolean isAmountValid() {
        boolean ret = false;
        String amountString = moneyInput.getText().toString();
        try {
            double amount = 0;
            if (!TextUtils.isEmpty(amountString)) {
                amount = Double.parseDouble(amountString);
            }
            if (!(amount <= 0)) {
                ret = true;
            } else {
                IconTitleToast.makeText(context, R.string.wallet_in_money_hint).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            IconTitleToast.makeText(context, R.string.wallet_in_money_hint).show();
        }
        return ret;
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    protected final void initView() {
        ((TextView) findViewById(R.id.titleview)).setText(R.string.wallet_in_title);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);

        TextView rightButton = (TextView) findViewById(R.id.rightText);
        rightButton.setText(R.string.next);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);

        moneyInput = (EditText) findViewById(R.id.wallet_in_money);
        noteText = (TextView) findViewById(R.id.wallet_int_note);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        text = text.trim();
        // Empty input clears the note and skips every check below.
        if (text.equals("")) {
            noteText.setText("");
            return;
        }
        // A lone "." becomes "0." with the cursor after it, so typing continues in the decimals.
        if (".".equals(text)) {
            moneyInput.setText("0.");
            moneyInput.setSelection(2);
            return;
        }
        // A leading zero before another digit is dropped, e.g. "05" becomes "5"; "0." is left
        // alone.
        if (text.length() == 2 && text.startsWith("0") && text.charAt(1) != '.') {
            moneyInput.getEditableText().replace(0, 1, "");
            return;
        }

        // Editing s inside afterTextChanged calls this method again, so removing one character per
        // pass keeps trimming until longer input fits.
        int len = s.length();
        int dotIndex = text.indexOf(".");
        // at most 6 integer digits and 2 decimals
        if (dotIndex == -1) {
            // Without a dot, a seventh character is removed from the end, e.g. "1234567" goes back
            // to "123456".
            if (s.length() > 6) {
                int index = s.length() - 1;
                s.delete(index, index + 1);
            }
        }
        // With a dot, a third decimal is cut, e.g. "1.234" becomes "1.23".
        if (dotIndex != -1 && len - dotIndex - 1 > 2) {
            s.replace(s.length() - 1, s.length(), "");
        }

        double money;
        try {
            money = Double.parseDouble(s.toString().trim());
            // 5% fee, truncated to cents
            money = (int) (money * 0.05 * 100) / 100d;
            noteText.setText(String.valueOf(money));
        } catch (NumberFormatException e) {
            // Text that cannot be parsed, such as "1.2.3", clears the note.
            noteText.setText("");
        }
    }

    @Override
    protected final void initListener() {
        moneyInput.addTextChangedListener(this);
        moneyInput.setOnClickListener(this);
        noteText.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected final void loadData() {

    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_wallet_takein);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the BankActivity launch in onSuccessful and the call made from
            // onNewIntent.
            case 1:
                // Only RESULT_OK logs and closes the page; any other result, such as 101, leaves
                // the typed amount in place.
                if (resultCode == RESULT_OK) {
                    String amountString = moneyInput.getText().toString();
                    double amount = 0;
                    try {
                        // If the text cannot be parsed, amount stays 0 and is logged as "0.00".
                        amount = Double.parseDouble(amountString);
                    } catch (NumberFormatException e) {
                    }
                    Context context = this.context;
                    Map<String, Object> values = new HashMap<String, Object>();
                    values.put("user_id", PrefsStore.getInstance(context).getLoginId());
                    values.put("存入金额", String.format("%.2f", amount));
                    // The last argument is the amount in cents, rounded to the nearest cent, e.g.
                    // 12.34 gives 1234.
                    Analytics.trackEvent(context, "takein", values, (int) Math.round(amount * 100));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.left_layout == id) {
            finish();
        } else if (R.id.rightText == id) {
            // Nothing happens past the validation toast when the amount is empty, cannot be
            // parsed, or is not above zero.
            if (isAmountValid()) {
                double money = 0;
                String moneyString = null;
                try {
                    money = Double.parseDouble(moneyInput.getText().toString().trim());
                    // The parsed amount is formatted into the deposit_money string resource for
                    // the dialog tips.
                    moneyString = String.format(getString(R.string.deposit_money), money);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                if (this.confirmDialog != null) {
                    if (confirmDialog.isShowing()) {
                    } else {
                        this.confirmDialog.dismiss();
                        this.confirmDialog = null;
                    }
                }
                // A new dialog is built on each press, so the tips always show the current amount.
                this.confirmDialog = new Dialog(context, R.style.Translucent_NoTitle);

                View v = View.inflate(context, R.layout.dlg_pay_imm_select, null);
                TextView tips = (TextView) v.findViewById(R.id.tips);
                TextView title = ((TextView) v.findViewById(R.id.title));
                title.setText(R.string.deposit_imm_money);
                tips.setText(moneyString);
                // Both choices use this activity as their listener, so their clicks land in the
                // weixin and yinlian branches below.
                v.findViewById(R.id.weixin).setOnClickListener(this);
                v.findViewById(R.id.yinlian).setOnClickListener(this);
                this.confirmDialog.setCancelable(true);

                this.confirmDialog.setContentView(v);
                this.confirmDialog.show();
            }
        } else if (R.id.weixin == id) {
            // The dialog is closed and a blocking message is shown before the request;
            // onSuccessful or onFailure dismisses it.
            dismissConfirmDialog();
            getLoadingDialog().showBlockingMessageRes(R.string.tips_msg_moment);

            String amountString = moneyInput.getText().toString();
            double amount = 0;
            try {
                amount = Double.parseDouble(amountString);
            } catch (NumberFormatException e) {
            }
            RequestParams params = new RequestParams();
            // Sent as the Double.toString of the parsed value, so "100" goes out as "100.0".
            params.put("money", String.valueOf(amount));
            params.put("clientip", "127.0.0.1");
            ResponseHandler responseHandler = new ResponseHandler(context, ApiUrls.weixinPayRepositUrl,
                    TYPE_REPOSIT_BY_WEIXIN, null, new WechatPayParser(), this);
            HttpClient.request(params, responseHandler);
        } else if (R.id.yinlian == id) {
            dismissConfirmDialog();
            getLoadingDialog().showBlockingMessageRes(R.string.tips_msg_loading);
            String amountString = moneyInput.getText().toString();
            double amount = 0;
            try {
                amount = Double.parseDouble(amountString);
            } catch (NumberFormatException e) {
            }
            RequestParams params = new RequestParams();
            params.put("money", String.valueOf(amount));
            ResponseHandler responseHandler = new ResponseHandler(context, ApiUrls.upopPayRepositUrl,
                    TYPE_REPOSIT, null, new UrlParser(), this);
            HttpClient.request(params, responseHandler);
        }
    }

    /**
     * Response tags matched in onSuccessful: 101 for the bank page flow and 102 for WeChat.
     */
    protected static final int TYPE_REPOSIT = 101;

    protected static final int TYPE_REPOSIT_BY_WEIXIN = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_in);
        wxPayHelper = new WxPayHelper(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A deposit paid by WeChat ends as one paid on the bank page does.
        if (intent.getBooleanExtra("wxPaySuccess", false)) {
            onActivityResult(1, RESULT_OK, intent);
        }
    }

    @Override
    public void onFailure(ApiResponse data) {
        dismissLoadingDialog();
        // -100 gets a fixed network error toast; otherwise the server message is shown if there is
        // one, and nothing is shown if not.
        if (data.errorCode == -100){
            IconTitleToast.makeText(context, R.string.network_error_new).show();
        } else if (!TextUtils.isEmpty(data.errorMsg)) {
            IconTitleToast.makeText(context, data.errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccessful(ApiResponse data) {
        dismissLoadingDialog();
        switch (data.type) {
            case TYPE_REPOSIT:
                String url = ((TextInfo) data.data).url;
                Intent intent = new Intent(this, BankActivity.class);
                intent.putExtra("url", url);
                // The title extra is the string resource id, an int, not the text itself.
                intent.putExtra("title", R.string.wallet_int_bank_title);
                startActivityForResult(intent, 1);
                break;
            case TYPE_REPOSIT_BY_WEIXIN:
                PayReq payReq = (PayReq) data.data;
                // payType is a static field, so the value is shared across the process; it is set
                // just before the payment request is sent.
                WXPayEntryActivity.payType = 1;
                wxPayHelper.sendPayRequest(this, payReq);
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
