/*
 * Click listener that dismisses its dialog unconditionally and reports nothing to any callback.
 */
package com.bravilia.qianbao.util;

import android.app.Dialog;
import android.view.View;

final class DismissOnlyListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissOnlyListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
