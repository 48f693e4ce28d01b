/*
 * Posts a user comment to QQ Zone through the Tencent Open API in three asynchronous steps. The
 * send button copies the edit text into comment and opens TAuthView with the app id, scope and
 * callback. The authorization result comes back as a "com.tencent.auth.BROWSER" broadcast to
 * AuthReceiver, which is registered in onCreate and unregistered in onDestroy. The receiver stores
 * the access token and requests the open id. Once the open id arrives, addShare sends a bundle of
 * fixed title, url, summary, image and type plus the comment, and closes the activity on success.
 * Each API callback returns to the UI thread, and a progress dialog with id PROGRESS stays up
 * while each request runs.
 */
package com.lorretix.app.qiushi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorretix.app.qiushi.R;
import com.mobclick.android.MobclickAgent;
import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.TDebug;

public class QQzoneShareActivity extends Activity implements View.OnClickListener {

	/**
	 * The dialog id used with showDialog, dismissDialog and onCreateDialog.
	 */
	public static final int PROGRESS = 0;

	// Must be set to the app id registered with Tencent.
	public String			mAppid			= "YOUR_QQ_APP_ID";

	/**
	 * Set only by AuthReceiver when the broadcast carries an access_token.
	 */
	public String			mAccessToken;

	/**
	 * Set through setOpenIdText after the open id request succeeds, and required by
	 * satisfyConditions.
	 */
	public String			mOpenId;

	private Button			btnSend;

	private EditText		editText;

	private TextView		titleText;

	private AuthReceiver	receiver;

	/**
	 * Redirect address passed to TAuthView as its callback extra.
	 */
	private static final String CALLBACK = "tencentauth://auth.qq.com";

	private String			title;
	
	/**
	 * Comma-separated permissions requested from the authorization page.
	 */
	private String			scope			= "get_user_info,get_user_profile,add_share,add_topic,list_album,upload_pic,add_album";

	private String			comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_update_qqzone);
		editText = (EditText) findViewById(R.id.edit);
		titleText = (TextView) findViewById(R.id.title);
		title = getIntent().getStringExtra("title");
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		editText.setText(title);
		// The comment starts as the passed-in title and is read again from the edit box when Send
		// is pressed.
		comment = editText.getText()
				.toString();
		titleText.setText(R.string.umeng_share_shareto_qqzone);
		// The receiver must be registered before the auth page opens, or its result broadcast
		// would not reach this activity.
		registerIntentReceivers();
	}

	private void registerIntentReceivers() {
        receiver = new AuthReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.auth.BROWSER");
        registerReceiver(receiver, filter);
    }

	/**
	 * Invoke the TAuthView to provide the authorization page.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnSend) {
			comment = editText.getText().toString();
			auth(mAppid, "_self");
		}
	}

	private void auth(String clientId, String target){
	    Intent intent = new Intent(this, TAuthView.class);
        intent.putExtra("client_id", clientId);
        intent.putExtra("scope", scope);
        intent.putExtra("target", target);
        intent.putExtra("callback", CALLBACK); // 重定向页面地址
        startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when a receiver was created, which onCreate always does.
		if (receiver != null) {
			unregisterIntentReceivers();
		}
	}

	private void unregisterIntentReceivers() {
		unregisterReceiver(receiver);
	}

	/**
	 * Returns true only if token, app id and open id are all non-null and non-empty. For example,
	 * a token "abc" with an open id "" gives false.
	 */
	public boolean satisfyConditions() {
		if (mAccessToken == null || mAppid == null || mOpenId == null
				|| (mAccessToken != null && mAccessToken.equals(""))
				|| (mAppid != null && mAppid.equals(""))
				|| (mOpenId != null && mOpenId.equals("")))
			return false;
		else
			return true;
	}

	public class AuthReceiver extends BroadcastReceiver {

		private static final String TAG = "AuthReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle exts = intent.getExtras();
			String raw = exts.getString("raw");
			String access_token = exts.getString("access_token");
			String expires_in = exts.getString("expires_in");
			String error = exts.getString("error");
			String errorDescription = exts.getString("error_description");
			// The raw response and the token are secrets and are not logged.
			Log.i(TAG, String.format("expires_in:%s", expires_in));
			// Nothing further happens unless the broadcast carried a token.
			if (access_token != null) {
				mAccessToken = access_token;
				showDialog(PROGRESS);
				TencentOpenAPI.openid(access_token, new Callback() {
					@Override
					public void onSuccess(final Object obj) {
						// The callback may arrive off the main thread, so dialog and field updates
						// are moved onto the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								dismissDialog(PROGRESS);
								setOpenIdText(((OpenId) obj).getOpenId());
								// Called only after mOpenId is set, since addShare checks for it.
								addShare();
							}
						});
					}

					@Override
					public void onFail(int ret, final String msg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissDialog(PROGRESS);
								TDebug.msg(msg,
										QQzoneShareActivity.this
												.getApplicationContext());
							}
						});
					}
				});
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Any id other than PROGRESS yields a null dialog.
		switch (id) {
		case PROGRESS:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("请求中,请稍等...");
			break;
		}
		return dialog;
	}

	public void setOpenIdText(String txt) {
		mOpenId = txt;
	}

	/**
	 * 同步发表动态到qq空间
	 * 
	 */
	private void addShare() {
		// Without a token, app id and open id, the request is skipped and a message is shown
		// instead.
		if (this.satisfyConditions()) {
			showDialog(PROGRESS);
			final String title = "快乐孕期";
			final String target_url = "http://m.app.example/app/pregnancy";
			final String site = "快乐孕期40周全程护理";
			final String imageUrl = "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif";
			final String type = "4";
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("url", target_url);
			// Carries the user's text, which was captured when Send was pressed.
			bundle.putString("comment", comment);
			bundle.putString("summary", site);
			bundle.putString("images", imageUrl);
			bundle.putString("type", type);
			TencentOpenAPI.addShare(mAccessToken, mAppid, mOpenId, bundle,
					new Callback() {
						public void onSuccess(Object obj) {
							runOnUiThread(new Runnable() {
								public void run() {
									dismissDialog(PROGRESS);
									finish();
									Toast.makeText(
											QQzoneShareActivity.this,
											"同步发表动态到QQ空间返回数据",
											Toast.LENGTH_SHORT).show();
								}
							});
						}

						public void onFail(final int ret, final String msg) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissDialog(PROGRESS);
									TDebug.msg(ret + ": " + msg,
											QQzoneShareActivity.this);
								}
							});
						}
					});
		} else {
			TDebug.msg("请先获取access token和open id",
					QQzoneShareActivity.this);
		}
	}

	/**
	 * Builds an untitled-style plain dialog whose text sits in a ScrollView, so long messages can
	 * be scrolled.
	 */
	public void showMessage(String title, String msg) {
		Dialog dialog = new Dialog(this);
		ScrollView rootView = new ScrollView(this);
		TextView view = new TextView(this);
		view.setText(msg);
		rootView.addView(view);
		dialog.setContentView(rootView);
		dialog.setTitle(title);
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume here pairs with MobclickAgent.onPause in onPause for each visible
		// period.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}
}
