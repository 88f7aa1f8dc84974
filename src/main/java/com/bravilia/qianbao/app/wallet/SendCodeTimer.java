/*
 * Runs a 60-second countdown in one-second ticks that keeps the send-code view unclickable and
 * shows the seconds left, then restores its plain label and makes it clickable again.
 */
package com.bravilia.qianbao.app.wallet;

import android.os.CountDownTimer;

final class SendCodeTimer extends CountDownTimer {
    final PinCodeActivity activity;

    public SendCodeTimer(PinCodeActivity activity) {
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        this.activity.sendCodeView.setText("发送效验码");
        this.activity.sendCodeView.setClickable(true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        this.activity.sendCodeView.setClickable(false);
        // Integer division truncates, so 59,400 ms left shows as 59.
        this.activity.sendCodeView.setText("发送效验码(" + String.valueOf(millisUntilFinished / 1000L) + ")");
    }
}
