/*
 * Locks RegistActivity's send button for 60 seconds and counts down whole seconds in its label.
 */
package com.bravilia.qianbao.app.login;

import android.os.CountDownTimer;

final class VCodeCountDownTimer extends CountDownTimer {
    final RegistActivity activity;

    public VCodeCountDownTimer(RegistActivity registActivity) {
        // A total of 60,000 ms with 1,000 ms ticks, so the label shows roughly 59 down to 0 and
        // then resets and re-enables the button.
        super(1000 * 60, 1000);
        activity = registActivity;
    }

    @Override
    public final void onFinish() {
        activity.sendCodeButton.setText("发送效验码");
        activity.sendCodeButton.setClickable(true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        activity.sendCodeButton.setClickable(false);
        activity.sendCodeButton.setText("发送效验码(" + String.valueOf(millisUntilFinished / 1000) + ")");
    }
}
