package com.lorretix.app.qiushi.ui.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorretix.app.qiushi.config.BreastMilkConstants;
import com.lorretix.app.qiushi.ctr.LorretixController;
import com.lorretix.app.qiushi.model.Message;
import com.lorretix.app.qiushi.model.MessageType;
import com.lorretix.app.qiushi.util.DataResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one box's messages and loads them page by page through LorretixController, off the UI
 * thread; each result is taken back on the UI thread, then the load listener hears of it.
 */
public class MessageListHandler extends Handler {

	private final String mLoginString;
	private final MessageType mType;
	private final List<Message> mValues = new ArrayList<Message>();
	private int mLoadedPage = 0;
	private int mTotal = Integer.MAX_VALUE;
	private boolean mLoading;
	private boolean mFailed;
	private Runnable mOnLoadEnd;

	public MessageListHandler(Context context, String loginString, MessageType type) {
		super(Looper.getMainLooper());
		mLoginString = loginString;
		mType = type;
	}

	public List<Message> getValues() {
		return mValues;
	}

	public void setOnLoadEnd(Runnable onLoadEnd) {
		mOnLoadEnd = onLoadEnd;
	}

	public boolean isLoading() {
		return mLoading;
	}

	public boolean isFailed() {
		return mFailed;
	}

	public boolean hasMore() {
		return mLoadedPage * BreastMilkConstants.PAGE_SIZE < mTotal;
	}

	public void loadNextPage() {
		load(mLoadedPage + 1);
	}

	/**
	 * Reloads from the first page; time is when the refresh was asked for.
	 */
	public void refershTop(long time) {
		load(1);
	}

	private void load(final int page) {
		mLoading = true;
		mFailed = false;
		new Thread() {
			@Override
			public void run() {
				DataResult result = LorretixController.getUserMessageList(mLoginString, mType, page);
				sendMessage(obtainMessage(page, result));
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(android.os.Message msg) {
		DataResult result = (DataResult) msg.obj;
		mLoading = false;
		if (result.status == 0 && result.data != null) {
			if (msg.what == 1) {
				mValues.clear();
			}
			mValues.addAll((List<Message>) result.data);
			mLoadedPage = msg.what;
			mTotal = result.totalSize;
		} else {
			mFailed = true;
		}
		if (mOnLoadEnd != null) {
			mOnLoadEnd.run();
		}
	}
}
