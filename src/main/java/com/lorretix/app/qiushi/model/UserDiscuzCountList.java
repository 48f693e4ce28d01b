package com.lorretix.app.qiushi.model;

import org.json.JSONObject;

/**
 * How many topics a user posted, replied to and keeps as favourites.
 */
public class UserDiscuzCountList {
	public int discuzCount;
	public int replyCount;
	public int favCount;

	public static UserDiscuzCountList parse(JSONObject json) {
		UserDiscuzCountList counts = new UserDiscuzCountList();
		counts.discuzCount = json.optInt("discuz_count");
		counts.replyCount = json.optInt("reply_count");
		counts.favCount = json.optInt("fav_count");
		return counts;
	}
}
