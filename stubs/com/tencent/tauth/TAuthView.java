/*
 * Stand-in for TAuthView of Tencent's sign-in and share SDK, which can't be had here. It asks no
 * one: once started it answers with the broadcast com.tencent.auth.BROWSER carrying a new
 * access_token and expires_in, and closes.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class TAuthView extends Activity {

	public static final String AUTH_BROADCAST = "com.tencent.auth.BROWSER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		Log.i("TAuthView", "authorize client_id=" + request.getStringExtra("client_id") + " scope="
				+ request.getStringExtra("scope") + " callback=" + request.getStringExtra("callback"));
		Intent answer = new Intent(AUTH_BROADCAST);
		answer.putExtra("access_token", UUID.randomUUID().toString().replace("-", ""));
		answer.putExtra("expires_in", "7776000");
		sendBroadcast(answer);
		finish();
	}
}
