/*
 * Shows a completion screen whose title comes from the "title" extra. The next button returns
 * RESULT_OK, and that is what makes SetPasswdActivity and then RegistActivity finish in turn. Back
 * closes without setting a result, so those screens stay open.
 */
package com.bravilia.qianbao.app.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;

public class SetPayPassFinishActivity extends BaseFragmentActivity implements View.OnClickListener {
    private View nextButton;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        setContentView(R.layout.pay_setpaypass_result);
    }

    @Override
    protected final void initView() {
        TextView titleText = (TextView) findViewById(R.id.titleview);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);
        nextButton = findViewById(R.id.nextBtn);
        // A missing "title" extra leaves the title empty.
        titleText.setText(title);
    }

    @Override
    protected final void initListener() {
        nextButton.setOnClickListener(this);
    }

    @Override
    protected final void loadData() {
    }

    @Override
    public final String getPageName() {
        return "设置支付密码返回页面";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_layout:
            finish();
            break;
        case R.id.nextBtn:
            // RESULT_OK must be set before finish so that the launching activity's
            // onActivityResult receives it.
            setResult(RESULT_OK);
            finish();
            break;
        }
    }
}
