/*
 * Appends the text of a tapped TextView, then a space, to the end of the activity's description
 * editor; taps on other views do nothing.
 */
package com.bravilia.qianbao.app.chatparity;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

/**
 * Click listener for inserting text.
 */
final class InsertTextClickListener implements View.OnClickListener {

    final CreateAskActivity activity;

    InsertTextClickListener(CreateAskActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (view instanceof TextView) {
            Editable input = this.activity.descEdit.getEditableText();
            input.append(((TextView) view).getText());
            input.append(" ");
        }
    }
}
