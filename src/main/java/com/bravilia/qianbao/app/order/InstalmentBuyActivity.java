/*
 * Shows a fixed instalment-purchase page with no data loading. onCreate sets the layout, initView
 * titles it and shows the back icon and home label on left_layout, and a tap there finishes the
 * activity.
 */
package com.bravilia.qianbao.app.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;

public class InstalmentBuyActivity extends BaseFragmentActivity implements View.OnClickListener {
	@Override
	protected final void initView() {
		TextView title = (TextView) this.findViewById(R.id.titleview);
		title.setText("分期购");

		TextView titleText = (TextView) this.findViewById(R.id.leftText);
		titleText.setText(R.string.title_home);
		// The title text ends up visible.
		titleText.setVisibility(View.GONE);
		ImageView backImg = (ImageView) this.findViewById(R.id.left_icon);
		backImg.setImageResource(R.drawable.back_btn_icon);
		findViewById(R.id.left_layout).setOnClickListener(this);
		backImg.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void initListener() {
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_instalment_buy);
	}

	@Override
	public void onClick(View v) {
		// This listener is set only on left_layout, so that is the one id the switch needs.
		switch (v.getId()) {
			case R.id.left_layout:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instalment_buy);
	}
}
