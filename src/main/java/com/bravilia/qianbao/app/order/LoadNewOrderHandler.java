package com.bravilia.qianbao.app.order;

import android.os.Handler;
import android.os.Message;

// handles the countdown ticks: 1 every 5 seconds, 2 on the other seconds, 3 when it ends
final class LoadNewOrderHandler extends Handler {
    final LoadNewOrderActivity activity;

    LoadNewOrderHandler(final LoadNewOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
        // There is no break here, so code 1 also runs updateTimerText.
        case 1:
            LoadNewOrderActivity.requestNewOrder(activity);
        case 2:
            LoadNewOrderActivity.updateTimerText(activity);
            break;
        case 3:
            activity.stopLoading();
            break;
        default:
            break;
        }
    }
}
