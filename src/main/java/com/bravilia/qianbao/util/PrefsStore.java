/*
 * Wraps one SharedPreferences file with typed getters and setters for login state, update details,
 * payment data, push intervals and display flags, each using its own fixed key. getInstance must
 * first be called with a non-null Context, because until then it returns null. Every setter writes
 * through commitEditor, and some keys are prefixed with the current login id so that their values
 * are kept per user.
 */
package com.bravilia.qianbao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Single holder for the "system_config" preferences file, opened in private mode.
 */
public final class PrefsStore
{

	private static PrefsStore instance = null;
	public Context context;
	public SharedPreferences prefs;

	private PrefsStore(Context ctx)
	{
		context = ctx;
		prefs = ctx.getSharedPreferences("system_config", Context.MODE_PRIVATE);
	}

	/**
	 * The first non-null Context wins and later ones are ignored.
	 */
	public static PrefsStore getInstance(Context ctx)
	{
		if (ctx != null && instance == null)
			instance = new PrefsStore(ctx);
		return instance;
	}

	public static void commitEditor(SharedPreferences.Editor editor)
	{
		if (editor != null)
		{
			// A null editor is ignored. From Gingerbread on, apply writes asynchronously, while
			// older systems use the blocking commit.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				editor.apply();
			else
				editor.commit();
		}
	}

	public final boolean isLogin()
	{
		return prefs.getBoolean("isLogin", false);
	}

	public final void setLoginFlag(boolean loggedIn)
	{
		commitEditor(prefs.edit().putBoolean("isLogin", loggedIn));
	}

	public final String getLoginName()
	{
		return prefs.getString("login_name", "");
	}

	public final void setLoginName(String name)
	{
		commitEditor(prefs.edit().putString("login_name", name));
	}

	public final String getLoginId()
	{
		// This defaults to "0" when no id is stored, so per-user keys then begin with "0".
		return prefs.getString("login_id", "0");
	}

	public final void setLoginId(String id)
	{
		commitEditor(prefs.edit().putString("login_id", id));
	}

	public final void setCoveredArea(String area)
	{
		commitEditor(prefs.edit().putString("covered_area", area));
	}

	public final void setHouseType(String houseType)
	{
		commitEditor(prefs.edit().putString("house_type", houseType));
	}

	public final void setAllParity(String allParity)
	{
		commitEditor(prefs.edit().putString("AllParity", allParity));
	}

	public final void savePayInfo(String phone, String money, String orderNum)
	{
		// Login id 42 gives the keys 42PayPhone, 42PayMoney and 42PayOrderNum. Each value is
		// written in its own edit, so the three are applied separately.
		String phoneKey = getLoginId() + "PayPhone";
		String moneyKey = getLoginId() + "PayMoney";
		String orderNumKey = getLoginId() + "PayOrderNum";
		commitEditor(prefs.edit().putString(phoneKey, phone));
		commitEditor(prefs.edit().putString(moneyKey, money));
		commitEditor(prefs.edit().putString(orderNumKey, orderNum));
	}

	public final void setCheckPassWord(boolean checkPassWord)
	{
		commitEditor(prefs.edit().putBoolean("isCheckPassWord", checkPassWord));
	}

	public final boolean isCheckPassWord()
	{
		return prefs.getBoolean("isCheckPassWord", false);
	}

	public final void setHaveNewMsg(boolean haveNewMsg)
	{
		// The flag is stored per user, for example under 42IsHaveNewMsg for login id 42.
		String key = getLoginId() + "IsHaveNewMsg";
		commitEditor(prefs.edit().putBoolean(key, haveNewMsg));
	}

	public final void setApkUrl(String url)
	{
		commitEditor(prefs.edit().putString("apkurl", url));
	}

	public final void setApkName(String name)
	{
		commitEditor(prefs.edit().putString("apkName", name));
	}

	public final void setApkNextVersion(String version)
	{
		commitEditor(prefs.edit().putString("apkNextversion", version));
	}

	public final void setForceUpdate(boolean forceUpdate)
	{
		commitEditor(prefs.edit().putBoolean("is_force_update", forceUpdate));
	}

	public final void setApkDescription(String description)
	{
		commitEditor(prefs.edit().putString("apkDescription", description));
	}

	public final void setUpdateClient(boolean updateClient)
	{
		commitEditor(prefs.edit().putBoolean("isUpDateClient", updateClient));
	}

	public final int getTalkInterval()
	{
		// The defaults of 30 for talk and 60 for normal apply until the keys are written.
		// PushIntervalParser compares server values against them.
		return prefs.getInt("i_talk_interval", 30);
	}

	public final int getNormalInterval()
	{
		return prefs.getInt("i_normal_interval", 60);
	}

	public final void setUnreadChatCount(int count)
	{
		commitEditor(prefs.edit().putInt("ChatMessageUnReaderCount", count));
	}

	public final int getUnreadChatCount()
	{
		return prefs.getInt("ChatMessageUnReaderCount", 0);
	}

	public final void setPlayFlag(int playFlag)
	{
		commitEditor(prefs.edit().putInt("play_flag", playFlag));
	}

	/**
	 * This defaults to true, so the coupon counts as not yet shown until the key is stored as
	 * false.
	 */
	public final boolean isFirstShowCoupon()
	{
		return prefs.getBoolean("isFirstShowCoupon103", true);
	}

	public final String getVirtualVoucher()
	{
		return prefs.getString("virtualVoucher", "");
	}

	public final String getAllParity()
	{
		return prefs.getString("AllParity", "");
	}

	public final int getAllParityFirstDateId()
	{
		// The key is spelled AllParityFristDateId, and any writer must use exactly the same
		// spelling.
		return prefs.getInt("AllParityFristDateId", 0);
	}
}
