/*
 * Seeds the API server with two accounts and two messages from the first account to the second. It
 * stores the first account's login string in preferences and builds OutboxListActivity from the
 * app's launch intent. Once the outbox list fills, it draws the window into a PNG file.
 */
package com.lorretix.app.qiushi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.lorretix.app.qiushi.config.BreastMilkConstants;
import com.lorretix.app.qiushi.ctr.LorretixController;
import com.lorretix.app.qiushi.model.User;
import com.lorretix.app.qiushi.ui.OutboxListActivity;
import com.lorretix.app.qiushi.ui.widget.PullToRefreshListView;

import forumapi.ForumApiServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric against the forum API stand-in, signed in as a new user with
 * two sent messages, and saves a picture of the outbox screen to target/outbox.png. Not part of
 * the test run: mvn -B -ntp test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ForumApiServer api = TestSupport.startApi();
		User me = (User) LorretixController.register("mama@example.com", "secret", "小雨妈妈").data;
		User friend = (User) LorretixController.register("friend@example.com", "secret", "朵朵妈妈").data;
		Context context = RuntimeEnvironment.getApplication();
		// This goes into the same preferences file that SharedPreferencesUtil reads, under
		// login_string, before the activity starts.
		context.getSharedPreferences(BreastMilkConstants.USER_INFO, Context.MODE_PRIVATE).edit()
				.putString("login_string", me.loginString).commit();
		// Both messages are sent before launch, so the first outbox page already holds them.
		LorretixController.sendUserMessage(me.loginString, "周末一起带宝宝去公园吗?", friend.userEncodeId);
		LorretixController.sendUserMessage(me.loginString, "谢谢你上次推荐的辅食食谱,宝宝很爱吃。", friend.userEncodeId);

		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup runs the activity through create, start and resume.
		OutboxListActivity activity = Robolectric.buildActivity(OutboxListActivity.class, launch).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
		// The page loads on a background thread and arrives through the main looper, which waitFor
		// idles. A count of exactly 2 means both messages arrived and no footer row is left, and 2
		// children means both rows are laid out.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);

		View window = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size, and native graphics mode makes draw
		// render real pixels.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/outbox.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Outbox opened with " + list.getAdapter().getCount() + " messages; picture in target/outbox.png");
		api.stop();
	}
}
