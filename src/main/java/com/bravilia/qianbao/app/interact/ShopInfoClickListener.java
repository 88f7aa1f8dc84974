/*
 * Click handler for a ShopInfoActivity that puts the activity's loading view into its loading
 * state, then asks the activity to load the shop info again.
 */
package com.bravilia.qianbao.app.interact;

import android.view.View;

import com.bravilia.qianbao.widget.LoadingState;

final class ShopInfoClickListener implements View.OnClickListener
{

	final ShopInfoActivity activity;
	
	ShopInfoClickListener(final ShopInfoActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		activity.loadingView.setState(LoadingState.SHOW_LOADING);
		activity.loadShopInfo();
	}

}
