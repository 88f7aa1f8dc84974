package com.bravilia.qianbao.app.pay;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the take-out amount to at most 6 integer digits and 2 decimals.
 */
final class AmountTextWatcher
	implements TextWatcher
{

	AmountTextWatcher(WalletTackoutActivity wallettackoutactivity)
	{
		activity = wallettackoutactivity;
	}

	public final void afterTextChanged(Editable editable)
	{
		String s = editable.toString();
		// A lone "." becomes "0." with the cursor after it.
		if(".".equals(s))
		{
			activity.moneyInput.setText("0.");
			activity.moneyInput.setSelection(2);
		} else
		if(s.length() == 2 && s.startsWith("0") && s.charAt(1) != '.')
			activity.moneyInput.getEditableText().replace(0, 1, "");
		else
		{
			int i = editable.length();
			int j = s.indexOf(".");
			// With no point, a seventh digit is removed, e.g. "1234567" becomes "123456".
			if(j == -1 && editable.length() > 6)
			{
				int k = -1 + editable.length();
				editable.delete(k, k + 1);
			}
			// A third decimal is cut, e.g. "1.234" becomes "1.23".
			if(j != -1 && i - j - 1 > 2)
				editable.replace(i - 1, i, "");
		}
	}

	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	final WalletTackoutActivity activity;
}
