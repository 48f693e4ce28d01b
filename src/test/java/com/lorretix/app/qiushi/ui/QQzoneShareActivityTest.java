/*
 * Checks QQzoneShareActivity's share path against the Tencent classes under stubs. The Send button
 * starts TAuthView, and its token broadcast leads to an addShare call carrying the typed comment.
 * An empty token stops at the failure toast and leaves the activity open.
 */
package com.lorretix.app.qiushi.ui;

import static com.lorretix.app.qiushi.TestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretix.app.qiushi.R;
import com.tencent.tauth.TAuthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QQzoneShareActivityTest {

	private ActivityController<QQzoneShareActivity> open() {
		// The title extra is the text the edit box shows first.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQzoneShareActivity.class).putExtra("title", "宝宝会笑了");
		return Robolectric.buildActivity(QQzoneShareActivity.class, intent).setup();
	}

	@Test
	public void sharesTheTypedCommentThroughTencentsAuthorization() {
		QQzoneShareActivity activity = open().get();
		EditText edit = (EditText) activity.findViewById(R.id.edit);
		assertEquals("宝宝会笑了", edit.getText().toString());
		assertEquals(activity.getString(R.string.umeng_share_shareto_qqzone),
				((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertTrue(logged("MobclickAgent", "onResume " + QQzoneShareActivity.class.getName()));

		edit.setText("宝宝会笑了，好开心");
		activity.findViewById(R.id.btnSend).performClick();
		// The click starts the authorization screen; building it here runs TAuthView, which
		// broadcasts a generated token and finishes.
		Intent auth = shadowOf(activity).getNextStartedActivity();
		assertEquals(TAuthView.class.getName(), auth.getComponent().getClassName());
		assertEquals("_self", auth.getStringExtra("target"));
		assertEquals("tencentauth://auth.qq.com", auth.getStringExtra("callback"));
		Robolectric.buildActivity(TAuthView.class, auth).setup();
		// The broadcast and the share that follows are delivered only once the main looper runs
		// its queued work.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(logged("TencentOpenAPI", "comment=宝宝会笑了，好开心"));
		assertTrue(activity.isFinishing());
		assertEquals("同步发表动态到QQ空间返回数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyAccessTokenShowsTheFailureAndStays() {
		ActivityController<QQzoneShareActivity> controller = open();
		QQzoneShareActivity activity = controller.get();
		// Sends the authorization broadcast directly with an empty token; TencentOpenAPI.openid
		// here refuses it with the message that the toast shows.
		activity.sendBroadcast(new Intent("com.tencent.auth.BROWSER").putExtra("access_token", ""));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("access token is empty", ShadowToast.getTextOfLatestToast());
		assertFalse(logged("TencentOpenAPI", "addShare"));
		assertFalse(activity.isFinishing());
		// Pausing has to report to MobclickAgent just as resuming does.
		controller.pause();
		assertTrue(logged("MobclickAgent", "onPause " + QQzoneShareActivity.class.getName()));
	}
}
