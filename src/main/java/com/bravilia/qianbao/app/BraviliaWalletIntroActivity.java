/*
 * Intro screen for the wallet: it shows the intro layout and closes itself when the bottom button
 * is tapped.
 */
package com.bravilia.qianbao.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;

public class BraviliaWalletIntroActivity extends BaseFragmentActivity implements OnClickListener {

    @Override
	public void onClick(View v) {
    	// Only the bottom button is registered with this listener, in initListener, so any other
    	// id does nothing.
    	if (R.id.btn_bottom == v.getId()) {
    		finish();
    	}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bravilia_intro);
	}
	
	@Override
	protected final void initView() {
	}
	
	@Override
	protected final void initListener() {
		// The activity is its own listener; onClick tells buttons apart by view id.
		findViewById(R.id.btn_bottom).setOnClickListener(this);
	}
	
	@Override
	protected final void loadData() {
	}
	
	@Override
	public final String getPageName() {
		return null;
	}

}
