/*
 * Carries one user's login fields from a caller into preferences and clears them again. A caller
 * fills a LoginSession through its setters and passes it to login. login marks the user logged in,
 * resumes JPush and copies each non-empty field to PrefsStore; logout stops push, removes the
 * login keys and blanks the same slots. The avatar is written through setHouseType and the token
 * through setCoveredArea, and logout empties both.
 */
package com.bravilia.qianbao;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.bravilia.qianbao.network.HttpClient;
import com.bravilia.qianbao.push.PushHelper;
import com.bravilia.qianbao.util.PrefsStore;

import java.io.Serializable;

public final class LoginSession implements Serializable {
	private String userId = "";
	private String userName = "";
	private String token = "";
	private String avatar = "";
	private int userRole = 0;
	private int loginMode;

	public final void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
	}

	public final String getUserId() {
		return userId;
	}

	public final String getAvatar() {
		return avatar;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final void setToken(String token) {
		this.token = token;
	}

	public final void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public final void setUserRole(int userRole) {
		this.userRole = userRole;
	}

	public static void logout(Context context) {
		PrefsStore.getInstance(context).setUnreadChatCount(0);
		HttpClient.clearSession();
		PushHelper.stopPushService(context);
		JPushInterface.stopPush(context);
		// Each remove is committed through its own editor, so the four keys are cleared one at a
		// time rather than in a single batch.
		PrefsStore.commitEditor(PrefsStore.getInstance(context).prefs.edit().remove("isLogin"));
		PrefsStore.commitEditor(PrefsStore.getInstance(context).prefs.edit().remove("login_id"));
		PrefsStore.commitEditor(PrefsStore.getInstance(context).prefs.edit().remove("login_name"));
		PrefsStore.commitEditor(PrefsStore.getInstance(context).prefs.edit().remove("op_time"));
		PrefsStore.getInstance(context).setLoginId("");
		PrefsStore.getInstance(context).setLoginName("");
		PrefsStore.getInstance(context).setHouseType("");
		PrefsStore.getInstance(context).setCoveredArea("");
		PrefsStore.getInstance(context).setPlayFlag(0);
		PrefsStore.getInstance(context).setCheckPassWord(false);

	}

	public static void login(Context context, LoginSession session) {
		JPushInterface.resumePush(context);
		PrefsStore.commitEditor(PrefsStore.getInstance(context).prefs.edit().putBoolean("isLogin", true));
		String userId = session.userId;
		String userName = session.userName;
		String avatar = session.avatar;
		String token = session.token;

		// Empty fields are skipped, not blanked, so a session without a name keeps the name stored
		// by an earlier login.
		if (!TextUtils.isEmpty(userId)) {
			PrefsStore.getInstance(context).setLoginId(userId);
		}
		// 判断钱包是否设置过密码
		if (!PrefsStore.getInstance(context).isCheckPassWord()) {
			// The wallet password flag only turns on here: role 1 sets it when it is unset. Other
			// roles leave it as it is until logout clears it.
			if (session.userRole == 1) {
				PrefsStore.getInstance(context).setCheckPassWord(true);
			}
		}
		if (!TextUtils.isEmpty(userName)) {
			PrefsStore.getInstance(context).setLoginName(userName);
		}

		if (!TextUtils.isEmpty(avatar)) {
			PrefsStore.getInstance(context).setHouseType(avatar);
		}
		if (!TextUtils.isEmpty(token)) {
			PrefsStore.getInstance(context).setCoveredArea(token);
		}

		// Only mode 1 writes the play flag. Other modes keep whatever value is stored, which
		// logout resets to 0.
		if (session.loginMode == 1) {
			PrefsStore.getInstance(context).setPlayFlag(1);
		}

	}

}
