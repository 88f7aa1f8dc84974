/*
 * Reads the pay amount when the keyboard's Next action fires. A number is stored in
 * PayMainAcivity.payAmount and the input is hidden. Other actions return false, so the system
 * handles them.
 */
package com.bravilia.qianbao.app.pay;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.widget.IconTitleToast;

final class PayAmountEditorListener
	implements TextView.OnEditorActionListener
{

	PayAmountEditorListener(PayMainAcivity activity)
	{
		this.activity = activity;
	}

	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		boolean handled = false;
		switch(actionId)
		{
		case EditorInfo.IME_ACTION_NEXT:
		{
			String text = view.getText().toString();
			try
			{
				activity.payAmount = Double.parseDouble(text);
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
				IconTitleToast.makeText(activity.context, R.string.pay_money_money_inputhint).show();
				break;
			}
			activity.hideAmountInput();
			handled = true;
			break;
		}

		default:
			break;
		}
		return handled;
	}

	final PayMainAcivity activity;
}
