/*
 * Keeps an EditText holding a decimal number with at most two digits after the point, rewriting
 * the field from onTextChanged. It cuts extra fraction digits, puts a 0 before a lone point and
 * drops digits typed after a leading zero. Each setText fires this watcher again on the new text.
 */
package com.bravilia.qianbao.app.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

// The input of decimal editText
final class DecimalTextWatcher
        implements
        TextWatcher {
    private final EditText editText;

    DecimalTextWatcher(final EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count,
            final int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, final int start, final int before,
            final int count) {
        if (text.toString().contains(".")) {
            // Example: in "1.234" the point is at index 1, so 5-1-1 = 3 digits follow and the text
            // is cut to index 4, giving "1.23".
            if (text.length() - 1 - text.toString().indexOf(".") > 2) {
                text = text.toString().subSequence(0, text.toString().indexOf(".") + 3);
                editText.setText(text);
                editText.setSelection(text.length());
            }
        }
        if (text.toString().trim().substring(0).equals(".")) {
            text = "0" + text;
            editText.setText(text);
            editText.setSelection(2);
        }
        if (text.toString().startsWith("0") && text.toString().trim().length() > 1) {
            // For "05" the second character is not a point, so the field is reduced to "0".
            if (!text.toString().substring(1, 2).equals(".")) {
                editText.setText(text.subSequence(0, 1));
                editText.setSelection(1);
                return;
            }
        }
    }
}
