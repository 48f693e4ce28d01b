package com.lorretix.app.qiushi.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the inbox or the outbox; nickname is the other party's.
 */
public class Message {
	public int _id;
	public String nickname;
	public String content;
	public String time;

	public static Message parse(JSONObject json) throws JSONException {
		Message message = new Message();
		message._id = json.getInt("id");
		message.nickname = json.optString("nickname");
		message.content = json.optString("content");
		message.time = json.optString("time");
		return message;
	}
}
