/*
 * Timer tick that lowers the owner's seconds on the timer thread and posts a label update to the
 * owner's handler.
 */
package com.bravilia.qianbao.app.countdown;

import java.util.TimerTask;

final class CountdownTask extends TimerTask
{
	final CountdownButton owner;
	
	CountdownTask(CountdownButton countdownButton)
	{
		super();
		owner = countdownButton;
	}
	
	@Override
	public final void run()
	{
		// The first tick runs without delay, so the first label shows 59.
		owner.secondsLeft--;
		owner.handler.post(new CountdownUpdater(this));
	}
}
