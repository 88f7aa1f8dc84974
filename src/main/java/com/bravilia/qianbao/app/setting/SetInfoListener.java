/*
 * Dialog callback for SetInfoActivity, where the left button does nothing and the right button
 * calls SetInfoActivity.logout with the activity it holds.
 */
package com.bravilia.qianbao.app.setting;

import com.bravilia.qianbao.util.ActionCallback;

final class SetInfoListener implements ActionCallback {
    private final SetInfoActivity activity;

    SetInfoListener(SetInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeftClick() {

    }

    @Override
    public final void onRightClick() {
        // Confirming the dialog logs out.
        SetInfoActivity.logout(activity);
    }
}
