/*
 * Converts dp to pixels and sets the launcher unread badge.
 */
package com.bravilia.qianbao.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.bravilia.qianbao.util.badge.BadgeException;
import com.bravilia.qianbao.util.badge.BadgeHelper;

public final class DisplayUtil
{

	public static int dpToPx(Context context, int dp)
	{
		// Multiplying before dividing keeps integer precision. For example, 10 dp at 480 dpi gives
		// 4800 / 160 = 30 px, while 1 dp at 240 dpi gives 1 because the fraction is dropped.
		return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
	}

	public static void setUnreadBadge(Context context, int count)
	{
		// The count is clamped to the range 0 to 99, so 150 becomes 99 and -3 becomes 0.
		if (count > 99)
			count = 99;
		else
		if (count < 0)
			count = 0;
		try
		{
			// A BadgeException is swallowed, so callers never see a badge failure.
			BadgeHelper.setBadgeCount(context.getApplicationContext(), count);
		}
		catch (BadgeException e) { }
	}
}
