/*
 * Wraps each call to the forum web API in a static method. Each method builds form pairs whose
 * "action" key names the server operation, posts them through LorretixHttp and reads the JSON
 * reply into a new DataResult. Replies go to the main API host, to a separate upload host for
 * photo files, and over HTTPS for login, registration and account binding. A server "status" of 0
 * means success, and on success most methods put a typed value into data: a Boolean, a list of
 * Discuz or Message, an InOutBox, a User, a photo id or an avatar URL. The checked exceptions that
 * each handler catches become local status codes 1 to 5 with a fixed message instead of being
 * thrown. postPhoto and postPhotoForMain return the photo id that postDiscuz, postReply and
 * postPhotoForMainResult accept as photoId.
 */
package com.lorretix.app.qiushi.ctr;

import android.util.Log;

import com.lorretix.app.qiushi.config.BreastMilkConstants;
import com.lorretix.app.qiushi.exception.ServerException;
import com.lorretix.app.qiushi.model.Discuz;
import com.lorretix.app.qiushi.model.InOutBox;
import com.lorretix.app.qiushi.model.Message;
import com.lorretix.app.qiushi.model.MessageType;
import com.lorretix.app.qiushi.model.Source;
import com.lorretix.app.qiushi.model.User;
import com.lorretix.app.qiushi.model.UserDiscuzCountList;
import com.lorretix.app.qiushi.net.LorretixHttp;
import com.lorretix.app.qiushi.util.DataResult;
import com.lorretix.app.qiushi.util.ExceptionUtil;
import com.lorretix.app.qiushi.util.Md5Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields of its own, so calls share no state. TAG, used in every
 * log call, is not declared here and so is inherited from BaseController.
 */
public class LorretixController extends BaseController {

	/**
	 * 发表帖子
	 * 
	 * @return
	 */
	public static DataResult postDiscuz(String loginString, int group_id, String title, String content, int photoId,
			String birthday) {
		// Creates a post. result.data becomes true only for server status 0 and false for any
		// other server status. It stays unset when a local exception occurs or when the reply
		// lacks "status".
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "post_discuz"));
		// A non-zero group_id targets that group and the birthday is not sent. A group_id of 0
		// sends the birthday instead, so exactly one of the two keys goes to the server.
		if (group_id != 0) {
			nameValuePairs.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));
		} else {
			nameValuePairs.add(new BasicNameValuePair("birthday", birthday));
		}
		// Unlike the list methods, the login string is sent here even when null or empty.
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		nameValuePairs.add(new BasicNameValuePair("title", title));
		nameValuePairs.add(new BasicNameValuePair("content", content));
		// A photoId of 0 means no attached photo. A non-zero value is expected to be an id
		// returned in data by postPhoto.
		if (photoId != 0) {
			nameValuePairs.add(new BasicNameValuePair("photo_id", String.valueOf(photoId)));
		}
		try {
			// Blocking network call. Whatever LorretixHttp throws is sorted by the catch clauses
			// below, so the method itself does not throw these checked exceptions.
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			// A reply body that is not a JSON object throws JSONException here and ends as local
			// status 5.
			JSONObject jsonObj = new JSONObject(jsonString);
			// Without a "status" key nothing is copied, and status, data and message keep the
			// defaults DataResult gives them.
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					result.data = true;
				} else {
					result.data = false;
				}

				// The server message is copied for both success and failure, so a caller can show
				// it either way.
				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		// The caller tells the outcome apart by status alone: 0 for success, any other server
		// code, or the local codes 1 to 5 set above.
		return result;
	}

	/**
	 * 获取用户的未读消息数量
	 * 
	 * @return
	 */
	public static DataResult getUnreadMessageCount(String loginString) {
		// Fetches the inbox total, outbox total and unread count for the logged-in user in one
		// request.
		DataResult result = new DataResult();
		// The InOutBox is created before the request. A success reply that lacks some count keys
		// therefore still yields an InOutBox, with those fields left at their defaults.
		InOutBox inOutBox = new InOutBox();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "get_user_unread_message_count"));
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					// The counts are read with getString, which turns a JSON number into its text,
					// so both 3 and "3" arrive as "3".
					if (jsonObj.has("inbox_total_count")) {
						inOutBox.inboxTotalCount = jsonObj.getString("inbox_total_count");
					}
					if (jsonObj.has("outbox_total_count")) {
						inOutBox.outboxTotalCount = jsonObj.getString("outbox_total_count");
					}
					if (jsonObj.has("user_unread_count")) {
						inOutBox.unreadCount = jsonObj.getString("user_unread_count");
					}
					// data is set only on status 0. On any other status it stays unset rather than
					// holding an empty InOutBox.
					result.data = inOutBox;
				}
				// The message is copied whatever the status, as in the other methods.
				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 获取帖子列表
	 * 
	 * @return
	 */
	public static DataResult getDiscuzList(String loginString, int group_id, int page, String orderby, boolean is_elite,
			int province_id, int city_id, String birthday,String sl) {
		// Requests one page of posts. Every filter is optional: it is left out of the form when it
		// is 0, null, false or empty, and the server then applies its own default.
		DataResult result = new DataResult();
		// Filled only when the reply carries a "list" array. The same list object becomes
		// result.data.
		ArrayList<Discuz> discuzList = new ArrayList<Discuz>();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "get_discuz_list"));

		if (group_id != 0) {
			// A group_id of 0 means all groups, so no group key is sent.
			nameValuePairs.add(new BasicNameValuePair("group_id", String.valueOf(group_id)));
		}

		// The page number is always sent, even when zero.
		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));
		if (province_id != 0) {
			nameValuePairs.add(new BasicNameValuePair("province_id", String.valueOf(province_id)));
		}
		if (city_id != 0) {
			// The city id is sent under the key city_province_id.
			nameValuePairs.add(new BasicNameValuePair("city_province_id", String.valueOf(city_id)));
		}
		if (orderby != null) {
			nameValuePairs.add(new BasicNameValuePair("orderby", orderby));
		}
		// true sends "yes". false sends nothing at all rather than a negative value.
		if (is_elite) {
			nameValuePairs.add(new BasicNameValuePair("is_elite", "yes"));
		}

		// The birthday filter is sent whenever it is non-null, even when empty, unlike the login
		// string and sl below.
		if (null != birthday) {
			nameValuePairs.add(new BasicNameValuePair("birthday", birthday));
		}

		// Both null and the empty string count as absent, so a caller that is not logged in can
		// still fetch the list.
		if (loginString!=null && !"".equals(loginString)) {
			nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		}


		// sl follows the same null-or-empty rule and is passed through unchanged.
		if (sl!=null && !"".equals(sl)) {
			nameValuePairs.add(new BasicNameValuePair("sl", sl));
		}
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					// With "total" present, totalSize is the server's total count of items, not
					// the size of this page.
					if (jsonObj.has("total")) {
						result.totalSize = jsonObj.getInt("total");
					} else {
						// A missing total becomes Integer.MAX_VALUE, which is larger than any real
						// count. Any comparison of loaded items against totalSize therefore finds
						// more to load.
						result.totalSize = Integer.MAX_VALUE;
					}
					if (jsonObj.has("list")) {
						// getJSONArray throws JSONException if "list" is present but is not an
						// array, which turns the whole call into status 5.
						JSONArray jsonArray = jsonObj.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							// Items are parsed in server order. If any element fails to parse, the
							// whole call becomes status 5 and the items parsed so far are dropped.
							discuzList.add(Discuz.parse(jsonItem));
						}
						// An empty array yields an empty list, not null. A reply with status 0 but
						// no "list" key leaves data unset.
						result.data = discuzList;
					}
				}
				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 获取用户的帖子统计数据
	 * 
	 * @param userEncodeId
	 * @return
	 */
	public static DataResult getUserDiscuzCountList(String userEncodeId, String loginString) {
		// Fetches post statistics for a user. Each identifier that is null is left out of the
		// form, but an empty string is still sent.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "get_user_discuz_count_list"));
		if (userEncodeId != null) {
			nameValuePairs.add(new BasicNameValuePair("user_encode_id", userEncodeId));
		}
		if (loginString != null) {
			nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		}
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					// UserDiscuzCountList.parse receives the whole reply object, so it reads its
					// fields from the top level.
					result.data = UserDiscuzCountList.parse(jsonObj);
				}
			}
			// Unlike the other methods, the message is read even when the reply has no "status"
			// key.
			if (jsonObj.has("message")) {
				result.message = jsonObj.getString("message");
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 发送一条站内信
	 * 
	 * @param loginString
	 * @param content
	 * @param userEncodeId
	 * @return
	 */
	public static DataResult sendUserMessage(String loginString, String content, String userEncodeId) {
		// Sends a private message. The login string, content and recipient id are all sent
		// unconditionally.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "send_user_message"));
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		nameValuePairs.add(new BasicNameValuePair("content", content));
		// The recipient goes under to_user_encode_id, while the list and count calls use
		// user_encode_id.
		nameValuePairs.add(new BasicNameValuePair("to_user_encode_id", userEncodeId));
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					// data mirrors success as a Boolean. A local exception leaves it unset, so
					// callers should test status before data.
					result.data = true;
				} else {
					result.data = false;
				}
				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 获取某用户的讨论列表
	 * 
	 * @param userEncodeId
	 * @param loginString
	 * @param type
	 * @param pageNo
	 * @return
	 */
	public static DataResult getUserDiscuzList(String userEncodeId, String loginString, String type, int pageNo) {
		// Lists one page of a user's posts. The type string is passed through unchanged to select
		// which posts are returned.
		DataResult result = new DataResult();
		ArrayList<Discuz> discuzList = new ArrayList<Discuz>();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "get_user_discuz_list"));
		// type is always sent, even when null.
		nameValuePairs.add(new BasicNameValuePair("type", type));
		// A null userEncodeId is left out. The login string is left out when it is null or empty.
		if (userEncodeId != null) {
			nameValuePairs.add(new BasicNameValuePair("user_encode_id", userEncodeId));
		}
		if (loginString != null && !"".equals(loginString)) {
			nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		}
		// Both the page number and a start/limit window are sent for the same page.
		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNo)));
		// start is the zero-based offset of the page's first item: pageNo 1 gives 0, and pageNo 3
		// gives twice PAGE_SIZE. Page numbers start at 1, because pageNo 0 would give a negative
		// offset.
		nameValuePairs.add(new BasicNameValuePair("start", String.valueOf((pageNo - 1) * BreastMilkConstants.PAGE_SIZE)));
		// limit is always PAGE_SIZE, so each page asks for the same number of items.
		nameValuePairs.add(new BasicNameValuePair("limit", String.valueOf(BreastMilkConstants.PAGE_SIZE)));
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					if (jsonObj.has("total")) {
						result.totalSize = jsonObj.getInt("total");
					} else {
						// Same fallback as in getDiscuzList: an unknown total is treated as
						// unbounded.
						result.totalSize = Integer.MAX_VALUE;
					}
					if (jsonObj.has("list")) {
						JSONArray jsonArray = jsonObj.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							// Each element goes through Discuz.parse. A single bad element turns
							// the whole call into status 5.
							discuzList.add(Discuz.parse(jsonItem));
						}
						// data is an empty list for an empty array. It stays unset when "list" is
						// absent, even on success.
						result.data = discuzList;
					}
				}
				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 收藏或取消收藏话题
	 * 
	 * @param loginString
	 * @param act
	 * @param topicId
	 * @return
	 */
	public static DataResult setFavorTopic(String loginString, String act, String topicId) {
		// Adds or removes a favourite topic. act is passed through unchanged and the server
		// decides from it which of the two happens.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// This call's action name follows a different pattern from the other actions, so it is
		// kept exactly as the server expects it.
		nameValuePairs.add(new BasicNameValuePair("action", "user_ApiUserInfoAction_favTopic"));
		nameValuePairs.add(new BasicNameValuePair("act", act));
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		// The topic id is a string here and is sent under the plain key id.
		nameValuePairs.add(new BasicNameValuePair("id", topicId));
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				// Only status is read from the reply. data and the server message stay unset, so a
				// caller can judge success only from status 0.
				result.status = jsonObj.getInt("status");
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 上传照片
	 * 
	 * @param loginString
	 * @param description
	 * @param filepath
	 * @return
	 */
	public static DataResult postPhoto(String loginString, String description, String filepath) {
		// Uploads the image at filepath to the upload host. On success data holds the new photo
		// id, which postDiscuz and postReply accept.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "upload_photo"));
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		nameValuePairs.add(new BasicNameValuePair("description", description));
		// client_type is fixed to "android" for every upload.
		nameValuePairs.add(new BasicNameValuePair("client_type", "android"));
		// session_id is the MD5 of the login string followed by the current time in milliseconds.
		// For example, login "abc" at 1000 ms hashes "abc1000", so uploads in different
		// milliseconds get different ids. A null login string is concatenated as the text "null".
		nameValuePairs.add(new BasicNameValuePair("session_id", Md5Util.md5(loginString + System.currentTimeMillis())));
		try {
			// new File only wraps the path and does not check that the file exists. Any failure to
			// read it surfaces from postPhoto through the catch clauses.
			String jsonString = LorretixHttp.postPhoto("http://upload.api-host.example/api/api.php", nameValuePairs, new File(filepath));
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					// The id comes from the nested upload_result object. If that object lacks
					// photo_id, JSONException is thrown and the call becomes status 5.
					if (jsonObj.has("upload_result")) {
						// The int is autoboxed, so data holds an Integer.
						result.data = jsonObj.getJSONObject("upload_result").getInt("photo_id");
					}
				} else {
					// Any non-zero server status sets data to the Integer 0, the same value that
					// postDiscuz and postReply treat as no photo.
					result.data = 0;
				}

				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 发表帖子的评论和回复
	 * 
	 * @param loginString
	 * @param discuz_id
	 *            帖子id
	 * @param refer_id
	 * @param position
	 * @param content
	 * @param photoId
	 * @return
	 */
	public static DataResult postReply(String loginString, int discuz_id, int refer_id, int position, String content,
			int photoId) {
		// Posts a reply to a post. discuz_id, refer_id and position are always sent, even when
		// zero. Only photo_id is conditional.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "post_reply"));
		nameValuePairs.add(new BasicNameValuePair("discuz_id", String.valueOf(discuz_id)));
		// refer_id and position are passed through as given and are not checked here.
		nameValuePairs.add(new BasicNameValuePair("refer_id", String.valueOf(refer_id)));
		nameValuePairs.add(new BasicNameValuePair("position", String.valueOf(position)));
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		nameValuePairs.add(new BasicNameValuePair("content", content));
		// 0 means no photo, as in postDiscuz.
		if (photoId != 0) {
			nameValuePairs.add(new BasicNameValuePair("photo_id", String.valueOf(photoId)));
		}
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					// A Boolean outcome, as in postDiscuz. Local exceptions leave data unset.
					result.data = true;
				} else {
					result.data = false;
				}

				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 获取收藏列表
	 * 
	 * @param loginString
	 * @param type
	 * @param pageNo
	 * @return
	 */
	public static DataResult getFavDiscuzList(String loginString, String type, int pageNo) {
		// Fetches one page of favourites of the kind named by type. Paging uses only start and
		// limit, with no page key.
		DataResult result = new DataResult();
		ArrayList<Discuz> discuzList = new ArrayList<Discuz>();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "get_fav_list"));
		// The kind of favourite is sent under fav_type.
		nameValuePairs.add(new BasicNameValuePair("fav_type", type));
		// The login string is always sent, since favourites belong to the logged-in user.
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		// Same offset rule as getUserDiscuzList: pageNo 1 starts at 0.
		nameValuePairs.add(new BasicNameValuePair("start", String.valueOf((pageNo - 1) * BreastMilkConstants.PAGE_SIZE)));
		nameValuePairs.add(new BasicNameValuePair("limit", String.valueOf(BreastMilkConstants.PAGE_SIZE)));
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					if (jsonObj.has("total")) {
						result.totalSize = jsonObj.getInt("total");
					} else {
						// A missing total becomes Integer.MAX_VALUE, as in the other list calls.
						result.totalSize = Integer.MAX_VALUE;
					}
					if (jsonObj.has("list")) {
						JSONArray jsonArray = jsonObj.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							// Favourites are parsed with the same Discuz.parse used for post
							// lists.
							discuzList.add(Discuz.parse(jsonItem));
						}
						result.data = discuzList;
					}
				}
				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 获取用户的收件箱和发件箱消息列表
	 * 
	 * @param loginString
	 * @param messageType
	 *            收件箱:user_inbox 发件箱:user_outbox
	 * @param pageNo
	 * @return
	 */
	public static DataResult getUserMessageList(String loginString, MessageType messageType, int pageNo) {
		// Lists one page of inbox or outbox messages. Items come from "message_list" rather than
		// "list" and are parsed with Message.parse.
		DataResult result = new DataResult();
		ArrayList<Message> messages = new ArrayList<Message>();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "get_user_message_list"));
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		// Sends both the page number and the start/limit window, like getUserDiscuzList.
		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(pageNo)));
		// The offset is (pageNo - 1) * PAGE_SIZE, so pageNo 2 starts at PAGE_SIZE.
		nameValuePairs.add(new BasicNameValuePair("start", String.valueOf((pageNo - 1) * BreastMilkConstants.PAGE_SIZE)));
		nameValuePairs.add(new BasicNameValuePair("limit", String.valueOf(BreastMilkConstants.PAGE_SIZE)));
		// Any messageType other than USER_INBOX, including null, selects the outbox here.
		if (messageType == MessageType.USER_INBOX) {
			nameValuePairs.add(new BasicNameValuePair("message_type", "user_inbox"));
		} else {
			nameValuePairs.add(new BasicNameValuePair("message_type", "user_outbox"));
		}
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					if (jsonObj.has("total")) {
						result.totalSize = jsonObj.getInt("total");
					} else {
						// An unknown total is treated as unbounded, as in the post lists.
						result.totalSize = Integer.MAX_VALUE;
					}
					// A success reply without "message_list" leaves data unset. An empty array
					// gives an empty list.
					if (jsonObj.has("message_list")) {
						JSONArray jsonArray = jsonObj.getJSONArray("message_list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonItem = jsonArray.getJSONObject(i);
							// A single unparseable message turns the whole call into status 5 and
							// drops the messages parsed so far.
							messages.add(Message.parse(jsonItem));
						}
						result.data = messages;
					}
				}
				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 删除消息
	 * 
	 * @param loginString
	 * @param messageType
	 *            收件箱:user_inbox 发件箱:user_outbox
	 * @param messageId
	 * @return
	 */
	public static DataResult deleteUserMessage(String loginString, MessageType messageType, int messageId) {
		// Deletes one message from the given box. data becomes a Boolean success flag, as in
		// sendUserMessage.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "delete_user_message"));
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		// The message id is sent as its decimal text.
		nameValuePairs.add(new BasicNameValuePair("message_id", String.valueOf(messageId)));
		// Unlike getUserMessageList, a messageType that is neither USER_INBOX nor USER_OUTBOX,
		// such as null, sends no message_type key at all.
		if (messageType == MessageType.USER_INBOX) {
			nameValuePairs.add(new BasicNameValuePair("message_type", "user_inbox"));
		} else if (messageType == MessageType.USER_OUTBOX) {
			nameValuePairs.add(new BasicNameValuePair("message_type", "user_outbox"));
		}
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					// true only for server status 0.
					result.data = true;
				} else {
					result.data = false;
				}

				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 第三方账号绑定接口
	 * 
	 * @param uuid
	 * @param source
	 * @param password
	 * @param type
	 * @return
	 */
	public static DataResult uesr_ApiUserInfoAction_bindThriadAccount(String uuid, Source source, String password,
			String type) {
		// Binds an account from another site and, on success, returns the resulting User parsed
		// from the reply.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "user_ApiUserInfoAction_bindThirdAccount"));
		// Fixed client identifier. The key spelling is sent exactly as written.
		nameValuePairs.add(new BasicNameValuePair("paltform", "android"));
		nameValuePairs.add(new BasicNameValuePair("uuid", uuid));
		// SINA, RENREN and TX map to lowercase source names, and any other constant sends no
		// source key. A null source makes the switch throw NullPointerException outside the try
		// block, so that exception reaches the caller.
		switch (source) {
		case SINA:
			nameValuePairs.add(new BasicNameValuePair("source", "sina"));
			break;
		case RENREN:
			nameValuePairs.add(new BasicNameValuePair("source", "renren"));
			break;
		case TX:
			nameValuePairs.add(new BasicNameValuePair("source", "tx"));
			break;
		default:
			break;
		}
		// The password is sent even when null. The request goes over HTTPS below.
		nameValuePairs.add(new BasicNameValuePair("password", password));
		// type is optional and left out when null.
		if (type != null) {
			nameValuePairs.add(new BasicNameValuePair("type", type));
		}
		try {
			// Uses the HTTPS form of the API endpoint, as login and register do.
			String jsonString = LorretixHttp.post("https://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					// User.parse reads the whole reply. Unlike login, no login_string key is
					// required before parsing.
					result.data = User.parse(jsonObj);
				}

				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}

			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	// 登录
	/**
	 * @param email
	 * @param password
	 * @return
	 */
	public static DataResult login(String email, String password) {
		// Sends email and password over HTTPS and returns a User in data on success.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "login"));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		try {
			// Sent over HTTPS because the form carries the password.
			String jsonString = LorretixHttp.post("https://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				// Requires both status 0 and a login_string key. A success reply without a login
				// string leaves data unset, so callers should check data as well as status.
				if (result.status == 0 && jsonObj.has("login_string")) {

					// User.parse receives the whole reply, including login_string, which the other
					// calls then send as their session credential.
					result.data = User.parse(jsonObj);
				}

				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 用户的注册
	 * 
	 * @param email
	 * @param password
	 * @param nickName
	 * @return
	 */
	public static DataResult register(String email, String password, String nickName) {
		// Registers a new account and, like login, returns a User in data when the reply is
		// successful and has a login string.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "register"));
		// nickname, email and password are all sent unconditionally.
		nameValuePairs.add(new BasicNameValuePair("nickname", nickName));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("password", password));
		try {
			String jsonString = LorretixHttp.post("https://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				// Same double condition as login, so a success reply lacking login_string leaves
				// data unset.
				if (result.status == 0 && jsonObj.has("login_string")) {

					result.data = User.parse(jsonObj);
				}

				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 判断昵称是否占用
	 * 
	 * @param nickname
	 * @return
	 */
	public static DataResult userRegisterCheckNickname(String nickname) {
		// Checks whether a nickname is taken. It shares the user_register_check action with
		// userRegisterCheckEmail, and the key sent decides which field the server checks.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "user_register_check"));
		// Only the nickname key is sent, so the server receives no email for this check.
		nameValuePairs.add(new BasicNameValuePair("nickname", nickname));
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					// data is true only on status 0. For any other status it stays unset rather
					// than becoming false.
					result.data = true;
				}
				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 判断邮箱是否占用
	 * 
	 * @param email
	 * @return
	 */
	public static DataResult userRegisterCheckEmail(String email) {
		// Checks whether an email is taken, using the same action as the nickname check but
		// sending only the email key.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "user_register_check"));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					// As in the nickname check, data is set only on status 0 and never to false.
					result.data = true;
				}
				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 设置个人信息,为空的项不提交
	 * 
	 * @param loginString
	 * @param sexStr
	 * @param positionStr
	 * @param mBirthday
	 * @return
	 */
	public static DataResult savePersonalInfo(String loginString, String sexStr, String positionStr, String mBirthday) {
		// Updates profile fields. Each of gender, location and baby birthday is sent only when it
		// is non-null and non-empty, so the server receives only the fields supplied.
		DataResult result = new DataResult();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "set_user_info"));
		// The gender value goes under the key gender, unchanged.
		if (sexStr != null && !"".equals(sexStr)) {
			nameValuePairs.add(new BasicNameValuePair("gender", sexStr));
		}
		// The login string is always sent, even when null.
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		if (positionStr != null && !"".equals(positionStr)) {
			// positionStr is sent under location, and mBirthday under baby_birthday.
			nameValuePairs.add(new BasicNameValuePair("location", positionStr));
		}
		if (mBirthday != null && !"".equals(mBirthday)) {
			nameValuePairs.add(new BasicNameValuePair("baby_birthday", mBirthday));
		}
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				// Only status and message are read. data stays unset on every path.
				result.status = jsonObj.getInt("status");
				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}

		return result;
	}

	/**
	 * 修改昵称
	 */
	public static DataResult reNameNickName(String loginString, String nickName) {
		// Changes the nickname of the logged-in user. Both values are sent unconditionally.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "rename_nickname"));
		nameValuePairs.add(new BasicNameValuePair("nickname", nickName));
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				// As in savePersonalInfo, success is reported only through status, and data is
				// never set.
				result.status = jsonObj.getInt("status");
				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}

		return result;
	}

	/**
	 * 头像照片上传
	 * 
	 * @param loginString
	 * @param filepath
	 * @return
	 */
	public static DataResult postPhotoForMain(String loginString, String filepath) {
		// Uploads an avatar image with an empty description. The photo id returned in data is what
		// postPhotoForMainResult takes to make it the avatar.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "upload_photo"));
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		nameValuePairs.add(new BasicNameValuePair("description", ""));
		nameValuePairs.add(new BasicNameValuePair("client_type", "android"));
		// Gets its own time-based session_id, computed the same way as in postPhoto.
		nameValuePairs.add(new BasicNameValuePair("session_id", Md5Util.md5(loginString + System.currentTimeMillis())));
		try {
			// Goes to the upload host. A missing or unreadable file surfaces through the catch
			// clauses.
			String jsonString = LorretixHttp.postPhoto("http://upload.api-host.example/api/api.php", nameValuePairs, new File(filepath));
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					if (jsonObj.has("upload_result")) {
						// The Integer photo id is read from upload_result. A missing photo_id
						// becomes status 5.
						result.data = jsonObj.getJSONObject("upload_result").getInt("photo_id");
					}
				} else {
					// Any non-zero server status sets data to 0, meaning no photo.
					result.data = 0;
				}

				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		return result;
	}

	/**
	 * 将已上传的照片设为头像,成功时返回头像地址
	 */
	public static DataResult postPhotoForMainResult(String loginString, int photoId) {
		// Makes an already uploaded photo the avatar using the modify_avatar action on the main
		// host; no file is sent. On success data holds the avatar URL.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "modify_avatar"));
		nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		nameValuePairs.add(new BasicNameValuePair("description", ""));
		nameValuePairs.add(new BasicNameValuePair("client_type", "android"));
		// A new session_id is computed on each call, independent of the one used for the upload.
		nameValuePairs.add(new BasicNameValuePair("session_id", Md5Util.md5(loginString + System.currentTimeMillis())));
		// A photoId of 0 leaves photo_id out of the form.
		if (photoId != 0) {
			nameValuePairs.add(new BasicNameValuePair("photo_id", String.valueOf(photoId)));
		}

		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				result.status = jsonObj.getInt("status");
				if (result.status == 0) {
					// get returns the raw JSON value rather than forcing a String. If "url" is
					// missing on a success reply, JSONException makes the call status 5.
					result.data = jsonObj.get("url");
				} else {
					// data is explicitly null on any non-zero server status.
					result.data = null;
				}

				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}

		return result;
	}

	/**
	 * 上传数据接口
	 * 
	 * @param loginString
	 * @param versionName
	 * @param versionCode
	 * @param mac
	 * @param dataStr
	 * @param token
	 * @return
	 */
	public static DataResult logUserAction(String loginString, String versionName, String versionCode, String mac,
			String dataStr, String token) {
		// Reports client activity. The login string is optional, while app_name and client_type
		// are fixed values.
		DataResult result = new DataResult();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("action", "log_user_action"));
		// The login string is sent only when it is non-null and non-empty, so activity can be
		// reported before login.
		if (loginString != null && !"".equals(loginString)) {
			nameValuePairs.add(new BasicNameValuePair("login_string", loginString));
		}
		nameValuePairs.add(new BasicNameValuePair("version_name", versionName));
		nameValuePairs.add(new BasicNameValuePair("version_code", versionCode));
		// The value passed as mac is sent under the key device_id.
		nameValuePairs.add(new BasicNameValuePair("device_id", mac));
		// dataStr and token are passed through unchanged.
		nameValuePairs.add(new BasicNameValuePair("data", dataStr));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		// Fixed application and client identifiers are sent with every report.
		nameValuePairs.add(new BasicNameValuePair("app_name", "breast_milk"));
		nameValuePairs.add(new BasicNameValuePair("client_type", "android"));

		try {
			String jsonString = LorretixHttp.post("http://www.api-host.example/api/api.php", nameValuePairs);
			JSONObject jsonObj = new JSONObject(jsonString);
			if (jsonObj.has("status")) {
				// Only status and message are read, so data is never set for this call.
				result.status = jsonObj.getInt("status");

				if (jsonObj.has("message")) {
					result.message = jsonObj.getString("message");
				}
			}
		} catch (ConnectException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 1;
		} catch (ServerException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u670d\u52a1\u5668\u5904\u7406\u9519\u8bef";
			result.error = ExceptionUtil.printException(e);
			result.status = 2;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u65e0\u6cd5\u8bc6\u522b\u7684\u7f16\u7801";
			result.error = ExceptionUtil.printException(e);
			result.status = 3;
		} catch (IOException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u4eb2,\u60a8\u7684\u7f51\u7edc\u4e0d\u7ed9\u529b\u554a";
			result.status = 4;
		} catch (JSONException e) {
			Log.e(TAG, e.toString(), e);
			result.message = "\u6570\u636e\u89e3\u6790\u5931\u8d25,\u8bf7\u91cd\u8bd5";
			result.error = ExceptionUtil.printException(e);
			result.status = 5;
		}
		// Failures come back as local status codes, as in the other methods, so a failed report
		// never throws to the caller.
		return result;
	}

}
