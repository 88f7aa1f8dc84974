package com.bravilia.qianbao.app.chatparity;

import android.os.Bundle;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;

/**
 * Screen with only a layout and no data loading or listeners.
 */
public class ParityInfoListActivity extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parity_info_activity);
	}

	@Override
	protected final void initView() {
		
	}

	@Override
	protected final void initListener() {
		
	}

	@Override
	protected final void loadData() {
		
	}
	/**
	 * Uses the same page name as ParityCategoryActivity.
	 */
	@Override
    public final String getPageName() {
        return getString(R.string.page_chat_one_list);
    }
}
