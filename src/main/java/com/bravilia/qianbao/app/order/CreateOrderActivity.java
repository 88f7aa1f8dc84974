/*
 * Collects an order amount and a paid amount for a clerk whose phone number arrives in the
 * "phoneNum" extra, checks them and posts them to createOrderUrl. Each amount field has two
 * watchers: this activity's afterTextChanged and a DecimalTextWatcher. A tap on btn_finish
 * validates, shows a blocking loading message and sends request type 1, parsed by OrderInfoParser.
 * onSuccessful opens OrderDetailActivity with the new order number and finishes, while onFailure
 * shows the server's message or a generic network error.
 */
package com.bravilia.qianbao.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.order.parse.OrderInfoParser;
import com.bravilia.qianbao.model.OrderDetail;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.widget.IconTitleToast;

import java.math.BigDecimal;

/**
 * 继续付款
 */
public class CreateOrderActivity extends BaseFragmentActivity implements TextWatcher,View.OnClickListener,ResponseCallback {
    private String phoneNum;
    private String contractPrice;
    private String currentPrice;
    private TextView salesPhoneText;
    private EditText contractPriceEdit;
    private EditText currentPriceEdit;
    private Button finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the opener gave no such extra; the value is sent as the sales parameter.
        phoneNum = getIntent().getStringExtra("phoneNum");
        setContentView(R.layout.activity_order_create);
    }

    @Override
    protected final void initView() {
        TextView title=(TextView)findViewById(R.id.titleview);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);
        title.setText(R.string.order_continue_payment);

        salesPhoneText = (TextView) findViewById(R.id.tv_text1);
        salesPhoneText.setText("店员手机号"+phoneNum);

        contractPriceEdit = (EditText)findViewById(R.id.ev_contract_price);
        contractPriceEdit.addTextChangedListener(this);
        currentPriceEdit = (EditText)findViewById(R.id.ev_current_price);
        currentPriceEdit.addTextChangedListener(this);
        finishButton = (Button)findViewById(R.id.btn_finish);

        addPriceWatcher(contractPriceEdit);
        addPriceWatcher(currentPriceEdit);
        finishButton.setOnClickListener(this);
    }

    /**
     * 给文本输入框加上金额模式的 TextChanged Listener
     */
    private static void addPriceWatcher(EditText editText){
        editText.addTextChangedListener(new DecimalTextWatcher(editText));
    }

    @Override
    protected final void initListener() {
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_create_order);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                onBackPressed();
                break;
            case R.id.btn_finish:
                // The values are kept in fields as trimmed strings and are posted as typed, not in
                // their BigDecimal forms.
                contractPrice = contractPriceEdit.getText().toString().trim();
                if("".equals(contractPrice)){
                    IconTitleToast.makeText(context,"订单金额不能为空",Toast.LENGTH_LONG).show();
                    break;
                }

                currentPrice = currentPriceEdit.getText().toString().trim();
                if("".equals(currentPrice)){
                    IconTitleToast.makeText(context,"已付金额不能为空",Toast.LENGTH_LONG).show();
                    break;
                }

                // BigDecimal.compareTo returns -1, 0 or 1, so 1 means the paid amount exceeds the
                // order amount. An order of 100 with 100.5 paid is rejected, while equal amounts
                // pass.
                BigDecimal  currentPriceBig = BigDecimal.valueOf(Double.parseDouble(currentPrice));
                BigDecimal contractPriceBig = BigDecimal.valueOf(Double.parseDouble(contractPrice)) ;
                if(currentPriceBig.compareTo(contractPriceBig) == 1){
                    IconTitleToast.makeText(context,"已付金额不能比订单金额大",Toast.LENGTH_LONG).show();
                    break;
                }

                // Shown until the answer, so the order cannot be posted twice meanwhile.
                getLoadingDialog().showBlockingMessageRes(R.string.tips_msg_loading);
                RequestParams params = new RequestParams();
                params.put("sales", phoneNum);
                params.put("contract_price", contractPrice);
                params.put("current_price", currentPrice);
                // Request type 1 is the case onSuccessful handles, and this activity receives the
                // callbacks.
                HttpClient.post(params, new ResponseHandler(context, ApiUrls.createOrderUrl, 1, null, new OrderInfoParser(), this));

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Edits made to s here re-enter afterTextChanged, so each rule only has to fix one step and
     * the nested call checks the result again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();

        // 只输入了 . 时，在其后补 0
        if(".".equals(text)){
            s.append("0",0,1);
            return;
        }

        // 首位为 0 且第二位不是 . 时，去掉开头的 0
        if(text.length() == 2 && text.startsWith("0") && text.charAt(1) !='.'){
            // Only a two-character text is checked, so "05" becomes "5" and "00" becomes "0",
            // while "0.5" is left alone.
            char insertChar = text.charAt(1);
            s.replace(0,2,"");
            s.append(insertChar);
            return;
        }

        int length = text.length();
        int dotIndex = text.indexOf(".");
        // Without a dot the text is capped at six characters by dropping the last one. Typing a
        // seventh digit into "123456" restores "123456", and a pasted "1234567890" is trimmed back
        // to "123456".
        if(dotIndex == -1 && s.length()>6){
            int end = s.length()-1;
            s.delete(end,end+1);
            return;
        }
        // With a dot, more than two decimals drops the last character. "12.345" has length 6 and
        // dot index 2, and 6 - 2 - 1 = 3, so it becomes "12.34". A longer paste is trimmed one
        // character per re-entry.
        if(dotIndex != -1 && length - dotIndex - 1 > 2){
            s.replace(length-1,length,"");
        }

    }


    @Override
    public void onSuccessful(ApiResponse response) {
        dismissLoadingDialog();
        // Only type 1, the create-order request, is handled; other types just leave the dialog
        // dismissed.
        switch(response.type){
            case 1 :
                OrderDetail orderDetail = (OrderDetail)response.data;
                Intent detailIntent = new Intent(context, OrderDetailActivity.class);
                detailIntent.putExtra("ordernumber", orderDetail.orderNumber);
                startActivity(detailIntent);

                finish();
                break;
        }
    }

    @Override
    public void onFailure(ApiResponse response) {
        dismissLoadingDialog();
        // response may be null here, so it is checked before errorMsg is read.
        if(response!=null && !TextUtils.isEmpty(response.errorMsg)){
            IconTitleToast.makeText(context, response.errorMsg, Toast.LENGTH_LONG).show();
            return;
        }else{
            IconTitleToast.makeText(context, R.string.network_error_new).show();
        }
    }
}
