/*
 * Header click handler for the parity list: logged-in users go straight to the ask screen, and
 * others are sent to login.
 */
package com.bravilia.qianbao.app;

import android.view.View;

import com.bravilia.qianbao.util.IntentNavigator;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StatusDispatcher;

final class ParityChatClickListener implements View.OnClickListener {
	final ParityChatFragment fragment;
	
	ParityChatClickListener(ParityChatFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		if (PrefsStore.getInstance(fragment.getActivity()).isLogin()) {
			ParityChatFragment.openCreateAsk(fragment);
		} else {
			// Status 2 is recorded with StatusDispatcher before login opens; the payment tab
			// records 1 or 9 for its own login prompts.
			StatusDispatcher.setStatus(2);
			IntentNavigator.openLogin(fragment.getActivity());
		}
	}
}
