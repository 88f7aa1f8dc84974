/*
 * Holds one ToastDialog per instance. Each show method first dismisses any dialog already showing,
 * then sets whether the back key can cancel it, sets an icon and a message, and displays it in
 * icon or progress form. The message variants differ only in cancelability and in whether the text
 * comes from a resource id or a string. The upload and sent variants show a fixed icon with a
 * fixed message.
 */
package com.bravilia.qianbao.widget.toast;

import android.content.Context;

import com.bravilia.qianbao.R;

public final class ToastManager{

	private ToastDialog dialog;
	
	public ToastManager(Context context)
	{
	  dialog = new ToastDialog(context);
	}
	
	public final boolean isShowing()
	{
		return dialog.isShowing();
	}
	
	public final void hide()
	{
	  if(dialog != null && dialog.isShowing())
	  {
		  dialog.dismiss();
	  }
	}
	
	public final void showMessageRes(int msgResId)
	  {
	      // Dismissing first is needed because ToastDialog ignores show calls while it is already
	      // showing.
	      hide();
	      dialog.setCancelable(true);
	      dialog.setIconRes(0);
	      dialog.setMessageResId(msgResId);
	      dialog.showProgress();
	  }

	  /**
	   * 显示带进度条的消息
	   * @param message 具体消息
	   */
	 public final void showMessage(String message)
	 {
	     hide();
	     dialog.setCancelable(true);
	     dialog.setIconRes(0);
	     dialog.setMessage(message);
	     dialog.showProgress();
	  }
	
    public final void showUploading()
    {
        hide();
        // The upload notice cannot be cancelled with the back key; only hide or another show call
        // removes it.
        dialog.setCancelable(false);
        dialog.setIconRes(R.drawable.icon_upload);
        dialog.setMessageResId(R.string.tips_msg_image_upload);
        dialog.showIcon();
    }


    public final void showBlockingMessageRes(int msgResId)
    {
        hide();
        dialog.setCancelable(false);
        dialog.setIconRes(0);
        dialog.setMessageResId(msgResId);
        dialog.showProgress();
    }


    public final void showBlockingMessage(String message)
    {
        hide();
        dialog.setCancelable(false);
        dialog.setIconRes(0);
        dialog.setMessage(message);
        dialog.showProgress();
    }


    public final void showSent()
    {
        hide();
        dialog.setCancelable(true);
        // Unlike the upload notice, this one stays cancellable.
        dialog.setIconRes(R.drawable.icon_email);
        dialog.setMessageResId(R.string.tips_msg_send);
        dialog.showIcon();
    }
	
	
}
