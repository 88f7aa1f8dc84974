/*
 * Keeps the amount field of WalletTackoutActivity in money form as the user types. A lone dot
 * becomes "0." with the cursor after it, and a leading zero before a digit is dropped. A whole
 * number stops at six digits and decimals stop at two.
 */
package com.bravilia.qianbao.app.pay;

import android.text.Editable;
import android.text.TextWatcher;

final class AmountTextWatcher
	implements TextWatcher
{

	AmountTextWatcher(WalletTackoutActivity activity)
	{
		this.activity = activity;
	}

	public final void afterTextChanged(Editable editable)
	{
		String text = editable.toString();
		if(".".equals(text))
		{
			activity.moneyInput.setText("0.");
			activity.moneyInput.setSelection(2);
		} else
		if(text.length() == 2 && text.startsWith("0") && text.charAt(1) != '.')
			activity.moneyInput.getEditableText().replace(0, 1, "");
		else
		{
			int length = editable.length();
			int dot = text.indexOf(".");
			if(dot == -1 && editable.length() > 6)
			{
				int last = -1 + editable.length();
				editable.delete(last, last + 1);
			}
			// For example, "12.345" has length 6 with the dot at 2, so 6-2-1 = 3 decimals and the
			// last character is cut, giving "12.34".
			if(dot != -1 && length - dot - 1 > 2)
				editable.replace(length - 1, length, "");
		}
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	final WalletTackoutActivity activity;
}
