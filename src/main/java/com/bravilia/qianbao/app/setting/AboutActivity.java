/*
 * Shows the about screen: initView sets the title, reveals the back text and finds the call
 * button, and onClick either closes the screen or places a phone call. initListener relies on
 * callButton having been set by initView, so it must run afterwards or it throws a
 * NullPointerException.
 */
package com.bravilia.qianbao.app.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;

public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {

	private View callButton;

    @Override
    public final String getPageName() {
        return getString(R.string.page_about);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.set_about);
	}

    @Override
    protected final void initView() {
        ((TextView)findViewById(R.id.titleview)).setText(R.string.set_my_set_about_title);
        findViewById(R.id.leftText).setVisibility(View.VISIBLE);
        findViewById(R.id.left_layout).setOnClickListener(this);

        callButton = findViewById(R.id.btn);
    }

    @Override
    protected final void initListener() {
        callButton.setOnClickListener(this);
    }

    @Override
    protected final void loadData() {
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
            case R.id.btn:
                // ACTION_CALL with a tel: URI places the call directly instead of opening the
                // dialer, which on Android needs the CALL_PHONE permission.
                Uri uri = Uri.parse("tel:4000000000");
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                startActivity(intent);
                break;

			default:
				break;
		}
	}
}
