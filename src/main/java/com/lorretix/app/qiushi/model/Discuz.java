/*
 * Carries one forum topic parsed from a JSON object; parse requires id, throwing JSONException
 * without it, and lets every other field fall back to 0 or an empty string when absent.
 */
package com.lorretix.app.qiushi.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Discuz {
	public int id;
	public int groupId;
	public String title;
	public String content;
	public String nickname;
	public int replyCount;

	public static Discuz parse(JSONObject json) throws JSONException {
		Discuz discuz = new Discuz();
		discuz.id = json.getInt("id");
		discuz.groupId = json.optInt("group_id");
		discuz.title = json.optString("title");
		discuz.content = json.optString("content");
		discuz.nickname = json.optString("nickname");
		discuz.replyCount = json.optInt("reply_count");
		return discuz;
	}
}
