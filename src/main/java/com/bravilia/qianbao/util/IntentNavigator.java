/*
 * Starts the main tab screen or the login screen, with launch flags chosen for each entry point.
 */
package com.bravilia.qianbao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravilia.qianbao.app.MainTabActivity;
import com.bravilia.qianbao.app.login.LoginActivity;

public final class IntentNavigator
{

	public static void openMainTab(Activity activity)
	{
		Intent intent = new Intent(activity, MainTabActivity.class);
		// CLEAR_TOP finishes the activities above an existing MainTabActivity in the task instead
		// of stacking a new copy on them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public static void openLogin(Context context)
	{
		Intent intent = new Intent(context, LoginActivity.class);
		// REORDER_TO_FRONT brings an existing LoginActivity in the task to the front instead of
		// creating another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	public static void openMainTabAt(Context context, int tabIndex)
	{
		Intent intent = new Intent(context, MainTabActivity.class);
		// NEW_TASK lets a non-Activity context start the screen. The chosen tab travels in the
		// tabIndex extra.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("tabIndex", tabIndex);
		context.startActivity(intent);
	}
}
