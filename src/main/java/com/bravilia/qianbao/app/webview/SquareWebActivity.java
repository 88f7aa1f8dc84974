/*
 * Extends the simple web page with sharing. onCreate turns on the share button. Tapping it opens a
 * full-width dialog at the bottom of the screen with friends, moments and cancel options. The two
 * share options call shareWebpage, which shares right away when there is no image. Otherwise
 * ShareImageTask downloads the image first.
 */
package com.bravilia.qianbao.app.webview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.util.PhoneDialer;
import com.bravilia.qianbao.util.WeChatShare;

public class SquareWebActivity extends SimpleWebActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the share button visible and routes its clicks to onClick below. This has an
        // effect only if initView has already found the button.
        setShareListener(this);
    }

    // Shares the current page; toCircle picks the moments target instead of a friend chat
    void shareWebpage(boolean toCircle) {
        getLoadingDialog().showMessageRes(R.string.tips_msg_moment);
        // With no image URL, the page is shared at once with a null bitmap and image. Otherwise
        // ShareImageTask downloads the image and closes the loading dialog when done.
        if (TextUtils.isEmpty(webViewData.image)) {
            WeChatShare.shareWebpage(
                    activityContext,
                    webViewData.title,
                    webViewData.content,
                    null,
                    null,
                    webViewData.url,
                    toCircle);
            return;
        }
        ShareImageTask shareImageTask = new ShareImageTask(this, toCircle);
        shareImageTask.execute();
    }

    @Override
    public void onClick(View view) {
        // Only the share button opens the dialog; other clicks do nothing here.
        if (R.id.btn_share == view.getId()) {
            final Dialog dialog = new Dialog(this, R.style.MyDialog);

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.dialog_share, null);

            LinearLayout rootLayout = (LinearLayout) layout.findViewById(R.id.rootLayout);
            LinearLayout.LayoutParams rootLayoutParams = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
            // The dialog root's width is set to the screen rect's right edge, so the sheet spans
            // the full screen width.
            rootLayoutParams.width = PhoneDialer.getScreenRect(this).right;
            rootLayout.setLayoutParams(rootLayoutParams);

            TextView cancelTextView = (TextView) layout.findViewById(R.id.cancle);
            View shareToFriends = layout.findViewById(R.id.friends);
            View shareToCircle = layout.findViewById(R.id.circle);

            // Each option gets the same dialog, so whichever is tapped can dismiss it first.
            cancelTextView.setOnClickListener(new CancelDialogListener(this, dialog));
            shareToCircle.setOnClickListener(new ShareCircleListener(this, dialog));
            shareToFriends.setOnClickListener(new ShareFriendsListener(this, dialog));

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // Gravity is applied to the window attributes so the dialog sits at the bottom edge. A
            // touch outside cancels it.
            layoutParams.gravity = Gravity.BOTTOM;
            dialog.onWindowAttributesChanged(layoutParams);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);
            dialog.show();
        }
    }

    @Override
    public final String getPageName() {
        return getString(R.string.page_square_web);
    }

}
