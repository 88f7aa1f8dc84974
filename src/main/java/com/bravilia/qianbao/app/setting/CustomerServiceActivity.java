/*
 * Shows customer service contacts: two phone lines are drawn underlined and dial when tapped,
 * while the qq and wx entries copy their shown text to the clipboard. initView finds the views and
 * wires the back button, and initListener then attaches this activity as click listener to the
 * four contact views, so it depends on initView having run first.
 */
package com.bravilia.qianbao.app.setting;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.util.PhoneDialer;

public class CustomerServiceActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView phoneText;
    private TextView complaintPhoneText;
    private TextView qqText;
    private TextView wxText;
    private TextView titleText;

    @Override
    protected final void initView() {
        phoneText = (TextView) findViewById(R.id.phone);
        complaintPhoneText = (TextView) findViewById(R.id.complaintPhone);
        qqText = (TextView) findViewById(R.id.qq);
        wxText = (TextView) findViewById(R.id.wx);

        // setFlags replaces every paint flag, so anti-aliasing is set again next to the underline
        // rather than being lost.
        phoneText.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        complaintPhoneText.getPaint().setFlags(
                Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        titleText = (TextView)findViewById(R.id.titleview);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);
        titleText.setText(R.string.customer_service);
    }

    @Override
    protected final void initListener() {
        phoneText.setOnClickListener(this);
        complaintPhoneText.setOnClickListener(this);
        qqText.setOnClickListener(this);
        wxText.setOnClickListener(this);
    }

    @Override
    protected final void loadData() {
    }

    /**
     * Shows the confirmation toast, then puts the trimmed text on the clipboard, so leading or
     * trailing spaces in the label are not copied.
     */
    private static void copyToClipboard(String content, Context context) {
        Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both phone views share this branch and dial whatever text the tapped view shows, so
            // changing a label in the layout changes the number dialed.
            case R.id.phone:
            case R.id.complaintPhone:
                String phoneNum = ((TextView) v).getText().toString();
                PhoneDialer.call(this, phoneNum);
                return;
            case R.id.qq:
                copyToClipboard(qqText.getText().toString(), this);
                break;
            case R.id.wx:
                copyToClipboard(wxText.getText().toString(), this);
                break;
            // The title bar's back area is wired in initView, not initListener, but its clicks
            // land here too.
            case R.id.left_layout:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_service);
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_service);
    }

}
