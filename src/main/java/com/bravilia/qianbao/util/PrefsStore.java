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

	public static PrefsStore getInstance(Context ctx)
	{
		// The first non-null context wins, and later contexts are ignored. A null context before
		// initialization returns null.
		if (ctx != null && instance == null)
			instance = new PrefsStore(ctx);
		return instance;
	}

	public static void commitEditor(android.content.SharedPreferences.Editor editor)
	{
		if (editor != null)
		{
			boolean flag;
			// apply() exists only from API 9. On older devices the synchronous commit() is used
			// instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				flag = true;
			else
				flag = false;
			if (flag)
				editor.apply();
			else
				editor.commit();
		}
	}

	public final boolean isLogin()
	{
		return prefs.getBoolean("isLogin", false);
	}

	public final void setLoginFlag(boolean flag)
	{
		commitEditor(prefs.edit().putBoolean("isLogin", flag));
	}

	public final String getLoginName()
	{
		return prefs.getString("login_name", "");
	}

	public final void setLoginName(String s)
	{
		commitEditor(prefs.edit().putString("login_name", s));
	}

	public final String getLoginId()
	{
		// "0" means no logged-in user. Per-user keys built from this id fall back to the "0"
		// prefix.
		return prefs.getString("login_id", "0");
	}

	public final void setLoginId(String s)
	{
		commitEditor(prefs.edit().putString("login_id", s));
	}

	public final void setCoveredArea(String s)
	{
		commitEditor(prefs.edit().putString("covered_area", s));
	}

	public final void setHouseType(String s)
	{
		commitEditor(prefs.edit().putString("house_type", s));
	}

	public final void setAllParity(String s)
	{
		commitEditor(prefs.edit().putString("AllParity", s));
	}

	public final void savePayInfo(String s, String s1, String s2)
	{
		// Keys are prefixed with the login id, for example id 42 gives "42PayPhone", so each user
		// keeps separate pay data.
		String s3 = (new StringBuilder(String.valueOf(getLoginId()))).append("PayPhone").toString();
		String s4 = (new StringBuilder(String.valueOf(getLoginId()))).append("PayMoney").toString();
		String s5 = (new StringBuilder(String.valueOf(getLoginId()))).append("PayOrderNum").toString();
		// The three values are written with three separate edits, so they are not stored
		// atomically.
		commitEditor(prefs.edit().putString(s3, s));
		commitEditor(prefs.edit().putString(s4, s1));
		commitEditor(prefs.edit().putString(s5, s2));
	}

	public final void setCheckPassWord(boolean flag)
	{
		commitEditor(prefs.edit().putBoolean("isCheckPassWord", flag));
	}

	public final boolean isCheckPassWord()
	{
		return prefs.getBoolean("isCheckPassWord", false);
	}

	public final void setHaveNewMsg(boolean flag)
	{
		// The flag is per user because its key carries the login id prefix.
		String s = (new StringBuilder(String.valueOf(getLoginId()))).append("IsHaveNewMsg").toString();
		commitEditor(prefs.edit().putBoolean(s, flag));
	}

	public final void setApkUrl(String s)
	{
		commitEditor(prefs.edit().putString("apkurl", s));
	}

	public final void setApkName(String s)
	{
		commitEditor(prefs.edit().putString("apkName", s));
	}

	public final void setApkNextVersion(String s)
	{
		commitEditor(prefs.edit().putString("apkNextversion", s));
	}

	public final void setForceUpdate(boolean flag)
	{
		commitEditor(prefs.edit().putBoolean("is_force_update", flag));
	}

	public final void setApkDescription(String s)
	{
		commitEditor(prefs.edit().putString("apkDescription", s));
	}

	public final void setUpdateClient(boolean flag)
	{
		commitEditor(prefs.edit().putBoolean("isUpDateClient", flag));
	}

	public final int getTalkInterval()
	{
		// The default is 30 when the server has never set a value. PushIntervalParser compares
		// against this value.
		return prefs.getInt("i_talk_interval", 30);
	}

	public final int getNormalInterval()
	{
		// The default is 60 when nothing is stored.
		return prefs.getInt("i_normal_interval", 60);
	}

	public final void setUnreadChatCount(int i)
	{
		commitEditor(prefs.edit().putInt("ChatMessageUnReaderCount", i));
	}

	public final int getUnreadChatCount()
	{
		return prefs.getInt("ChatMessageUnReaderCount", 0);
	}

	public final void setPlayFlag(int i)
	{
		commitEditor(prefs.edit().putInt("play_flag", i));
	}

	public final boolean isFirstShowCoupon()
	{
		// Defaults to true, so a fresh install counts as the first showing.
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
		return prefs.getInt("AllParityFristDateId", 0);
	}
}
