/*
 * Runs on the owner's handler thread. It shows the label with the seconds left, and at 0 it stops
 * the timer, makes the button clickable again and restores the label.
 */
package com.bravilia.qianbao.app.countdown;

final class CountdownUpdater implements Runnable
{
	final CountdownTask task;
	
	CountdownUpdater(CountdownTask countdownTask)
	{
		task = countdownTask;
	}
	
	@Override
	public final void run()
	{
		task.owner.button.setText(task.owner.buttonText + "(" + task.owner.secondsLeft + ")");
		// The 60th tick, about 59 s after start, reaches 0; the "(0)" text is then replaced at
		// once by the plain label.
		if (task.owner.secondsLeft <= 0)
		{
			task.owner.timer.cancel();
			task.owner.button.setClickable(true);
			task.owner.button.setText(task.owner.buttonText);
		}
	}
}
