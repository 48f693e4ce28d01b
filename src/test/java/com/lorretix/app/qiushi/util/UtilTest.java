/*
 * Exercises the util classes against a local HTTP server and the MobclickAgent log: the
 * click-event queue kept by BBStatisticsUtil, the URL image loaders with their on-card cache, the
 * asset image loader, and error reporting. Before each test, serveImages starts the server on a
 * free loopback port and counts its requests, so a test can tell a cache hit from a download.
 * External storage is set as mounted, since the cache checks below read files there.
 */
package com.lorretix.app.qiushi.util;

import static com.lorretix.app.qiushi.TestSupport.logged;
import static com.lorretix.app.qiushi.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.lorretix.app.qiushi.config.BreastMilkConstants;
import com.lorretix.app.qiushi.model.ClickInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer images;
	private String base;
	/**
	 * Counts every request the image server gets, on any path, for the cache check in
	 * imageLoaderCallsBackCachesAndServesAgain.
	 */
	private final AtomicInteger requests = new AtomicInteger();

	@Before
	public void serveImages() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 4 by 4 red bitmap, so an image decoded from it has an intrinsic width of 4.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		images.createContext("/", exchange -> {
			requests.incrementAndGet();
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("cut.gif")) {
				// The connection drops after the first chunk, before the body ends.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write("GIF89a".getBytes());
				exchange.getResponseBody().flush();
				// A response length of 0 asks for chunked encoding, so throwing here ends the
				// exchange without the final chunk and the client sees a cut body, not an end.
				throw new IOException("dropped");
			}
			// .png paths get the PNG bytes, other .gif paths a fixed text body, and any other path
			// an empty one, which becomes a 404 sent with length -1, meaning no body.
			byte[] body = path.endsWith(".png") ? png.toByteArray() : path.endsWith(".gif") ? "GIF89a-bytes".getBytes() : new byte[0];
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		images.start();
		// The URLs use the port the server was bound to, chosen freely at start.
		base = "http://127.0.0.1:" + images.getAddress().getPort() + "/";
	}

	@After
	public void stopImages() {
		images.stop(0);
	}

	private static File cached(String name) {
		// Where the loaders cache a download: named by the MD5 of its URL, with .gif added for the
		// GIF loader, as the tests below look them up.
		return new File(BreastMilkConstants.STORAGE_PATH + BreastMilkConstants.CACHE_STORE_PATH + name);
	}

	@Test
	public void clickQueueRecordsReadsAndClears() {
		// Clears whatever an earlier run left, using the current id, so the queue starts empty: an
		// empty read gives an empty value and id 0.
		BBStatisticsUtil.clearUploadData(context, BBStatisticsUtil.getUploadData(context).getmId());
		ClickInfo empty = BBStatisticsUtil.getUploadData(context);
		assertEquals("", empty.getmValue());
		assertEquals(0, empty.getmId());

		BBStatisticsUtil.setEvent(context, "首页");
		// Clearing with id 0 removes nothing here: the first record is still read below.
		BBStatisticsUtil.clearUploadData(context, 0);
		BBStatisticsUtil.setEvent(context, "首页发帖按钮点击");
		ClickInfo read = BBStatisticsUtil.getUploadData(context);
		String[] records = read.getmValue().split(",");
		assertEquals(2, records.length);
		// Each record holds the previous event, the new one and a number, separated by semicolons;
		// the first has no previous event, so it starts with a semicolon.
		assertTrue(records[0], records[0].matches(";首页;\\d+"));
		assertTrue(records[1], records[1].matches("首页;首页发帖按钮点击;\\d+"));

		BBStatisticsUtil.setEvent(context, "设置登出");
		// Clearing with the id of that read removes only what it returned; the event recorded
		// after the read stays.
		BBStatisticsUtil.clearUploadData(context, read.getmId());
		String left = BBStatisticsUtil.getUploadData(context).getmValue();
		assertTrue(left, left.matches("首页发帖按钮点击;设置登出;\\d+"));
	}

	@Test
	public void imageLoaderCallsBackCachesAndServesAgain() throws Exception {
		AsyncImageLoader loader = new AsyncImageLoader();
		String url = base + "baby.png";
		Object[] got = new Object[2];
		AsyncImageLoader.ImageCallback callback = (drawable, key) -> {
			got[0] = drawable;
			got[1] = key;
		};
		// The first call returns null and reports through the callback once the download ends,
		// passing the MD5 of the URL as the key.
		assertNull(loader.loadDrawable(url, context, true, callback));
		waitFor(() -> got[1] != null);
		assertEquals(4, ((Drawable) got[0]).getIntrinsicWidth());
		assertEquals(Md5Util.md5(url), got[1]);
		byte[] file = Files.readAllBytes(cached(Md5Util.md5(url)).toPath());
		// Bytes 1 to 3 of a PNG file spell PNG, so the cache holds the downloaded image itself.
		assertEquals("PNG", new String(file, 1, 3));
		// The same loader now answers at once.
		assertNotNull(loader.loadDrawable(url, context, true, callback));
		// A new loader with a null callback still gets the image, and the request count staying at
		// 1 shows it came from the cached file, not the server.
		Drawable fromCard = new AsyncImageLoader().loadDrawable(url, context, true, null);
		assertEquals(4, fromCard.getIntrinsicWidth());
		assertEquals(1, requests.get());

		String missing = base + "missing";
		got[1] = null;
		// A 404 still calls back, with a null drawable, and leaves no cache file.
		assertNull(loader.loadDrawable(missing, context, true, callback));
		waitFor(() -> got[1] != null);
		assertNull(got[0]);
		assertFalse(cached(Md5Util.md5(missing)).exists());
	}

	@Test
	public void gifLoaderHandsBackTheCachedFile() throws Exception {
		File[] got = new File[1];
		// The GIF loader hands back the cached file, named with .gif and holding exactly the
		// served bytes.
		new AsyncImageLoaderForGif().loadDrawable(base + "smile.gif", context, true, (file, key) -> got[0] = file);
		waitFor(() -> got[0] != null);
		assertTrue(got[0].getName().endsWith(".gif"));
		assertArrayEquals("GIF89a-bytes".getBytes(), Files.readAllBytes(got[0].toPath()));

		String cut = base + "cut.gif";
		String[] key = new String[1];
		// For the cut download the callback still comes with its URL but no file, and no partial
		// file is left in the cache.
		new AsyncImageLoaderForGif().loadDrawable(cut, context, true, (file, url) -> {
			got[0] = file;
			key[0] = url;
		});
		waitFor(() -> key[0] != null);
		assertNull(got[0]);
		assertFalse(cached(Md5Util.md5(cut) + ".gif").exists());
	}

	@Test
	public void assetImagesLoadAndAMissingOneGivesNullAndAnErrorReport() throws Exception {
		Object[] got = new Object[2];
		ImageCacheLoader loader = new ImageCacheLoader();
		ImageCacheLoader.ImageCallback callback = (drawable, key) -> {
			got[0] = drawable;
			got[1] = key;
		};
		// Assets load like URLs: null now, the drawable through the callback; placeholder.png is 8
		// pixels high.
		assertNull(loader.loadDrawable("placeholder.png", context, callback));
		waitFor(() -> got[1] != null);
		assertEquals(8, ((Drawable) got[0]).getIntrinsicHeight());
		// A second request for the same asset returns the drawable loaded before.
		assertEquals(got[0], loader.loadDrawable("placeholder.png", context, callback));

		got[1] = null;
		// A missing asset calls back with null and reports the FileNotFoundException through
		// MobclickAgent.
		loader.loadDrawable("nothing.png", context, callback);
		waitFor(() -> got[1] != null);
		assertNull(got[0]);
		assertTrue(logged("MobclickAgent", "reportError java.io.FileNotFoundException"));
	}

	@Test
	public void errorReportsGoToMobclickAgentOnOneLine() {
		// The report carries the exception's text followed by its stack frames, each starting with
		// a tab and at, with no newline in the logged reports.
		ExceptionUtil.catchException(new IllegalStateException("boom"), context);
		assertTrue(logged("MobclickAgent", "reportError java.lang.IllegalStateException: boom\tat "));
		assertFalse(logged("MobclickAgent", "\n"));
	}
}
