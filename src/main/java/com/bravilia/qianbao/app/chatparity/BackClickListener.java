/*
 * Finishes the ChatListActivity it was built with whenever the view it is attached to is clicked.
 */
package com.bravilia.qianbao.app.chatparity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final ChatListActivity activity;

	BackClickListener(ChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
