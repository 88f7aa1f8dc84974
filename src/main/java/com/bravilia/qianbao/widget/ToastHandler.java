/*
 * Runs IconTitleToast's window operations on the handler's looper: message 1 attaches the view, or
 * updates its layout if it is already attached, and any other message detaches it if attached.
 */
package com.bravilia.qianbao.widget;

import android.os.Handler;
import android.os.Message;

final class ToastHandler extends Handler {
    final IconTitleToast toast;

    ToastHandler(IconTitleToast toast) {
        this.toast = toast;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (toast.windowManager != null) {
            try {
                switch (msg.what) {
                    case 1:
                        // Checking state avoids adding the same view twice, which WindowManager
                        // rejects with an exception.
                        if (1 == toast.state) {
                            toast.windowManager.updateViewLayout(toast.view, toast.layoutParams);
                        } else {
                            toast.state = 1;
                            toast.windowManager.addView(toast.view, toast.layoutParams);
                        }
                        break;
                    default:
                        if (1 == toast.state) {
                            toast.state = 0;
                            toast.windowManager.removeView(toast.view);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
