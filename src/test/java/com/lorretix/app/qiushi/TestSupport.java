package com.lorretix.app.qiushi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import forumapi.ForumApiServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.shadows.ShadowLog;

/**
 * Starts the forum API stand-in with the proxy settings pointed at it, waits on the UI looper and
 * looks through the log.
 */
public final class TestSupport {

	public static ForumApiServer startApi() throws IOException {
		ForumApiServer api = ForumApiServer.start();
		pointProxyAt(api.getPort());
		System.setProperty("https.proxyPort", String.valueOf(api.getHttpsProxyPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(api.getSslContext().getSocketFactory());
		return api;
	}

	/** Points the HTTP and the HTTPS proxy settings at port. */
	public static void pointProxyAt(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
	}

	/** A port of 127.0.0.1 where nothing listens. */
	public static int closedPort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Whether a line logged under tag contains text. */
	public static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}
}
