/*
 * Posted by RegistActivity to request the pin once the user check has passed.
 */
package com.bravilia.qianbao.app.login;

final class ResendCodeRunnable implements Runnable {
    final RegistActivity activity;

    ResendCodeRunnable(RegistActivity registActivity) {
        activity = registActivity;
    }

    @Override
    public final void run() {
        activity.requestVCode();
    }
}
