/*
 * Static entry points to the SQLite click log: append an event string, read every row as one
 * ClickInfo with "" as the empty default, and delete rows up to an id.
 */
package com.lorretix.app.qiushi.util;

import android.content.Context;

import com.lorretix.app.qiushi.model.ClickInfo;

public class BBStatisticsUtil {

	public static ClickInfo getUploadData(Context context) {
		return SharedPreferencesUtil2.getStringValue(context, "");
	}

	public static void clearUploadData(Context context, int lastNumb) {
		SharedPreferencesUtil2.removeValues(context, lastNumb, null);
	}

	public static void setEvent(Context context, String uri) {
		SharedPreferencesUtil2.setValue(context, uri);
	}
}
