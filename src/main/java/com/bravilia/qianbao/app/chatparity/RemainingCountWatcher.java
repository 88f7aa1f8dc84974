/*
 * Updates the activity's length label after each edit with how many of 80 characters remain; the
 * other two callbacks do nothing.
 */
package com.bravilia.qianbao.app.chatparity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Monitor for remaining count.
 */
final class RemainingCountWatcher implements TextWatcher {

    final CreateAskActivity activity;

    RemainingCountWatcher(CreateAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable input) {
        int limit = 80;
        // No cap is applied here, so input past 80 gives a negative count, e.g. 85 characters
        // shows "还可以输入-5字".
        int curLen = input.length();
        StringBuffer sb = new StringBuffer();
        sb.append("还可以输入").append(limit - curLen).append("字");
        this.activity.lengthText.setText(sb);
    }

    @Override
    public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence cs, int start, int before, int count) {
    }

}
