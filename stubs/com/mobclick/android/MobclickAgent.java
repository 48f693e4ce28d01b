/*
 * Stand-in for the MobclickAgent of the analytics SDK, which can't be had here: it logs what it
 * is given and sends nothing.
 */
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void reportError(Context context, String error) {
		Log.e(TAG, "reportError " + error);
	}
}
