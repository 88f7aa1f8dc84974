/*
 * Receives JPush broadcasts and the app's own notify broadcasts and turns them into system
 * notifications or service starts. onReceive drops everything while the user is logged out, logs
 * the extras and dispatches by action. Custom push messages go to processCustomMessage, which
 * parses a BasePushData and branches on its type. ACTION_NOTIFY_PARITY and ACTION_BUSINESS_ORDER
 * carry title, content or order fields in extras, which are converted to push data here.
 * initNotification then picks a notification id and a tap target per type and posts the
 * notification.
 */
package com.bravilia.qianbao.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bravilia.qianbao.R;
import com.bravilia.qianbao.BraviLiaApplication;
import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.chatparity.GoodsCommentActivity;
import com.bravilia.qianbao.app.chatparity.UnreadManager;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.app.pay.PayEntranceActivity;
import com.bravilia.qianbao.app.webview.SimpleWebActivity;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.push.data.BasePushData;
import com.bravilia.qianbao.push.data.GoodsCommentData;
import com.bravilia.qianbao.push.data.NotificationData;
import com.bravilia.qianbao.push.data.PushPayData;
import com.bravilia.qianbao.push.data.WebViewData;
import com.bravilia.qianbao.util.PrefsStore;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	private NotificationManager mManager = null;

	/**
	 * Counter for notifications that need a fresh id. It is pre-incremented, so the first such id
	 * on an instance is 10001, which stays clear of the fixed ids 5, 7 and 10 used for the other
	 * types.
	 */
	private int notificationId = 10000;

	public static final String ACTION_NOTIFY_PARITY = "com.bravilia.qianbao.NOTIFY_PARITY",
			ACTION_BUSINESS_ORDER = "com.bravilia.qianbao.BUSINESS_ORDER";
	public static final String TITLE = "title", CONTENT = "content";

	/**
	 * Extra keys shared with BusinessOrderService, which puts the sales phone, the amount as a
	 * double and the order number under these names.
	 */
	public static final String KEY_SALES_PHONE = "salesPhone", KEY_PAY_VALUE = "payValue", KEY_ORDER_NUMBER = "orderNum";

	// 打印所有的 intent extra 数据

	private static String printBundle(Bundle bundle) {
		// Null extras log as an empty string, so onReceive can log intents that have no extras.
		if (bundle == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id and connection-change extras are read with their own typed
			// getters, and every other key is read as a string.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		bundle.getString(JPushInterface.EXTRA_EXTRA);

		BasePushData pushData = new BasePushData(message);

		PrefsStore store = PrefsStore.getInstance(context);
		boolean isLogin = store.isLogin();

		// Types not listed here post nothing but still reach the broadcast below.
		switch (pushData.type) {
		case BasePushData.KEY_TYPE_NOTICE_ACTION:
			if (isLogin) {
				PushHelper.startPushService(context);
			}
			break;
		case BasePushData.KEY_TYPE_GOTO_PAY:
			PushHelper.startBusinessOrderService(context);
			break;
		case BasePushData.KEY_TYPE_GOODS_COMMENT:
			Activity activity = BraviLiaApplication.getInstance().getTopActivity();
			// If the comment screen is already on top, only the unread count is refreshed instead
			// of posting a notification.
			if (activity instanceof GoodsCommentActivity) {
				UnreadManager.getInstance().notifyUnreadChanged(16);
			} else {
				initNotification(context, new GoodsCommentData(pushData));
			}
			break;
		case BasePushData.KEY_TYPE_ACTIVE:
			PushHelper.startPushService(context);
			NotificationData notice = new NotificationData(pushData);
			// The message is saved to the database before the notification is shown.
			ParityDatabase.getInstance(context).saveMsgInfo(notice);
			initNotification(context, notice);
			break;
		}

		// Every custom message, whatever its type, is rebroadcast inside the package with the
		// parsed data as the data extra. This requires BasePushData to be a Serializable or
		// Parcelable type.
		Intent msgIntent = new Intent();
		msgIntent.setAction("com.bravilia.qianbao.ACTION_ON_PUSH_MESSAGE");
		msgIntent.setPackage(context.getPackageName());
		msgIntent.putExtra("data", pushData);
		context.sendBroadcast(msgIntent);
	}

	public void initNotification(Context context, BasePushData pushData) {
		Intent resultIntent = new Intent();
		// Only the notice branch keeps this intent, and it narrows the flags to CLEAR_TOP with
		// setFlags. The pay, comment and active branches replace the intent with a new one, and
		// the default branch keeps both flags with no target class.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

		int currentId = 0;
		switch (pushData.type) {
		case BasePushData.KEY_TYPE_NOTICE_ACTION:
			currentId = 5;
			resultIntent.setClass(context.getApplicationContext(), MainTabActivity.class);
			resultIntent.putExtra("tabIndex", 1);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case BasePushData.KEY_TYPE_GOTO_PAY:
			currentId = 7;
			resultIntent = new Intent();
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			resultIntent.setClass(context.getApplicationContext(), PayEntranceActivity.class);
			resultIntent.putExtra("from", 2);
			resultIntent.putExtra("order", ((PushPayData) pushData).orderNum);
			break;
		case BasePushData.KEY_TYPE_GOODS_COMMENT:
			currentId = 10;
			// If the goods record is found locally, the whole ParityInfo is passed; otherwise only
			// the goods id is passed. GoodsCommentActivity must therefore accept either extra.
			ParityInfo parityInfo = ParityDatabase.getInstance(context).getGoods(((GoodsCommentData) pushData).goodsId,
					((GoodsCommentData) pushData).session_id);
			resultIntent = new Intent();
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果意图要启动的Activity已经在当前的Task栈中了，那么就不会去创建新的Activity实例了。而会将已经存在的Activity实例带入前台，并清空它之上的Activity
			resultIntent.setClass(context.getApplicationContext(), GoodsCommentActivity.class);
			if (parityInfo == null) {
				resultIntent.putExtra("goodsId", ((GoodsCommentData) pushData).goodsId);
			} else {
				resultIntent.putExtra("chatEntity", parityInfo);
			}
			resultIntent.putExtra("fromPhone", ((GoodsCommentData) pushData).from_phone);
			resultIntent.putExtra("session_id", ((GoodsCommentData) pushData).session_id);
			break;
		case BasePushData.KEY_TYPE_ACTIVE:
			// Active-type notices each get a new id so several can be shown at once. The notice,
			// pay and comment types reuse fixed ids, so each replaces its previous notification.
			currentId = ++notificationId;
			resultIntent = new Intent();
			WebViewData data = new WebViewData((NotificationData) pushData);
			resultIntent.setClass(context.getApplicationContext(), SimpleWebActivity.class);
			resultIntent.putExtra("webItem", data);
			resultIntent.putExtra("putMsgReaded", true);
			resultIntent.putExtra("createTime", ((NotificationData) pushData).createTime);
			break;
		default:
			currentId = ++notificationId;
			break;
		}

		mBuilder.setContentTitle(pushData.title).setContentText(pushData.content);
		// Request code 0 with FLAG_UPDATE_CURRENT means an existing pending intent that matches by
		// component and action, with extras ignored, gets its extras replaced. An older
		// notification with the same target therefore opens with the newest extras.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent).setWhen(System.currentTimeMillis())
				.setOngoing(false).setDefaults(Notification.DEFAULT_ALL).setSmallIcon(R.drawable.app_icon);
		Notification notification = mBuilder.getNotification();

		// 通知点击后自动消失
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mManager.notify(currentId, notification);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PrefsStore store = PrefsStore.getInstance(context);
		boolean isLogin = store.isLogin();
		// Logged-out users get nothing from this receiver, including the app's own parity and
		// business-order broadcasts.
		if (!isLogin) {
			return;
		}

		Bundle bundle = intent.getExtras();
		String action = intent.getAction();

		Log.d(TAG, "[MyReceiver] onReceive - " + action + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			// 不做处理

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {
			// 不做处理

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {
			// 不做处理
		} else if (ACTION_NOTIFY_PARITY.equals(action)) {
			BasePushData pushData = new BasePushData();
			String title = bundle.getString(TITLE);
			String content = bundle.getString(CONTENT);

			pushData.content = content;
			pushData.title = title;
			pushData.type = BasePushData.KEY_TYPE_NOTICE_ACTION;

			initNotification(context, pushData);
		} else if (ACTION_BUSINESS_ORDER.equals(action)) {
			// The notification text is built from the sales phone, and a missing amount extra
			// reads as 0.
			String salesPhone = bundle.getString(KEY_SALES_PHONE);

			PushPayData pushData = new PushPayData();
			pushData.title = "示例应用";
			pushData.content = "店员" + salesPhone + "希望您发来一个订单";
			pushData.sales = salesPhone;
			pushData.money = bundle.getDouble(KEY_PAY_VALUE, 0);
			pushData.orderNum = bundle.getString(KEY_ORDER_NUMBER);

			initNotification(context, pushData);
		}
	}
}
