/*
 * Deletes one notification when the popup's delete button is tapped. It looks up the item at the
 * stored row position, removes it from ParityDatabase and from the adapter, then closes the popup
 * if it is still showing.
 */
package com.bravilia.qianbao.app.notification;

import android.view.View;
import android.widget.PopupWindow;

import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.push.data.NotificationData;

final class DeleteClickListener implements View.OnClickListener {
	final NotificationActivity activity;
	private final int position;
	private final PopupWindow popupWindow;

	DeleteClickListener(NotificationActivity activity, int position,
			PopupWindow popupWindow) {
		this.activity = activity;
		this.position = position;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View v) {
		// Fetched first, while position still names the tapped row.
		NotificationData data = activity.adapter.getNotification(position);
		ParityDatabase.getInstance(activity.context).deleteMsgInfo(data);
		activity.adapter.remove(data);
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
