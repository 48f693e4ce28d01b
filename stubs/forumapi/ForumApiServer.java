/*
 * Stand-in for the forum's web API server, which can't be had here. It answers every action that
 * LorretixController sends, keeping accounts, topics, messages, photos and action logs in memory.
 * It listens on 127.0.0.1; the app keeps its URLs and reaches it through the JVM's proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=its port), set by whatever starts it. The calls that
 * carry a password go over HTTPS: for them it also answers CONNECT, as an HTTPS proxy does
 * (https.proxyHost, https.proxyPort), and serves TLS with a certificate for the API's host name
 * that it makes once with the JDK's keytool; the client has to trust getSslContext().
 */
package forumapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ForumApiServer {

	private static final int PAGE_SIZE = 20;
	/** The actions that need a valid login_string. */
	private static final List<String> SIGNED_IN = Arrays.asList("post_discuz", "post_reply",
			"user_ApiUserInfoAction_favTopic", "get_fav_list", "send_user_message", "get_user_message_list",
			"delete_user_message", "get_user_unread_message_count", "set_user_info", "rename_nickname", "upload_photo",
			"modify_avatar");

	private static class Account {
		String encodeId, loginString, email, password, nickname;
		String gender = "", location = "", head = "", babyBirthday = "";
		final Set<Integer> favs = new LinkedHashSet<Integer>();
	}

	private static class Topic {
		int id, groupId;
		String birthday, title, content;
		Account author;
		final List<Account> repliers = new ArrayList<Account>();
	}

	private static class Mail {
		int id;
		Account from, to;
		String content, time;
		boolean read, inboxDeleted, outboxDeleted;
	}

	private static final char[] STORE_PASSWORD = "stand-in".toCharArray();
	private static File keyStore;

	private final HttpServer server;
	private final SSLContext sslContext;
	private final HttpsServer secureServer;
	private final ServerSocket httpsProxy;
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, Account> thirdParty = new HashMap<String, Account>();
	private final List<Topic> topics = new ArrayList<Topic>();
	private final List<Mail> mails = new ArrayList<Mail>();
	private final Map<Integer, Account> photoOwners = new HashMap<Integer, Account>();
	/** What log_user_action was sent, one map of its fields a call. */
	public final List<Map<String, String>> actionLogs = new ArrayList<Map<String, String>>();
	/** The actions that came over plain HTTP, in order. */
	public final List<String> plainActions = new ArrayList<String>();
	private int nextId = 1;

	private ForumApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		sslContext = sslContext();
		secureServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		secureServer.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		secureServer.createContext("/", this::handle);
		secureServer.start();
		httpsProxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(this::acceptConnects);
	}

	/** Starts a server on a free port of 127.0.0.1. */
	public static ForumApiServer start() throws IOException {
		return new ForumApiServer();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The port that answers CONNECT for the HTTPS calls. */
	public int getHttpsProxyPort() {
		return httpsProxy.getLocalPort();
	}

	/** Holds the certificate the TLS side shows, and trusts it. */
	public SSLContext getSslContext() {
		return sslContext;
	}

	public void stop() {
		server.stop(0);
		secureServer.stop(0);
		close(httpsProxy);
	}

	public static void main(String[] args) throws IOException {
		ForumApiServer api = start();
		System.out.println("Forum API stand-in on 127.0.0.1:" + api.getPort() + "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + api.getPort()
				+ " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + api.getHttpsProxyPort() + " -Djavax.net.ssl.trustStore=" + keyStore
				+ " -Djavax.net.ssl.trustStorePassword=" + new String(STORE_PASSWORD));
	}

	private static synchronized SSLContext sslContext() throws IOException {
		try {
			if (keyStore == null) {
				File file = File.createTempFile("api-host", ".p12");
				file.delete();
				file.deleteOnExit();
				Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "api",
						"-keyalg", "RSA", "-dname", "CN=www.api-host.example", "-ext", "SAN=dns:www.api-host.example", "-validity", "30",
						"-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", new String(STORE_PASSWORD))
						.redirectErrorStream(true).start();
				String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				if (keytool.waitFor() != 0) {
					throw new IOException("keytool: " + said);
				}
				keyStore = file;
			}
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(keyStore)) {
				store.load(in, STORE_PASSWORD);
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, STORE_PASSWORD);
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(store);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** Reads each CONNECT request up to its empty line, answers 200 and joins the socket to the TLS side. */
	private void acceptConnects() {
		while (true) {
			Socket client;
			try {
				client = httpsProxy.accept();
			} catch (IOException e) {
				return;
			}
			daemon(() -> {
				try {
					InputStream in = client.getInputStream();
					for (int lineEnds = 0; lineEnds < 4;) {
						int c = in.read();
						if (c == -1) {
							throw new IOException("closed before the request ended");
						}
						lineEnds = c == '\r' || c == '\n' ? lineEnds + 1 : 0;
					}
					Socket tls = new Socket(InetAddress.getLoopbackAddress(), secureServer.getAddress().getPort());
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					daemon(() -> copy(tls, client));
					copy(client, tls);
				} catch (IOException e) {
					close(client);
				}
			});
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
			// One side closed; close both below.
		}
		close(from);
		close(to);
	}

	private static void close(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			// Already closed.
		}
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		int code = 200;
		String body;
		try {
			Map<String, String> p = readParams(exchange);
			if (!(exchange instanceof HttpsExchange)) {
				plainActions.add(p.get("action"));
			}
			JSONObject answer = answer(p.get("action"), p);
			if (answer == null) {
				code = 500;
				body = "unknown action " + p.get("action");
			} else {
				body = answer.toString();
			}
		} catch (Exception e) {
			code = 500;
			body = e.toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JSONObject answer(String action, Map<String, String> p) throws JSONException {
		if ("register".equals(action)) {
			if (findBy("email", p.get("email")) != null) {
				return refuse(1, "该邮箱已被注册");
			}
			if (findBy("nickname", p.get("nickname")) != null) {
				return refuse(2, "该昵称已被占用");
			}
			Account account = newAccount(p.get("nickname"));
			account.email = p.get("email");
			account.password = p.get("password");
			return user(account);
		}
		if ("login".equals(action)) {
			Account account = findBy("email", p.get("email"));
			if (account == null || !account.password.equals(p.get("password"))) {
				return refuse(1, "邮箱或密码错误");
			}
			return user(account);
		}
		if ("user_register_check".equals(action)) {
			boolean byNickname = p.containsKey("nickname");
			if (findBy(byNickname ? "nickname" : "email", p.get(byNickname ? "nickname" : "email")) != null) {
				return refuse(1, byNickname ? "该昵称已被占用" : "该邮箱已被注册");
			}
			return ok();
		}
		if ("user_ApiUserInfoAction_bindThirdAccount".equals(action)) {
			String key = p.get("source") + ":" + p.get("uuid");
			Account account = thirdParty.get(key);
			if (account == null) {
				account = newAccount(p.get("source") + "_" + p.get("uuid"));
				account.password = p.get("password");
				thirdParty.put(key, account);
			}
			return user(account);
		}
		if ("log_user_action".equals(action)) {
			actionLogs.add(p);
			return ok();
		}
		Account me = "get_discuz_list".equals(action) ? null : signedIn(p);
		if ("get_discuz_list".equals(action)) {
			List<Topic> found = new ArrayList<Topic>();
			for (Topic topic : topics) {
				boolean inGroup = p.containsKey("group_id") ? topic.groupId == Integer.parseInt(p.get("group_id"))
						: !p.containsKey("birthday") || p.get("birthday").equals(topic.birthday);
				if (inGroup && !p.containsKey("is_elite")) {
					found.add(topic);
				}
			}
			int page = Integer.parseInt(p.get("page"));
			return topicList(found, (page - 1) * PAGE_SIZE, PAGE_SIZE);
		}
		if ("get_user_discuz_list".equals(action) || "get_user_discuz_count_list".equals(action)) {
			Account whose = p.containsKey("user_encode_id") ? findBy("encodeId", p.get("user_encode_id")) : me;
			if (whose == null) {
				return refuse(4, "用户不存在");
			}
			List<Topic> posts = new ArrayList<Topic>();
			List<Topic> replied = new ArrayList<Topic>();
			int replies = 0;
			for (Topic topic : topics) {
				if (topic.author == whose) {
					posts.add(topic);
				}
				if (topic.repliers.contains(whose)) {
					replied.add(topic);
					replies += Collections.frequency(topic.repliers, whose);
				}
			}
			if ("get_user_discuz_count_list".equals(action)) {
				return ok().put("discuz_count", posts.size()).put("reply_count", replies).put("fav_count", whose.favs.size());
			}
			if (!"post".equals(p.get("type")) && !"reply".equals(p.get("type"))) {
				return refuse(1, "未知的类型");
			}
			return topicList("post".equals(p.get("type")) ? posts : replied, start(p), limit(p));
		}
		if (me == null && SIGNED_IN.contains(action)) {
			return refuse(3, "请先登录");
		}
		if ("post_discuz".equals(action)) {
			Topic topic = new Topic();
			topic.id = nextId++;
			topic.groupId = p.containsKey("group_id") ? Integer.parseInt(p.get("group_id")) : 0;
			topic.birthday = p.get("birthday");
			topic.title = p.get("title");
			topic.content = p.get("content");
			topic.author = me;
			topics.add(topic);
			return ok();
		}
		if ("post_reply".equals(action)) {
			Topic topic = topic(p.get("discuz_id"));
			if (topic == null) {
				return refuse(1, "帖子不存在");
			}
			topic.repliers.add(me);
			return ok();
		}
		if ("user_ApiUserInfoAction_favTopic".equals(action)) {
			Topic topic = topic(p.get("id"));
			if (topic == null) {
				return refuse(1, "帖子不存在");
			}
			if ("add".equals(p.get("act"))) {
				me.favs.add(topic.id);
			} else if ("remove".equals(p.get("act"))) {
				me.favs.remove(topic.id);
			} else {
				return refuse(2, "未知的操作");
			}
			return ok();
		}
		if ("get_fav_list".equals(action)) {
			List<Topic> favs = new ArrayList<Topic>();
			for (Integer id : me.favs) {
				favs.add(topic(String.valueOf(id)));
			}
			return topicList(favs, start(p), limit(p));
		}
		if ("send_user_message".equals(action)) {
			Account to = findBy("encodeId", p.get("to_user_encode_id"));
			if (to == null) {
				return refuse(1, "收信人不存在");
			}
			Mail mail = new Mail();
			mail.id = nextId++;
			mail.from = me;
			mail.to = to;
			mail.content = p.get("content");
			mail.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			mails.add(mail);
			return ok();
		}
		if ("get_user_message_list".equals(action)) {
			boolean inbox = "user_inbox".equals(p.get("message_type"));
			List<Mail> box = box(me, inbox);
			JSONArray list = new JSONArray();
			for (Mail mail : box.subList(Math.min(start(p), box.size()), Math.min(start(p) + limit(p), box.size()))) {
				mail.read |= inbox;
				list.put(new JSONObject().put("id", mail.id).put("nickname", (inbox ? mail.from : mail.to).nickname)
						.put("content", mail.content).put("time", mail.time));
			}
			return ok().put("total", box.size()).put("message_list", list);
		}
		if ("delete_user_message".equals(action)) {
			boolean inbox = "user_inbox".equals(p.get("message_type"));
			for (Mail mail : box(me, inbox)) {
				if (String.valueOf(mail.id).equals(p.get("message_id"))) {
					if (inbox) {
						mail.inboxDeleted = true;
					} else {
						mail.outboxDeleted = true;
					}
					return ok();
				}
			}
			return refuse(1, "消息不存在");
		}
		if ("get_user_unread_message_count".equals(action)) {
			List<Mail> inbox = box(me, true);
			int unread = 0;
			for (Mail mail : inbox) {
				unread += mail.read ? 0 : 1;
			}
			return ok().put("inbox_total_count", inbox.size()).put("outbox_total_count", box(me, false).size())
					.put("user_unread_count", unread);
		}
		if ("set_user_info".equals(action)) {
			me.gender = p.containsKey("gender") ? p.get("gender") : me.gender;
			me.location = p.containsKey("location") ? p.get("location") : me.location;
			me.babyBirthday = p.containsKey("baby_birthday") ? p.get("baby_birthday") : me.babyBirthday;
			return ok();
		}
		if ("rename_nickname".equals(action)) {
			Account holder = findBy("nickname", p.get("nickname"));
			if (holder != null && holder != me) {
				return refuse(1, "该昵称已被占用");
			}
			me.nickname = p.get("nickname");
			return ok();
		}
		if ("upload_photo".equals(action)) {
			if (!p.containsKey("photo") || p.get("photo").isEmpty()) {
				return refuse(1, "没有收到照片");
			}
			int photoId = nextId++;
			photoOwners.put(photoId, me);
			return ok().put("upload_result", new JSONObject().put("photo_id", photoId));
		}
		if ("modify_avatar".equals(action)) {
			String photoId = p.get("photo_id");
			if (photoId == null || photoOwners.get(Integer.parseInt(photoId)) != me) {
				return refuse(1, "照片不存在");
			}
			me.head = "http://upload.api-host.example/photo/" + photoId + ".jpg";
			return ok().put("url", me.head);
		}
		return null;
	}

	private Account newAccount(String nickname) {
		Account account = new Account();
		account.encodeId = UUID.randomUUID().toString().substring(0, 8);
		account.loginString = UUID.randomUUID().toString().replace("-", "");
		account.nickname = nickname;
		accounts.add(account);
		return account;
	}

	private Account findBy(String field, String value) {
		for (Account account : accounts) {
			String own = "email".equals(field) ? account.email : "nickname".equals(field) ? account.nickname : account.encodeId;
			if (value != null && value.equals(own)) {
				return account;
			}
		}
		return null;
	}

	private Account signedIn(Map<String, String> p) {
		for (Account account : accounts) {
			if (account.loginString.equals(p.get("login_string"))) {
				return account;
			}
		}
		return null;
	}

	private Topic topic(String id) {
		for (Topic topic : topics) {
			if (String.valueOf(topic.id).equals(id)) {
				return topic;
			}
		}
		return null;
	}

	/** A box's messages that its owner hasn't deleted, newest first. */
	private List<Mail> box(Account me, boolean inbox) {
		List<Mail> box = new ArrayList<Mail>();
		for (Mail mail : mails) {
			if (inbox ? mail.to == me && !mail.inboxDeleted : mail.from == me && !mail.outboxDeleted) {
				box.add(0, mail);
			}
		}
		return box;
	}

	private static int start(Map<String, String> p) {
		return Integer.parseInt(p.get("start"));
	}

	private static int limit(Map<String, String> p) {
		return Integer.parseInt(p.get("limit"));
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", 0);
	}

	private static JSONObject refuse(int status, String message) throws JSONException {
		return new JSONObject().put("status", status).put("message", message);
	}

	private static JSONObject user(Account account) throws JSONException {
		return ok().put("login_string", account.loginString).put("user_encode_id", account.encodeId)
				.put("nickname", account.nickname).put("email", account.email == null ? "" : account.email)
				.put("gender", account.gender).put("location", account.location).put("head", account.head);
	}

	/** Newest first, from start, at most limit of them, with the total. */
	private static JSONObject topicList(List<Topic> found, int start, int limit) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = found.size() - 1 - start; i >= 0 && i > found.size() - 1 - start - limit; i--) {
			Topic topic = found.get(i);
			list.put(new JSONObject().put("id", topic.id).put("group_id", topic.groupId).put("title", topic.title)
					.put("content", topic.content).put("nickname", topic.author.nickname)
					.put("reply_count", topic.repliers.size()));
		}
		return ok().put("total", found.size()).put("list", list);
	}

	/** The form fields, from a urlencoded or a multipart/form-data body; a file part's bytes as ISO-8859-1 text. */
	private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, read);
		}
		String body = bytes.toString(StandardCharsets.ISO_8859_1.name());
		Map<String, String> params = new HashMap<String, String>();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
			for (String part : body.split(boundary)) {
				int split = part.indexOf("\r\n\r\n");
				int nameAt = part.indexOf("name=\"");
				if (split < 0 || nameAt < 0 || nameAt > split) {
					continue;
				}
				String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
				String value = part.substring(split + 4, part.length() - 2);
				boolean file = part.substring(0, split).contains("filename=");
				params.put(name, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		} else {
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}
}
