/*
 * Closes the private chat list screen by finishing its activity when the attached view is tapped.
 */
package com.bravilia.qianbao.app.chatparity;

import android.view.View;

/**
 * Click listener for close.
 */
final class CloseClickListener implements View.OnClickListener {

    final ChatPrivateListActivity activity;

    CloseClickListener(ChatPrivateListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }

}
