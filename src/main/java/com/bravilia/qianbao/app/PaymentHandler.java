/*
 * Routes payment page messages to PaymentFragment actions.
 */
package com.bravilia.qianbao.app;

import android.os.Handler;
import android.os.Message;

/**
 * 处理支付页的消息
 */
final class PaymentHandler extends Handler {
    final PaymentFragment fragment;
    PaymentHandler(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // Only what == 2 is handled. arg1 7 opens the payment entrance, 9 opens the history, and
        // any other value is ignored. Because dispatchMessage is overridden, handleMessage and any
        // message callback are never reached.
        if (msg.what != 2) {
            return;
        }
        switch (msg.arg1) {
            
            case 7:
                PaymentFragment.openPayEntrance(fragment);
                break;
            case 9:
                fragment.openHistory();
                break;
                default:
        }
    }
}
