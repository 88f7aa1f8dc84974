/*
 * Disables a text button and shows its label with the seconds left, counting down from 60 on a
 * Timer. At 0 it restores the label. The Handler is made in the constructor, so updates run on the
 * thread that built this object.
 */
package com.bravilia.qianbao.app.countdown;

import android.os.Handler;
import android.widget.TextView;

import java.util.Timer;

public final class CountdownButton
{
	int secondsLeft = 60;
	Handler handler;
	Timer timer;
	TextView button;
	String buttonText;
	
	
	public CountdownButton(TextView startButton)
	{
		this.button = startButton;
		handler = new Handler();
	}
	
	public final void startCountdown()
	{
		timer = new Timer();
		// Each countdown starts from 60, also after an earlier one ran down to 0.
		secondsLeft = 60;
		button.setClickable(false);
		// The label is saved here so the original text can be restored when the count reaches 0.
		this.buttonText = button.getText().toString();
		timer.schedule(new CountdownTask(this), 0, 1000);
	}
}
