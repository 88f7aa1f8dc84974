/*
 * Runs one chat with a shop clerk identified by groupInfo's question value, which also serves as
 * the clerk's phone in every request, the local message store and the ban preference key. initView
 * reads the chat from the "group" intent extra and loads the stored messages. Text sends, the ban
 * action, the shop-info lookup and image uploads each go through HttpClient with a numeric type
 * that onSuccessful switches on: 1 text, 2 ban, 4 image, 107 shop info. A text message is stored
 * and shown as sending before its request and is marked sent when the reply returns, while an
 * image message is stored only after its upload succeeds. The activity registers with
 * UnreadManager on creation and removes itself on destroy.
 */
package com.bravilia.qianbao.app.chatparity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravilia.qianbao.ApiUrls;
import com.bravilia.qianbao.R;
import com.bravilia.qianbao.app.base.BaseFragmentActivity;
import com.bravilia.qianbao.app.chatparity.model.ParityInfo;
import com.bravilia.qianbao.app.interact.ShopInfoActivity;
import com.bravilia.qianbao.app.pay.model.SalesInfo;
import com.bravilia.qianbao.app.pay.parser.PayDetailParser;
import com.bravilia.qianbao.database.ParityDatabase;
import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.network.ResponseCallback;
import com.bravilia.qianbao.network.http.RequestParams;
import com.bravilia.qianbao.network.http.ResponseHandler;
import com.bravilia.qianbao.parser.ApiResponse;
import com.bravilia.qianbao.util.CameraPicker;
import com.bravilia.qianbao.util.DialogHelper;
import com.bravilia.qianbao.util.NetworkUtil;
import com.bravilia.qianbao.util.PhoneDialer;
import com.bravilia.qianbao.util.PrefsStore;
import com.bravilia.qianbao.util.StoragePaths;
import com.bravilia.qianbao.util.image.ImageLoader;
import com.bravilia.qianbao.widget.ChatFunctionView;
import com.bravilia.qianbao.widget.ChatListView;
import com.bravilia.qianbao.widget.IconTitleToast;
import com.bravilia.qianbao.widget.KeyboardListenRelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ChatMsgActivity extends BaseFragmentActivity implements
		View.OnClickListener, UnreadCountListener, ResponseCallback {

	private ImageView menuButton;
	private TextView leftTextView; // 左文本

	private EditText inputEdit;
	private View sendButton;
	private ChatListView listView;
	private ChatMsgAdapter adapter;
	/**
	 * Messages of the open chat as ParityInfo objects, cast on each read; loadMessages and the
	 * image reply replace the whole list from the database, while a text send appends to it.
	 */
	ArrayList messages = new ArrayList();

	private KeyboardListenRelativeLayout keyboardLayout;
	private ChatFunctionView functionMenu;
	/**
	 * The chat being shown, read from the intent's "group" extra in initView; its seller and goods
	 * fields are copied onto every outgoing message.
	 */
	ParityInfo groupInfo;
	/**
	 * Photo dialog, built on the first tap of layout1 and shown again on later taps.
	 */
	Dialog dialog;
	/**
	 * The image message saved after the last upload, a new object each time.
	 */
	ParityInfo sentMessage;
	/**
	 * Mirrors a preference keyed by login id plus clerk phone: true after a ban succeeds, false
	 * again after any text send succeeds, and written back by updateMenuState each time.
	 */
	private boolean shopBanned = false; // 店员是否被禁止了

	// 上传图片消息
	static void uploadImage(ChatMsgActivity activity, File file) {
		// Posts the clerk phone and the image file as request type 4, so the reply reaches
		// onSuccessful's image branch with this activity as callback. If the file cannot be
		// opened, the exception is only logged and the request is still sent without the file.
		RequestParams params = new RequestParams();
		try {
			params.put("sales_phone", activity.groupInfo.getQuestion());
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpClient.send(params, new ResponseHandler(activity,
				ApiUrls.customerSendImageUrl, 4, null, new UrlInfoParser(
						activity), activity));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_msg_layout);
		// Marks this clerk's stored messages read before the unread change is announced.
		ParityDatabase.getInstance(this).markChatMsgsRead(
				groupInfo.getQuestion());
		UnreadManager.getInstance().notifyUnreadChanged(14);
		UnreadManager.getInstance().addListener(this);

		// 查询店员是否被拉黑了
		String phone = groupInfo.getQuestion();
		// The ban flag is restored under login id plus phone, e.g. login id "u7" and phone "139"
		// give the key "u7139"; a missing key means not banned.
		PrefsStore store = PrefsStore.getInstance(context);
		String key = store.getLoginId() + phone;
		shopBanned = store.prefs.getBoolean(key, false);
		// Sets the menu icon for the restored flag, which also writes the same value back.
		updateMenuState();
	}

	/**
	 * Closes the function menu and clears the keyboard layout's hide lock that opening the menu
	 * set; every path that closes the menu goes through here.
	 */
	private void hideFunctionMenu() {
		functionMenu.setVisibility(View.GONE);
		keyboardLayout.setHideLocked(false);
	}

	/**
	 * The list is replaced rather than changed in place, then the adapter is refreshed and
	 * scrolled to the end.
	 */
	final void loadMessages() {
		messages = ParityDatabase.getInstance(this).getChatMsgs(groupInfo.getQuestion());
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount());
	}

	/**
	 * Shows the disabled tool icon while banned, then stores the flag under the same
	 * login-id-plus-phone key that onCreate reads, so the state holds when the chat is reopened.
	 */
	private void updateMenuState() {
		if (shopBanned) {
			menuButton.setImageResource(R.drawable.kb_tool_icon_unable);
		} else {
			menuButton.setImageResource(R.drawable.kb_tool);
		}
		// 记录店员是否被拉黑
		String phone = groupInfo.getQuestion();
		PrefsStore store = PrefsStore.getInstance(context);
		String key = store.getLoginId() + phone;
		PrefsStore.commitEditor(store.prefs.edit().putBoolean(key, shopBanned));
	}

	@Override
	protected final void initView() {
		// Every later method reads groupInfo, so this extra must hold a ParityInfo.
		groupInfo = (ParityInfo) getIntent().getSerializableExtra("group");
		((TextView) findViewById(R.id.titleview)).setText(groupInfo
				.getSellerName());

		TextView descView = (TextView) findViewById(R.id.desc);
		descView.setText(groupInfo.getSellerId());
		descView.setVisibility(View.VISIBLE);

		leftTextView = (TextView) findViewById(R.id.leftText);
		leftTextView.setText("返回");

		ImageView leftIcon = (ImageView) findViewById(R.id.left_icon);
		leftIcon.setImageResource(R.drawable.back_btn_icon);
		leftIcon.setVisibility(View.VISIBLE);
		leftTextView.setVisibility(View.VISIBLE);

		View leftLayout = findViewById(R.id.left_layout);
		leftLayout.setOnClickListener(this);
		ImageView infoView = (ImageView) findViewById(R.id.information);
		// The shop-info button and its slide-in tip appear only when viewCount and level both
		// equal 1; otherwise the button stays hidden and the type-107 lookup cannot start.
		if (groupInfo.getViewCount() == 1 && groupInfo.getLevel() == 1) {
			infoView.setVisibility(View.VISIBLE);
			infoView.setOnClickListener(this);
			// 添加动画
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.top_in);
			View v = findViewById(R.id.tips);
			v.startAnimation(animation);
			v.setVisibility(View.VISIBLE);
		} else {
			infoView.setVisibility(View.GONE);
		}

		keyboardLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboard);
		listView = (ChatListView) findViewById(R.id.listView);
		adapter = new ChatMsgAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ChatScrollListener(this));

		sendButton = findViewById(R.id.chat_send_btn);
		inputEdit = (EditText) findViewById(R.id.editText1);

		sendButton.setOnClickListener(this);
		inputEdit.setOnClickListener(this);

		functionMenu = (ChatFunctionView) findViewById(R.id.chat_menu);
		menuButton = (ImageView) findViewById(R.id.chat_menu_btn);
		menuButton.setOnClickListener(this);
		findViewById(R.id.layout1).setOnClickListener(this);
		findViewById(R.id.layout2).setOnClickListener(this);
		findViewById(R.id.layout3).setOnClickListener(this);
		findViewById(R.id.layout4).setOnClickListener(this);

		// Done last, after the adapter is attached, because loadMessages refreshes and scrolls it.
		loadMessages();
	}

	@Override
	protected final void initListener() {
	}

	@Override
	public final void onCountChanged(int type) {
		// Posted through runOnUiThread so the refresh runs on the UI thread whichever thread
		// reports the change.
		runOnUiThread(new ChatRefreshTask(this, type));
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final String getPageName() {
		return getString(R.string.page_chat);
	}

	@Override
	protected void onResume() {
		// Global flag, true only while this screen is resumed.
		ApiUrls.isChatInForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		ApiUrls.isChatInForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the addListener call in onCreate.
		UnreadManager.getInstance().removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editText1:
			if (functionMenu.getVisibility() == View.VISIBLE) {
				hideFunctionMenu();
			}
			break;
		case R.id.left_layout:
			finish();
			break;
		// Asks for the clerk's sales info as type 107 behind a loading dialog, which onSuccessful
		// or onFailure dismisses.
		case R.id.information: {
			String phone = groupInfo.getQuestion();
			getLoadingDialog().showMessageRes(R.string.tips_msg_loading);
			RequestParams params = new RequestParams();
			params.add("sales", phone);
			HttpClient.send(params, new ResponseHandler(context,
					ApiUrls.salesInfoUrl, 107, null, new PayDetailParser(), this));
		}
			break;
		case R.id.chat_menu_btn:
			// Toggles the menu; opening it hides the soft keyboard and sets the layout's hide
			// lock, which hideFunctionMenu later clears.
			if (functionMenu.getVisibility() == View.VISIBLE) {
				hideFunctionMenu();
			} else {
				functionMenu.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				keyboardLayout.setHideLocked(true);
			}
			break;
		case R.id.chat_send_btn: {
			// Empty or whitespace-only input and a missing network stop here, before anything is
			// stored or sent.
			String content = inputEdit.getText().toString().trim();
			// Used both as the stored message's create time and as the request's extra, so the
			// type-1 reply can find this message again.
			long time = System.currentTimeMillis();
			if (TextUtils.isEmpty(content)) {
				IconTitleToast.makeText(context, "内容不能为空", Toast.LENGTH_LONG).show();
				break;
			}
			if (!NetworkUtil.isNetworkAvailable(this)) {
				IconTitleToast.makeText(context, R.string.network_error_new)
						.show();
				break;
			}

			RequestParams params = new RequestParams();
			params.put("content", content);
			params.put("sales_phone", groupInfo.getQuestion());
			// 待插入到数据库的
			ParityInfo parity = new ParityInfo();
			// Local copy of the outgoing text; selected marks it as sent by the user, and deleted
			// marks it as still sending until the reply clears it.
			parity.setVisible(false);
			parity.setType(0);
			parity.setTitle(content);
			parity.setCreateTime(time);
			parity.setQuestion(groupInfo.getQuestion());
			parity.setSellerName(groupInfo.getSellerName());
			parity.setSellerId(groupInfo.getSellerId());

			parity.setViewCount(groupInfo.getViewCount());
			parity.setLevel(groupInfo.getLevel());
			parity.setStatus(groupInfo.getStatus());
			parity.setReplyCount(groupInfo.getReplyCount());

			parity.setGoodsName(groupInfo.getGoodsName());
			parity.setLikeCount(groupInfo.getLikeCount());
			parity.setCategoryName(groupInfo.getCategoryName());
			parity.setSelected(true);
			parity.setDeleted(true); // 代表正在发送
			messages.add(messages.size(), parity);
			// Stored before the request is made, and the row is appended to the list directly
			// instead of reloading it.
			ParityDatabase.getInstance(this).saveChatMsg(parity);
			UnreadManager.getInstance().notifyUnreadChanged(11);
			adapter.notifyDataSetChanged();
			// Scrolls to the new last row, index count - 1.
			listView.setSelection(adapter.getCount() - 1);
			inputEdit.setText("");
			HttpClient
					.send(params, new ResponseHandler(this,
							ApiUrls.customerSendTextV2Url, 1, time,
							new EmptyInfoParser(this), this));
		}
			break;
		case R.id.layout1:
			// Built on the first tap and reused after that.
			if (dialog == null) {
				dialog = DialogHelper.showPhotoDialog(this);
			} else {
				dialog.show();
			}
			if (functionMenu.getVisibility() == View.VISIBLE) {
				hideFunctionMenu();
			}
			break;
		case R.id.layout2:
			PhoneDialer.dial(this, groupInfo.getQuestion());
			if (functionMenu.getVisibility() == View.VISIBLE) {
				hideFunctionMenu();
			}
			break;
		case R.id.layout3:
			if (functionMenu.getVisibility() == View.VISIBLE) {
				hideFunctionMenu();
			}
			break;
		case R.id.layout4:
			// Asks the server to block this clerk as type 2; only onSuccessful's type-2 branch
			// sets shopBanned, so a failed request leaves the menu as it was.
			RequestParams params = new RequestParams();
			params.put("user_phone", groupInfo.getQuestion());
			HttpClient.send(params, new ResponseHandler(this,
					ApiUrls.forbidBusinessV2Url, 2, null, new ForbidBusinessParser(this),
					this));
			if (functionMenu.getVisibility() == View.VISIBLE) {
				hideFunctionMenu();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String filePath = null;
		// Destination for the processed image: a cache-dir file named by the current milliseconds,
		// e.g. <cache>/1234.jpg.
		String destFilePath = StoragePaths.getCacheDir() + "/"
				+ System.currentTimeMillis() + ".jpg";
		// 显示加载状态
		getLoadingDialog().showUploading();

		// The uploading dialog is already showing, so the empty-path branch below must dismiss it.
		// Request 102 turns a gallery URI into a file path through MediaStore, and request 103
		// uses the capture URI's path. A cancelled result or any other request code leaves
		// filePath null.
		if (requestCode == 102 && resultCode == Activity.RESULT_OK
				&& data != null) {
			Uri originalUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(originalUri, proj, null,
					null, null);
			// A null cursor or one without a row leaves filePath null, which ends in the failure below.
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					filePath = cursor.getString(column_index);
				}
				cursor.close();
			}
		} else if (requestCode == 103 && resultCode == Activity.RESULT_OK
				&& CameraPicker.getInstance().createCaptureUri() != null) {
			filePath = CameraPicker.getInstance().createCaptureUri().getPath();
		}

		if (TextUtils.isEmpty(filePath)) {
			IconTitleToast.makeText(context, "图片获取失败", Toast.LENGTH_LONG).show();
			dismissLoadingDialog();
		} else {
			// The bitmap work runs on a new thread, and the dialog stays up during it.
			new Thread(new BitmapLoadTask(this, filePath, destFilePath))
					.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the menu is open, back only closes it; super is skipped, so the activity stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& functionMenu.getVisibility() == View.VISIBLE) {
			hideFunctionMenu();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFailure(ApiResponse result) {
		// Dismissed first so every failure ends the loading dialog; the server's message is shown
		// when present, otherwise the generic network text.
		dismissLoadingDialog();
		if (!TextUtils.isEmpty(result.errorMsg)) {
			IconTitleToast.makeText(context, result.errorMsg, Toast.LENGTH_LONG).show();
		} else {
			IconTitleToast.makeText(context, R.string.network_error_new).show();
		}
	}

	@Override
	public void onSuccessful(ApiResponse result) {
		dismissLoadingDialog();
		switch (result.type) {
		case 1: // 发送文字
			try {
				// The extra is the send time passed with the request, e.g. 5000L becomes "5000"
				// and parses back to 5000; a null extra becomes "null", fails to parse and is only
				// logged.
				String time = String.valueOf(result.extra);
				long t = Long.parseLong(time.trim());
				if (t != 0) {
					// Searches from the newest row and clears the sending flag on the first match,
					// so if two messages share a millisecond only the later one changes; a time of
					// zero skips the search.
					for (int i = messages.size() - 1; i >= 0; i--) {
						if (((ParityInfo) messages.get(i)).getCreateTime() == t) {
							((ParityInfo) messages.get(i)).setDeleted(false);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Any delivered text counts as the clerk no longer being banned, and the preference is
			// written again.
			shopBanned = false;
			updateMenuState();
			break;
		case 2: // 禁言
			IconTitleToast.makeText(context, "已禁止该店员给自己发送消息", Toast.LENGTH_LONG).show();

			// Set only after the server confirms; updateMenuState shows the disabled icon and
			// stores the flag.
			shopBanned = true;
			updateMenuState();
			break;
		case 4: // 发送图片
			// For type 4 the parser's data is the server's picture id, which is stored in goodsId.
			String picId = (String) result.data;
			dismissLoadingDialog();
			// A new message carries the chat's fields, as a text message does; groupInfo stays as it is.
			sentMessage = new ParityInfo();
			sentMessage.setQuestion(groupInfo.getQuestion());
			sentMessage.setSellerName(groupInfo.getSellerName());
			sentMessage.setSellerId(groupInfo.getSellerId());
			sentMessage.setViewCount(groupInfo.getViewCount());
			sentMessage.setLevel(groupInfo.getLevel());
			sentMessage.setStatus(groupInfo.getStatus());
			sentMessage.setReplyCount(groupInfo.getReplyCount());
			sentMessage.setGoodsName(groupInfo.getGoodsName());
			sentMessage.setLikeCount(groupInfo.getLikeCount());
			sentMessage.setCategoryName(groupInfo.getCategoryName());
			sentMessage.setCreateTime(System.currentTimeMillis());
			sentMessage.setTag(null);
			sentMessage.setGoodsId(picId);
			sentMessage.setType(4);
			sentMessage.setVisible(false);
			sentMessage.setUpdateTime(System.currentTimeMillis());
			sentMessage.setDeleted(true); // 代表正在发送
			sentMessage.setSelected(true); // 代表是用户发送的
			// Saved first, then the whole list is reloaded from the database, so the new row
			// appears in stored order.
			ParityDatabase.getInstance(context).saveChatMsg(sentMessage);
			messages = ParityDatabase.getInstance(context).getChatMsgs(
					groupInfo.getQuestion());
			adapter.notifyDataSetChanged();
			ImageLoader.getInstance().setPaused(false);
			listView.setSelection(adapter.getCount() - 1);
			UnreadManager.getInstance().notifyUnreadChanged(11);
			break;
		// 店员的店铺信息
		case 107: {
			SalesInfo info = (SalesInfo) result.data;
			// Trial clerks and clerks without a shop get a notice; only otherwise does
			// ShopInfoActivity open, with the shop id passed as a string.
			if (info.isTrial || !info.hasShop) {
				IconTitleToast.makeText(context, "该店员为试合作店员，暂无法查看店铺信息。", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent intent = new Intent(this, ShopInfoActivity.class);
				intent.putExtra("shop_id", String.valueOf(info.shopId));
				intent.putExtra("category_name", info.categoryName);
				startActivity(intent);
			}
		}
			break;
		default:
			break;
		}

	}

}
