/*
 * Shows a text toast as a window added directly through WindowManager, reusing one static
 * instance. makeText configures the shared view and duration, show posts a show message plus a
 * delayed hide to ToastHandler, and cancel posts an immediate hide. ToastHandler attaches, updates
 * or removes the view and tracks attachment in state. The handler is created with the first
 * instance, so the first makeText must run on a thread that has a Looper.
 */
package com.bravilia.qianbao.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.R;

public final class IconTitleToast {
    /**
     * Shared by every toast; configure overwrites it, and show reads it when scheduling the hide.
     */
    private static long durationMillis = 2000;
    private static IconTitleToast instance;

    private ImageView iconView;
    private TextView titleView;
    private Handler handler = new ToastHandler(this);

    View view;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    /**
     * 1 while view is attached to the window manager, 0 otherwise; only ToastHandler changes it.
     */
    int state;

    private IconTitleToast(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_toast_icontitle, null);
        iconView = (ImageView) view.findViewById(R.id.toast_icon);
        titleView = (TextView) view.findViewById(R.id.toast_title);

        // Uses the application context's window manager when there is one, and falls back to the
        // view's own context otherwise.
        Context applicationContext = view.getContext().getApplicationContext();

        windowManager = (WindowManager)
                ((applicationContext == null) ? view.getContext() : applicationContext)
                        .getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // Not focusable or touchable, so touches and key focus pass to the windows underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, context.getResources().getDisplayMetrics());
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Offsets are given in dp and converted to pixels: the 25 dp portrait offset becomes
            // 50 px on a density-2 screen, while x and the landscape y stay 0.
            layoutParams.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, context.getResources().getDisplayMetrics());
        } else {   //portrait
            layoutParams.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, context.getResources().getDisplayMetrics());
        }

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.windowAnimations = R.style.anim_toast;
    }

    public static IconTitleToast makeText(Context context, int stringId) {
        return configure(context, context.getString(stringId), Toast.LENGTH_LONG);
    }

    public static IconTitleToast makeText(Context context, String text, int duration) {
        return configure(context, text, duration);
    }

    /**
     * LENGTH_LONG maps to 2000 ms and LENGTH_SHORT to 1500 ms; any other value keeps the previous
     * duration.
     */
    private static IconTitleToast configure(Context context, String text, int duration) {
        if (duration == Toast.LENGTH_LONG) {
            durationMillis = 2000;
        } else if (duration == Toast.LENGTH_SHORT) {
            durationMillis = 1500;
        }
        // Built once with the first caller's context; later calls reuse that view and only change
        // its content.
        if (instance == null) {
            instance = new IconTitleToast(context);
        }
        // The icon is hidden on every call, and a null or empty text hides the title as well.
        instance.iconView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            instance.titleView.setVisibility(View.VISIBLE);
            instance.titleView.setText(text);
            instance.titleView.setTextAppearance(context, R.style.txt_G2C);
        } else {
            instance.titleView.setVisibility(View.GONE);
        }
        return instance;
    }

    public static void cancel() {
        if (instance != null) {
            instance.handler.removeMessages(0);
            instance.handler.sendEmptyMessage(0);
        }
    }

    public final void show() {
        // Dropping the earlier hide means a repeated show restarts the timer instead of closing
        // early.
        handler.removeMessages(0);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessageDelayed(0, durationMillis);
    }
}
