/*
 * Stand-in for TencentOpenAPI of Tencent's sign-in and share SDK, which can't be had here: openid
 * makes the OpenId from the token and fails on an empty one; addShare logs what it shares and
 * succeeds.
 */
package com.tencent.tauth;

import android.os.Bundle;
import android.util.Log;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class TencentOpenAPI {

	private static final String TAG = "TencentOpenAPI";

	public static void openid(String accessToken, Callback callback) {
		if (accessToken == null || accessToken.length() == 0) {
			callback.onFail(-1, "access token is empty");
			return;
		}
		String openId = UUID.nameUUIDFromBytes(accessToken.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		callback.onSuccess(new OpenId(openId.toUpperCase()));
	}

	public static void addShare(String accessToken, String appId, String openId, Bundle share, Callback callback) {
		StringBuilder shared = new StringBuilder();
		for (String key : share.keySet()) {
			shared.append(' ').append(key).append('=').append(share.getString(key));
		}
		Log.i(TAG, "addShare app=" + appId + " openid=" + openId + shared);
		callback.onSuccess(share);
	}
}
