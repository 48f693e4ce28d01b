/*
 * Drives OutboxListActivity under Robolectric against the in-memory ForumApiServer. Each test
 * first registers two accounts, stores the first one's login string in shared preferences, and
 * sends messages from it to the second through LorretixController. Only then does it open the
 * activity, so the first page load finds those messages. The tests act on the ListView inside the
 * PullToRefreshListView with clicks, long clicks, dialog buttons, scrolling and touch drags, and
 * use waitFor on the asynchronous loads before checking the adapter, toasts and the server's
 * mailboxes. The API is stopped after each test, so no accounts or messages carry over.
 */
package com.lorretix.app.qiushi.ui;

import static com.lorretix.app.qiushi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.lorretix.app.qiushi.R;
import com.lorretix.app.qiushi.TestSupport;
import com.lorretix.app.qiushi.config.BreastMilkConstants;
import com.lorretix.app.qiushi.ctr.LorretixController;
import com.lorretix.app.qiushi.model.Message;
import com.lorretix.app.qiushi.model.MessageType;
import com.lorretix.app.qiushi.model.User;
import com.lorretix.app.qiushi.ui.widget.PullToRefreshListView;
import com.lorretix.app.qiushi.util.DataResult;

import forumapi.ForumApiServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OutboxListActivityTest {

	/**
	 * Started fresh in signUp and stopped in stopApi; its accounts and mailboxes live only in its
	 * memory.
	 */
	private ForumApiServer api;
	private User me;
	private User friend;

	@Before
	public void signUp() throws Exception {
		api = TestSupport.startApi();
		me = (User) LorretixController.register("me@example.com", "secret", "妈妈").data;
		// The friend's nickname 朋友 is what outbox rows show as the recipient in
		// listsTogglesDeletesAndCloses.
		friend = (User) LorretixController.register("friend@example.com", "secret", "朋友").data;
		Context context = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the login string is in place before open() starts the
		// activity.
		context.getSharedPreferences(BreastMilkConstants.USER_INFO, Context.MODE_PRIVATE).edit()
				.putString("login_string", me.loginString).commit();
	}

	@After
	public void stopApi() {
		api.stop();
	}

	/**
	 * Sends count messages from me to friend, numbered from 1, so message count is the newest. The
	 * text is made far longer than one screen line so the toggle test can tell a collapsed row
	 * from an expanded one.
	 */
	private void send(int count) {
		for (int i = 1; i <= count; i++) {
			LorretixController.sendUserMessage(me.loginString, "消息 " + i + " 这是一条很长的消息，用来看它折成一行还是全部显示出来，"
					+ "所以它写得比屏幕的一行长得多，再多写一些字，再多写一些字。", friend.userEncodeId);
		}
	}

	/**
	 * Launches through the package's launch intent rather than an explicit one, so the assertion
	 * also checks that the manifest makes OutboxListActivity the launcher; setup() then takes it
	 * through create, start and resume.
	 */
	private OutboxListActivity open() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(OutboxListActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(OutboxListActivity.class, launch).setup().get();
	}

	private static ListView list(OutboxListActivity activity) {
		// R.id.list is the pull-to-refresh wrapper; the rows, adapter and listeners belong to the
		// ListView inside it.
		return ((PullToRefreshListView) activity.findViewById(R.id.list)).getRefreshableView();
	}

	@Test
	public void opensFromTheManifestWithItsViews() {
		OutboxListActivity activity = open();
		assertTrue(activity.findViewById(R.id.list) instanceof PullToRefreshListView);
		assertEquals("返回", ((TextView) activity.findViewById(R.id.btn_left)).getText().toString());
		assertNotNull(list(activity).getAdapter());
		assertNotNull(list(activity).getDivider());
		// The MobclickAgent class here logs onResume with the context's class name, so this shows
		// the activity reported its resume.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
				.anyMatch(item -> item.msg.equals("onResume " + OutboxListActivity.class.getName())));
	}

	@Test
	public void listsTogglesDeletesAndCloses() throws Exception {
		send(2);
		OutboxListActivity activity = open();
		ListView list = list(activity);
		// Both conditions are needed: the adapter can hold the messages before layout has made the
		// two child views that the clicks below use.
		waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		View row = list.getChildAt(0);
		TextView content = (TextView) row.findViewById(R.id.tv_content);
		// Newest first: after send(2), message 2 heads the list.
		assertTrue(content.getText().toString().startsWith("消息 2"));
		// An outbox row names the recipient, so the friend's nickname appears, not the sender's.
		assertEquals("朋友", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());

		// The click expands the row at once, but the line count only changes after layout, hence
		// the wait.
		list.performItemClick(row, 0, 0);
		assertFalse(content.isSingleLine());
		waitFor(() -> content.getLineCount() > 1);
		// A second click on the same row collapses it back to one line.
		list.performItemClick(row, 0, 0);
		assertTrue(content.isSingleLine());

		// Kept so that, after the delete, a different object at position 0 shows the deleted
		// message left the adapter.
		Message first = (Message) list.getAdapter().getItem(0);
		// Calls the listener directly instead of simulating a long press; it opens the confirm
		// dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(first == list.getAdapter().getItem(0));
		// Only the outbox copy is deleted: the server marks outboxDeleted on the mail, so me keeps
		// 1 sent message while friend's inbox still holds both.
		assertEquals(1, box(me, MessageType.USER_OUTBOX).size());
		assertEquals(2, box(friend, MessageType.USER_INBOX).size());

		// The left button, labelled 返回, closes the activity.
		activity.findViewById(R.id.btn_left).performClick();
		assertTrue(activity.isFinishing());
	}

	@SuppressWarnings("unchecked")
	private static List<Message> box(User user, MessageType type) {
		return (List<Message>) LorretixController.getUserMessageList(user.loginString, type, 1).data;
	}

	@Test
	public void loadsTheNextPageAtTheEndOfTheList() throws Exception {
		send(25);
		OutboxListActivity activity = open();
		ListView list = list(activity);
		// 25 messages need more than one page: the first load shows 20 messages plus one loading
		// row, hence 21.
		waitFor(() -> list.getAdapter().getCount() == 21);
		// Position 20 is that extra row, the one holding R.id.txt_loading.
		assertEquals(R.id.txt_loading, list.getAdapter().getView(20, null, list).findViewById(R.id.txt_loading).getId());
		// Bringing the loading row into view asks for the next page; afterwards position 24 holds
		// a Message and the count is 25.
		list.setSelection(20);
		waitFor(() -> list.getAdapter().getCount() == 25);
		// Newest first, so the last item is the oldest, message 1; the space after the number
		// keeps 消息 10 to 消息 19 from matching.
		assertTrue(((Message) list.getAdapter().getItem(24)).content.startsWith("消息 1 "));
	}

	@Test
	public void aFailedPageShowsReloadingAndItsButtonRetries() throws Exception {
		send(2);
		// With the proxy aimed at a port where nothing listens, the first page load fails and the
		// list shows a single row with the reload button.
		TestSupport.pointProxyAt(TestSupport.closedPort());
		OutboxListActivity activity = open();
		ListView list = list(activity);
		waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.btn_reload) != null);
		// The proxy must point back at the API before the click, or the retry would fail the same
		// way.
		TestSupport.pointProxyAt(api.getPort());
		list.getChildAt(0).findViewById(R.id.btn_reload).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void pullingDownAtTheTopReloadsTheFirstPage() throws Exception {
		send(2);
		OutboxListActivity activity = open();
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.list);
		ListView list = pull.getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Sent after the first load, so a third message can only appear through the refresh.
		send(1);

		// The touches start at y 20 and move down in steps of 60 to y 420: seven moves that pull
		// 400 pixels, enough for the header to show its release label.
		long down = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int y = 60; y <= 420; y += 60) {
			pull.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		TextView header = (TextView) pull.findViewById(R.id.pull_to_refresh_text);
		assertEquals(activity.getString(R.string.pull_to_refresh_release_label), header.getText().toString());
		// Releasing at that point starts the refresh, so the header shows the refreshing label
		// until the reload ends.
		pull.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, 50, 420, 0));
		assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), header.getText().toString());
		waitFor(() -> list.getAdapter().getCount() == 3);
		// Once the reload has brought the third message, the header's container is hidden again.
		assertEquals(View.GONE, ((View) header.getParent()).getVisibility());
	}

	@Test
	public void aRefusedOrOfflineDeleteKeepsTheMessage() throws Exception {
		send(1);
		OutboxListActivity activity = open();
		ListView list = list(activity);
		waitFor(() -> list.getAdapter().getItem(0) != null && list.getChildCount() == 1);
		Message message = (Message) list.getAdapter().getItem(0);
		// Deleting the message on the server first, while the list still shows it, makes the
		// activity's own delete come back refused with 消息不存在.
		assertEquals(0, LorretixController.deleteUserMessage(me.loginString, MessageType.USER_OUTBOX, message._id).status);

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
		// A refused delete leaves the row in place.
		assertEquals(1, list.getAdapter().getCount());

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next delete ends in the network-error toast and again keeps
		// the row.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "亲,您的网络不给力啊".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
	}
}
