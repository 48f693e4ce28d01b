/*
 * Turns a JSON answer into a plain holder of account fields, where only the login string and the
 * encoded id are required.
 */
package com.lorretix.app.qiushi.model;

import com.lorretix.app.qiushi.config.ShareKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user, read from the answer's fields named by ShareKeys.
 */
public class User {
	public String loginString;
	public String userEncodeId;
	public String nickname;
	public String email;
	public String gender;
	public String location;
	public String head;

	public static User parse(JSONObject json) throws JSONException {
		User user = new User();
		// getString throws JSONException when either of these two keys is absent, so an answer
		// without them fails the whole parse; the profile fields below fall back to an empty
		// string instead.
		user.loginString = json.getString(ShareKeys.Y_LOGIN_STRING);
		user.userEncodeId = json.getString(ShareKeys.Y_USER_ENCODE_ID);
		user.nickname = json.optString(ShareKeys.Y_NICKNAME);
		user.email = json.optString(ShareKeys.Y_EMAIL);
		user.gender = json.optString(ShareKeys.Y_GENDER);
		user.location = json.optString(ShareKeys.Y_LOCATION);
		user.head = json.optString(ShareKeys.Y_HEAD);
		return user;
	}
}
