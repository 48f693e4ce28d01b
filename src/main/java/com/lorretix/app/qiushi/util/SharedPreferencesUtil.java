package com.lorretix.app.qiushi.util;

import android.content.Context;

import com.lorretix.app.qiushi.config.BreastMilkConstants;

/**
 * The user's settings, in the app's SharedPreferences file BreastMilkConstants.USER_INFO.
 */
public class SharedPreferencesUtil {

	public static String getStringValue(Context context, String key) {
		return context.getSharedPreferences(BreastMilkConstants.USER_INFO, Context.MODE_PRIVATE).getString(key, "");
	}
}
