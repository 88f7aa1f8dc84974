/*
 * Translucent, untitled dialog built from layout_toast_icontitle that shows a message either
 * beside an icon or beside a progress bar. The message and icon are only stored by their setters
 * and are applied when showIcon or showProgress puts the dialog on screen.
 */
package com.bravilia.qianbao.widget.toast;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravilia.qianbao.R;

final class ToastDialog extends Dialog{

	private ImageView iconView;
	private TextView titleView;
	private ProgressBar progressBar;
	private int iconRes;
	private String message;
	
	public ToastDialog(Context context)
    {
        super(context, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_icontitle, null);
        setContentView(view);
        iconView = (ImageView)view.findViewById(R.id.toast_icon);
        titleView = (TextView)view.findViewById(R.id.toast_title);
        progressBar=(ProgressBar)view.findViewById(R.id.loadBar);
    }
	
	  public final void showIcon()
	    {
	        // While the dialog is already showing, this call changes nothing, including the text;
	        // ToastManager calls hide before every show, so its new content is applied.
	        if (!isShowing())
	        {
	        	iconView.setVisibility(View.VISIBLE);
	        	iconView.setImageResource(iconRes);
	        	progressBar.setVisibility(View.GONE);
	            titleView.setText(message);
	            super.show();
	        }
	    }
	  
	  
	  public final void setMessageResId(int resId)
	  {
	      // The string is resolved at once from the dialog context's resources, not when the
	      // dialog is shown.
	      message = getContext().getResources().getString(resId);
	  }

	  public final void setMessage(String message)
	  {
	      this.message = message;
	  }
	  
	  public final void showProgress()
	    {
	        if (!isShowing())
	        {
	        	iconView.setVisibility(View.GONE);
	        	// The progress form hides the icon view, so iconRes is not used here.
	        	progressBar.setVisibility(View.VISIBLE);	       	
	            titleView.setText(message);
	            super.show();
	        }
	    }

	  
	  public final void setIconRes(int resId)
	  {
	      iconRes = resId;
	  }

}
