/*
 * Builds and shows the app's custom dialogs by inflating a layout, sizing or positioning its
 * window, and attaching the package's small click-listener classes. Those listeners close the
 * dialog and may report through ActionCallback or start another screen. The confirm variants all
 * funnel into showConfirmDialogOnContext, which hides a button whose label is empty and gives the
 * remaining one a single-button background. Screen width for sizing comes from
 * PhoneDialer.getScreenRect. Each call creates a fresh Dialog, and only showPhotoDialog returns it
 * to the caller.
 */
package com.bravilia.qianbao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravilia.qianbao.R;

/**
 * 弹出层的 辅助类
 */
public final class DialogHelper {

    /**
     * 显示分享dialog
     *
     * @param activity 上下文环境
     * @param callback 回调
     */
    public static void showShareDialog(final Activity activity, final ActionCallback callback) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_share, null);
        LinearLayout rootLayout = (LinearLayout) layout.findViewById(R.id.rootLayout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        Rect rect = PhoneDialer.getScreenRect(activity);
        // Width is rect.right from the screen rect, so the panel spans the screen when that rect
        // starts at 0.
        params.width = rect.right;
        rootLayout.setLayoutParams(params);
        TextView cancel = (TextView) layout.findViewById(R.id.cancle);
        View friends = layout.findViewById(R.id.friends);
        View circle = layout.findViewById(R.id.circle);
        // Cancel only dismisses; circle reports onRightClick and friends reports onLeftClick, so
        // callers must map the two callbacks to those share targets.
        cancel.setOnClickListener(new DismissOnlyListener(dialog));
        circle.setOnClickListener(new ShareCircleClickListener(dialog, callback));
        friends.setOnClickListener(new ShareFriendsClickListener(dialog, callback));

        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        // Edits the window's attribute object in place so the dialog opens anchored to the bottom.
        wl.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * 确定对话框
     *
     * @param activity  上下文环境
     * @param title     标题
     * @param desc      内容
     * @param textLeft  左边按钮文本
     * @param textRight 右边按钮文本
     * @param callback  回调
     */
    public static void showConfirmDialog(Activity activity, String title, String desc,
                                         String textLeft, String textRight,
                                         ActionCallback callback) {
        // Delegates with cancelable true, so back and outside taps close the dialog without
        // calling back.
        showConfirmDialogCancelable(activity, title, desc, textLeft, textRight, callback, true);
    }

    public static void showConfirmDialogCancelable(Activity activity, String title,
                                                   String desc, String textLeft, String textRight, ActionCallback callback, boolean cancelable) {
        // Forwards the Activity as a plain Context.
        showConfirmDialogOnContext(activity, title, desc, textLeft, textRight, callback,
                cancelable);
    }

    public static void showConfirmDialogOnContext(Context context, String title, String desc,
                                                  String textLeft, String textRight,
                                                  ActionCallback callback, boolean cancelable) {
        // Takes a plain Context so showTwoButtonDialog can reuse it.
        final Dialog dialog = new Dialog(context, R.style.FilterDialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_show_scan, null);
        LinearLayout rootLayout = (LinearLayout) layout.findViewById(R.id.rootLayout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        Rect rect = PhoneDialer.getScreenRect(context);
        // Leaves 80 px of the screen width as margin; e.g. a screen 1080 px wide gives a panel
        // 1000 px wide.
        params.width = rect.right - 80;
        rootLayout.setLayoutParams(params);
        Button btnLeft = (Button) layout.findViewById(R.id.btn_left);
        Button btnRight = (Button) layout.findViewById(R.id.btn_right);
        View line = layout.findViewById(R.id.line_between_btn);
        // An empty left label hides that button and the divider, and the right button takes the
        // single-button background; the right check below mirrors this.
        if (TextUtils.isEmpty(textLeft)) {
            btnLeft.setVisibility(View.GONE);
            btnRight.setBackgroundResource(R.drawable.btn_dialog_single);
            line.setVisibility(View.GONE);
        } else {
            btnLeft.setText(textLeft);
        }
        // With both labels empty no button is shown, so only back or outside taps close the
        // dialog, and only when cancelable is true.
        if (TextUtils.isEmpty(textRight)) {
            btnRight.setVisibility(View.GONE);
            btnLeft.setBackgroundResource(R.drawable.btn_dialog_single);
            line.setVisibility(View.GONE);
        } else {
            btnRight.setText(textRight);
        }

        TextView titleView = (TextView) layout.findViewById(R.id.title);
        titleView.setText(title);
        TextView descView = (TextView) layout.findViewById(R.id.desc);
        // The description view is shown only for a non-empty desc; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }

        // Both listeners dismiss before calling back, and a null callback only dismisses.
        btnLeft.setOnClickListener(new LeftButtonClickListener(dialog, callback));
        btnRight.setOnClickListener(new RightButtonClickListener(dialog, callback));

        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(wl);
        // One flag controls both back-key and outside-tap dismissal.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * 显示GPS开关的窗口
     *
     * @param activity 上下文环境
     */
    public static void showGpsDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);

        View layout = View.inflate(activity, R.layout.dialog_open_gps, null);
        View cancel = layout.findViewById(R.id.cancle);
        View settings = layout.findViewById(R.id.settings);
        // Cancel does more than close: it dismisses and then opens NearBrandActivity, while
        // settings opens the location settings.
        cancel.setOnClickListener(new NearBrandClickListener(dialog, activity));
        settings.setOnClickListener(new LocationSettingsClickListener(activity, dialog));
        dialog.setContentView(layout);
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is the display width minus 60 px; setAttributes applies the edited attributes
        // after setContentView.
        lp.width = display.getWidth() - 60;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    /**
     * 显示底部地图的选择框
     *
     * @param context   上下文
     * @param latitude  纬度
     * @param longitude 经度
     */
    public static void showMapChooser(final Context context, final String latitude, final String longitude) {
        final Dialog dialog = new Dialog(context, R.style.Translucent_NoTitle);
        View view = View.inflate(context, R.layout.dlg_choose_map, null);
        // One listener serves both rows and branches on the clicked view's id, passing the
        // coordinate strings through unchanged.
        MapChooserClickListener listener = new MapChooserClickListener(context, latitude, longitude, dialog);
        view.findViewById(R.id.layout_baidu_map).setOnClickListener(listener);
        view.findViewById(R.id.layout_gaode_map).setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 显示双按钮的dialog
     *
     * @param context   上下文
     * @param msg       内容
     * @param textLeft  左侧
     * @param textRight 右侧
     * @param callback  回调
     */
    public static void showTwoButtonDialog(final Context context, final String msg
            , final String textLeft, final String textRight, final ActionCallback callback) {
        // msg becomes the title and desc is null, so the description view keeps its layout
        // visibility.
        showConfirmDialogOnContext(context, msg, null, textLeft, textRight, callback, true);
    }

    /**
     * 拍照/相册选择的 dialog
     *
     * @param activity 上下文
     * @return dialog
     */
    public static Dialog showPhotoDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.XWTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.phone_image_dialog, null);
        TextView captureButton = (TextView) layout.findViewById(R.id.btn1);
        TextView pickButton = (TextView) layout.findViewById(R.id.btn2);
        TextView cancel = (TextView) layout.findViewById(R.id.cancle);
        // Capture and pick close the dialog, then start the camera (request 103) or the gallery
        // (request 102); the results arrive in the activity's onActivityResult.
        captureButton.setOnClickListener(new PhotoCaptureClickListener(dialog, activity));
        pickButton.setOnClickListener(new PhotoPickClickListener(dialog, activity));
        cancel.setOnClickListener(new DismissIfShowingListener(dialog));
        // A minimum width of 10000 px stretches the content as wide as the window permits.
        layout.setMinimumWidth(10000);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
        // Returned so the caller can dismiss it directly.
        return dialog;
    }
}
