/*
 * Stand-in for TDebug of Tencent's sign-in and share SDK, which can't be had here: msg shows a
 * toast.
 */
package com.tencent.tauth.http;

import android.content.Context;
import android.widget.Toast;

public class TDebug {

	public static void msg(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
