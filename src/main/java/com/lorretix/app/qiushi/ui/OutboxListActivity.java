/*
 * Shows the signed-in user's outbox messages in a pull-to-refresh list, with the rows supplied by
 * OutboxListAdapter and the data held by a MessageListHandler built for MessageType.USER_OUTBOX.
 * Tapping a row folds or unfolds its text, and pulling the list down asks the handler to reload
 * from the top. A long press opens a confirm dialog, and on confirm a background thread calls
 * LorretixController.deleteUserMessage. The thread posts a DataResult to the main-thread handler,
 * which on status 0 removes the message from mHandler.getValues() and redraws. On any other status
 * it shows the result's message.
 */
package com.lorretix.app.qiushi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretix.app.qiushi.R;
import com.lorretix.app.qiushi.config.ShareKeys;
import com.lorretix.app.qiushi.ctr.LorretixController;
import com.lorretix.app.qiushi.model.MessageType;
import com.lorretix.app.qiushi.ui.adapter.OutboxListAdapter;
import com.lorretix.app.qiushi.ui.handler.MessageListHandler;
import com.lorretix.app.qiushi.ui.widget.PullToRefreshBase;
import com.lorretix.app.qiushi.ui.widget.PullToRefreshListView;
import com.lorretix.app.qiushi.util.LorretixUtil;
import com.lorretix.app.qiushi.util.DataResult;
import com.lorretix.app.qiushi.util.ExceptionUtil;
import com.lorretix.app.qiushi.util.SharedPreferencesUtil;
import com.mobclick.android.MobclickAgent;

public class OutboxListActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener,
		View.OnClickListener, AdapterView.OnItemLongClickListener {
	private PullToRefreshListView mListView;
	private OutboxListAdapter mAdapter;
	private MessageListHandler mHandler;
	/**
	 * The login string is read once in onCreate and reused for both list loading and deletion.
	 */
	private String mLoginString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outbox_list_activity);
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		// Read before the handler and the adapter are built, because the handler needs it for
		// every outbox request.
		mLoginString = SharedPreferencesUtil.getStringValue(this,
				ShareKeys.Y_LOGIN_STRING);
		mHandler = new MessageListHandler(this, mLoginString,
				MessageType.USER_OUTBOX);
		mAdapter = new OutboxListAdapter(mListView, this, R.layout.loading,
				R.layout.reloading, mHandler);
		mListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.driver));
		mListView.getRefreshableView().setAdapter(mAdapter);

		mListView.setOnScrollListener(mAdapter);
		mListView.setOnRefreshListener(this);

		mListView.getRefreshableView().setOnItemClickListener(this);
		mListView.getRefreshableView().setOnItemLongClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView tv = (TextView) view.findViewById(R.id.tv_content);

		// More than one laid-out line means the row is currently expanded, so it collapses to one
		// ellipsized line. Otherwise the row expands to its full text. A text that fits on one
		// line looks the same in both states.
		if (tv.getLineCount() > 1) {
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);

		} else {
			tv.setSingleLine(false);
			tv.setEllipsize(null);
		}
	}

	public void onRefresh() {
		// The current time in milliseconds is the only argument the top refresh gets.
		mHandler.refershTop(System.currentTimeMillis());
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}

	private void dialog(final com.lorretix.app.qiushi.model.Message message) {
		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
		deleteDialog.setTitle("操作");
		deleteDialog.setMessage("确认删除吗?");// 提示内容
		deleteDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteMessage(message);
						mAdapter.notifyDataSetChanged();

					}
				});
		deleteDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		deleteDialog.create().show();
	}

	/**
	 * Runs off the main thread because the delete is a network call, and sends exactly one Message
	 * in every case. Status comes from the controller when online, is -1 with no network, and is
	 * -2 on any exception.
	 */
	private void deleteMessage(final com.lorretix.app.qiushi.model.Message msg) {
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				DataResult ret;
				try {
					if (LorretixUtil.hasNetwork(OutboxListActivity.this)) {
						ret = LorretixController.deleteUserMessage(
								mLoginString, MessageType.USER_OUTBOX, msg._id);
						// Attaching the deleted item lets the main-thread handler know which entry
						// to drop from the list.
						ret.data = msg;
					} else {
						ret = new DataResult();
						ret.message = "亲,您的网络不给力啊";
						ret.status = -1;
					}

				} catch (Exception e) {
					ret = new DataResult();
					ret.message = "系统错误";
					ret.status = -2;
				}
				message.obj = ret;
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Created as an instance field on the UI thread, so handleMessage runs there and may change
	 * the list and the adapter directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			DataResult ret = (DataResult) msg.obj;
			switch (ret.status) {
			case 0:
				com.lorretix.app.qiushi.model.Message message = (com.lorretix.app.qiushi.model.Message) ret.data;
				// Removes the very object that the long press took from the list, so the list no
				// longer holds that entry.
				mHandler.getValues().remove(message);
				mAdapter.notifyDataSetChanged();
				Toast.makeText(OutboxListActivity.this, "删除成功",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				// In the no-network and exception branches, ret.error is not set by the code here.
				ExceptionUtil.catchException(ret.error, OutboxListActivity.this);
				Toast.makeText(OutboxListActivity.this, ret.message,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The clicked position is used directly as an index into the handler's value list.
		com.lorretix.app.qiushi.model.Message message = mHandler
				.getValues().get(position);
		dialog(message);
		// Returning true consumes the long press, so the ordinary item click does not also fire
		// for it.
		return true;
	}

}
