/*
 * Calls each LorretixController method against a fresh API server and checks both the DataResult
 * status and the models parsed into its data. Each test registers the accounts it needs, and the
 * tests cover accounts, forum topics, private messages, profile and photos, and the action log.
 * The last test points the proxy settings at a closed port and at a local HttpServer. It checks
 * how a refused connection, a non-JSON answer and a server error map to statuses and messages.
 */
package com.lorretix.app.qiushi.ctr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorretix.app.qiushi.TestSupport;
import com.lorretix.app.qiushi.model.Discuz;
import com.lorretix.app.qiushi.model.InOutBox;
import com.lorretix.app.qiushi.model.Message;
import com.lorretix.app.qiushi.model.MessageType;
import com.lorretix.app.qiushi.model.Source;
import com.lorretix.app.qiushi.model.User;
import com.lorretix.app.qiushi.model.UserDiscuzCountList;
import com.lorretix.app.qiushi.util.BBStatisticsUtil;
import com.lorretix.app.qiushi.util.DataResult;
import com.sun.net.httpserver.HttpServer;

import forumapi.ForumApiServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner supplies the application context that BBStatisticsUtil needs.
 */
@RunWith(RobolectricTestRunner.class)
public class LorretixControllerTest {

	private ForumApiServer api;

	/**
	 * A new server before each test, stopped after it, keeps one test's accounts, topics and
	 * messages out of the next; startApi also resets the proxy settings that
	 * errorPathsThatEveryCallShares changes.
	 */
	@Before
	public void startApi() throws Exception {
		api = TestSupport.startApi();
	}

	@After
	public void stopApi() {
		api.stop();
	}

	/**
	 * The email is the name plus a fixed domain and the password is fixed, so later logins can
	 * rebuild both.
	 */
	private static User register(String name) {
		return (User) LorretixController.register(name + "@example.com", "secret", name).data;
	}

	/**
	 * Asserts status 0 before the cast, so a failed call is reported by its status.
	 */
	@SuppressWarnings("unchecked")
	private static <T> List<T> list(DataResult result) {
		assertEquals(0, result.status);
		return (List<T>) result.data;
	}

	/**
	 * In the check calls, status 0 means the nickname or email is free and 1 means it is taken.
	 * The four check calls here are what give the count of 4 at the end, and register, login and
	 * the three bindings add nothing to it.
	 */
	@Test
	public void accounts() {
		assertEquals(0, LorretixController.userRegisterCheckNickname("lily").status);
		User lily = register("lily");
		assertEquals("lily@example.com", lily.email);
		assertEquals(1, LorretixController.userRegisterCheckNickname("lily").status);
		assertEquals(1, LorretixController.userRegisterCheckEmail("lily@example.com").status);
		assertEquals(0, LorretixController.userRegisterCheckEmail("rose@example.com").status);
		assertEquals(lily.loginString, ((User) LorretixController.login("lily@example.com", "secret").data).loginString);

		// Binding the same outside id and source twice returns the same user, while the same id
		// under another source gives a different user.
		User sina = (User) LorretixController.uesr_ApiUserInfoAction_bindThriadAccount("u1", Source.SINA, "pw", null).data;
		assertEquals(sina.userEncodeId,
				((User) LorretixController.uesr_ApiUserInfoAction_bindThriadAccount("u1", Source.SINA, "pw", null).data).userEncodeId);
		User tx = (User) LorretixController.uesr_ApiUserInfoAction_bindThriadAccount("u1", Source.TX, "pw", null).data;
		assertTrue(!tx.userEncodeId.equals(sina.userEncodeId));
		// Only the checks went over plain HTTP; the calls with a password went over TLS.
		assertEquals(Collections.nCopies(4, "user_register_check"), api.plainActions);
	}

	@Test
	public void forum() {
		User lily = register("lily");
		User rose = register("rose");
		// This makes two topics, one in group 7 without a birth month and one in group 0 with a
		// month, and the second list below finds the latter by month instead of group.
		assertEquals(0, LorretixController.postDiscuz(lily.loginString, 7, "孕期", "第一帖", 0, null).status);
		assertEquals(0, LorretixController.postDiscuz(lily.loginString, 0, "生日", "同月宝宝", 0, "2026-05").status);
		List<Discuz> group = list(LorretixController.getDiscuzList(null, 7, 1, null, false, 0, 0, null, null));
		assertEquals(1, group.size());
		Discuz topic = group.get(0);
		assertEquals("第一帖", topic.content);
		assertEquals("lily", topic.nickname);
		List<Discuz> birthday = list(LorretixController.getDiscuzList(null, 0, 1, null, false, 0, 0, "2026-05", null));
		assertEquals("同月宝宝", birthday.get(0).content);
		// With the fifth argument true, the same group query returns nothing.
		assertTrue(list(LorretixController.getDiscuzList(null, 7, 1, null, true, 0, 0, null, null)).isEmpty());

		// A reply by the second user raises the topic's replyCount from 0 to 1 and lists it among
		// that user's replies, looked up by encoded id; the post lookup by login string finds both
		// of the first user's topics.
		assertEquals(0, LorretixController.postReply(rose.loginString, topic.id, 0, 1, "顶", 0).status);
		assertEquals(1, ((Discuz) list(LorretixController.getDiscuzList(null, 7, 1, null, false, 0, 0, null, null)).get(0)).replyCount);
		assertEquals(topic.id, ((Discuz) list(LorretixController.getUserDiscuzList(rose.userEncodeId, null, "reply", 1)).get(0)).id);
		assertEquals(2, list(LorretixController.getUserDiscuzList(null, lily.loginString, "post", 1)).size());

		// After one favourite is added, the second user's counts are 0 posts, 1 reply and 1
		// favourite, and removing it empties the favourite list again.
		assertEquals(0, LorretixController.setFavorTopic(rose.loginString, "add", String.valueOf(topic.id)).status);
		assertEquals(topic.id, ((Discuz) list(LorretixController.getFavDiscuzList(rose.loginString, "discuz", 1)).get(0)).id);
		UserDiscuzCountList counts = (UserDiscuzCountList) LorretixController.getUserDiscuzCountList(rose.userEncodeId, null).data;
		assertEquals(0, counts.discuzCount);
		assertEquals(1, counts.replyCount);
		assertEquals(1, counts.favCount);
		assertEquals(0, LorretixController.setFavorTopic(rose.loginString, "remove", String.valueOf(topic.id)).status);
		assertTrue(list(LorretixController.getFavDiscuzList(rose.loginString, "discuz", 1)).isEmpty());
		// An unknown login string gives a nonzero status.
		assertTrue(LorretixController.postDiscuz("not-signed-in", 7, "t", "c", 0, null).status != 0);
	}

	@Test
	public void messages() {
		User lily = register("lily");
		User rose = register("rose");
		// For the recipient one message is unread and in the inbox, and its outbox is empty; the
		// counts arrive as strings.
		assertEquals(0, LorretixController.sendUserMessage(lily.loginString, "你好", rose.userEncodeId).status);
		InOutBox counts = (InOutBox) LorretixController.getUnreadMessageCount(rose.loginString).data;
		assertEquals("1", counts.unreadCount);
		assertEquals("1", counts.inboxTotalCount);
		assertEquals("0", counts.outboxTotalCount);

		// Listing the inbox marks the message read, so the unread count drops to 0; in each box,
		// nickname names the other party.
		Message received = (Message) list(LorretixController.getUserMessageList(rose.loginString, MessageType.USER_INBOX, 1)).get(0);
		assertEquals("你好", received.content);
		assertEquals("lily", received.nickname);
		assertEquals("0", ((InOutBox) LorretixController.getUnreadMessageCount(rose.loginString).data).unreadCount);
		Message sent = (Message) list(LorretixController.getUserMessageList(lily.loginString, MessageType.USER_OUTBOX, 1)).get(0);
		assertEquals("rose", sent.nickname);

		// Deleting the sender's outbox copy leaves the recipient's inbox copy, and the same id is
		// not found in the sender's inbox.
		assertEquals(0, LorretixController.deleteUserMessage(lily.loginString, MessageType.USER_OUTBOX, sent._id).status);
		assertTrue(list(LorretixController.getUserMessageList(lily.loginString, MessageType.USER_OUTBOX, 1)).isEmpty());
		assertEquals(1, list(LorretixController.getUserMessageList(rose.loginString, MessageType.USER_INBOX, 1)).size());
		assertTrue(LorretixController.deleteUserMessage(lily.loginString, MessageType.USER_INBOX, sent._id).status != 0);
	}

	@Test
	public void profileAndPhotos() throws Exception {
		User lily = register("lily");
		// The saved profile and the new nickname show up on the next login.
		assertEquals(0, LorretixController.savePersonalInfo(lily.loginString, "女", "上海", "2026-05-01").status);
		assertEquals(0, LorretixController.reNameNickName(lily.loginString, "lily妈").status);
		User again = (User) LorretixController.login("lily@example.com", "secret").data;
		assertEquals("lily妈", again.nickname);
		assertEquals("上海", again.location);
		assertEquals("女", again.gender);

		// A small temporary file with a few bytes is uploaded both as an album photo and as an
		// avatar.
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 0, 1, 2 });
		int photoId = (Integer) LorretixController.postPhoto(lily.loginString, "宝宝", photo.getPath()).data;
		assertTrue(photoId > 0);
		// The avatar takes two calls: the upload returns an id, and the result call for that id
		// returns a URL containing it, which later logins report as head.
		int avatarId = (Integer) LorretixController.postPhotoForMain(lily.loginString, photo.getPath()).data;
		String url = (String) LorretixController.postPhotoForMainResult(lily.loginString, avatarId).data;
		assertTrue(url.contains(String.valueOf(avatarId)));
		assertEquals(url, ((User) LorretixController.login("lily@example.com", "secret").data).head);
	}

	@Test
	public void actionLogUploadsTheClickQueue() {
		// One recorded event is read back as the upload string, and the server keeps it unchanged
		// as the form field data.
		BBStatisticsUtil.setEvent(RuntimeEnvironment.getApplication(), "首页");
		String data = BBStatisticsUtil.getUploadData(RuntimeEnvironment.getApplication()).getmValue();
		assertEquals(0, LorretixController.logUserAction(null, "1.0", "1", "mac", data, "token").status);
		assertEquals(data, api.actionLogs.get(0).get("data"));
	}

	@Test
	public void errorPathsThatEveryCallShares() throws Exception {
		// Before any account exists, a login fails with status 1 and an error message, and
		// registering a nickname already taken gives status 2.
		assertEquals(1, LorretixController.login("lily@example.com", "wrong").status);
		assertEquals("邮箱或密码错误", LorretixController.login("lily@example.com", "wrong").message);
		register("lily");
		DataResult taken = LorretixController.register("other@example.com", "secret", "lily");
		assertEquals(2, taken.status);
		assertEquals("该昵称已被占用", taken.message);

		// With the proxy on a port where nothing listens, the refused connection is expected to
		// come back as status 1 with the network message.
		TestSupport.pointProxyAt(TestSupport.closedPort());
		DataResult refused = LorretixController.login("lily@example.com", "secret");
		assertEquals(1, refused.status);
		assertEquals("亲,您的网络不给力啊", refused.message);

		// A loopback server that answers 200 with HTML makes parsing fail, which is expected to
		// give status 5.
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		broken.createContext("/", exchange -> {
			byte[] body = "<html>not json</html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		broken.start();
		try {
			TestSupport.pointProxyAt(broken.getAddress().getPort());
			assertEquals(5, LorretixController.userRegisterCheckEmail("rose@example.com").status);
			// The handler is swapped for one that answers 500 with no body (length -1), which
			// LorretixHttp raises as ServerException; the test expects status 2 with the
			// server-error message.
			broken.removeContext("/");
			broken.createContext("/", exchange -> {
				exchange.sendResponseHeaders(500, -1);
				exchange.close();
			});
			DataResult serverError = LorretixController.userRegisterCheckEmail("rose@example.com");
			assertEquals(2, serverError.status);
			assertEquals("服务器处理错误", serverError.message);
		} finally {
			// Stops the local server without delay even when an assertion fails.
			broken.stop(0);
		}
	}
}
