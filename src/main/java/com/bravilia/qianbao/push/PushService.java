package com.bravilia.qianbao.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.app.chatparity.UnreadManager;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.util.PrefsStore;

/**
 * Polls the customer's mailbox while logged in. ACTION_START and ACTION_KEEPALIVE fetch it once
 * and arm the next keep-alive alarm (talk interval while a chat is open, else the normal one);
 * ACTION_STOP, or a start while logged out, stops the service. New quotes and chat messages are
 * stored, announced through UnreadManager (12 quotes, 11 messages) and shown as a notification
 * through MyReceiver.ACTION_NOTIFY_PARITY.
 */
public class PushService extends Service implements ResponseCallback {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// A null intent, as on a sticky restart, is treated as a keep-alive.
		String action = intent == null ? PushHelper.ACTION_KEEPALIVE : intent.getAction();
		// Logging out also cancels the alarm, so polling does not resume on its own.
		if (PushHelper.ACTION_STOP.equals(action) || !PrefsStore.getInstance(this).isLogin()) {
			PushHelper.delKeepAliveAlarm(this);
			stopSelf();
			return START_NOT_STICKY;
		}
		// Type 1 with no extra; the reply arrives in onSuccessful or onFailure below.
		HttpClient.request(new RequestParams(), new ResponseHandler(getApplicationContext(),
				ApiUrls.customerGetMailV2Url, 1, null, new MailParser(), this));
		PushHelper.setKeepAliveAlarm(this);
		// START_STICKY lets the system restart the service, and the null intent then polls again.
		return START_STICKY;
	}

	@Override
	public void onSuccessful(ApiResponse response) {
		MailParser.Mail mail = (MailParser.Mail) response.data;
		if (mail == null) {
			return;
		}
		Context context = getApplicationContext();
		ParityDatabase db = ParityDatabase.getInstance(context);
		// Everything is saved before any announcement, so listeners find the new rows.
		for (ParityInfo goods : mail.goods) {
			db.saveGoods(goods);
		}
		for (ParityInfo talk : mail.talks) {
			db.saveChatMsg(talk);
		}
		if (mail.talks.size() > 0) {
			PrefsStore.getInstance(context).setHaveNewMsg(true);
			UnreadManager.getInstance().notifyUnreadChanged(11);
		}
		if (mail.goods.size() > 0) {
			UnreadManager.getInstance().notifyUnreadChanged(12);
		}
		if (mail.goods.size() > 0 || mail.talks.size() > 0) {
			// Quotes take priority: with 2 quotes and 3 messages the text counts only the 2
			// quotes.
			String content = mail.goods.size() > 0 ? "您收到" + mail.goods.size() + "条新的商品报价"
					: "您收到" + mail.talks.size() + "条新的聊天消息";
			Intent intent = new Intent(MyReceiver.ACTION_NOTIFY_PARITY);
			// Limited to this app's package so only its own receiver gets it.
			intent.setPackage(context.getPackageName());
			intent.putExtra(MyReceiver.TITLE, "新窝比价");
			intent.putExtra(MyReceiver.CONTENT, content);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onFailure(ApiResponse response) {
		// The keep-alive alarm armed in onStartCommand brings the next attempt.
	}
}
