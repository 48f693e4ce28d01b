/*
 * Shows the messages of a MessageListHandler in a PullToRefreshListView and drives its paging. Row
 * counts and views are answered from the handler's list and flags on each call. The adapter asks
 * for the next page when the list scrolls to its end, and it redraws when the handler reports a
 * finished load.
 */
package com.lorretix.app.qiushi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorretix.app.qiushi.R;
import com.lorretix.app.qiushi.model.Message;
import com.lorretix.app.qiushi.ui.handler.MessageListHandler;
import com.lorretix.app.qiushi.ui.widget.PullToRefreshListView;

/**
 * The outbox rows over the handler's messages, and a last row while more may come: the loading
 * layout, whose reaching loads the next page, or the reloading layout after a failed page.
 */
public class OutboxListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	/**
	 * These are the three row kinds, and getViewTypeCount must return how many there are so the
	 * list hands back a recycled view of the same kind.
	 */
	private static final int TYPE_MESSAGE = 0;
	private static final int TYPE_LOADING = 1;
	private static final int TYPE_RELOADING = 2;

	private final Context mContext;
	private final int mLoadingLayout;
	private final int mReloadingLayout;
	private final MessageListHandler mHandler;

	public OutboxListAdapter(final PullToRefreshListView listView, Context context, int loadingLayout,
			int reloadingLayout, MessageListHandler handler) {
		mContext = context;
		mLoadingLayout = loadingLayout;
		mReloadingLayout = reloadingLayout;
		mHandler = handler;
		// The handler keeps a single load listener, so this adapter takes it over; after each
		// load, success or failure, the rows are redrawn and the pull-to-refresh header is hidden.
		mHandler.setOnLoadEnd(new Runnable() {
			public void run() {
				notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		});
	}

	/**
	 * Before the first page arrives no page is loaded and the total is Integer.MAX_VALUE, so
	 * hasMore is true and the list shows one loading row.
	 */
	private boolean hasFooter() {
		return mHandler.isFailed() || mHandler.hasMore();
	}

	public int getCount() {
		return mHandler.getValues().size() + (hasFooter() ? 1 : 0);
	}

	public Object getItem(int position) {
		return position < mHandler.getValues().size() ? mHandler.getValues().get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Any position past the messages is the single footer row.
		if (position < mHandler.getValues().size()) {
			return TYPE_MESSAGE;
		}
		return mHandler.isFailed() ? TYPE_RELOADING : TYPE_LOADING;
	}

	@Override
	public boolean isEnabled(int position) {
		return position < mHandler.getValues().size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (position >= mHandler.getValues().size()) {
			if (!mHandler.isFailed()) {
				// convertView here can only be a recycled loading row, because the view type for
				// this position is TYPE_LOADING.
				return convertView != null ? convertView : inflater.inflate(mLoadingLayout, parent, false);
			}
			View reloading = convertView != null ? convertView : inflater.inflate(mReloadingLayout, parent, false);
			// The listener is set again on every bind, including on recycled rows; load clears the
			// failed flag at once, so the redraw turns this row into the loading row.
			reloading.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mHandler.loadNextPage();
					notifyDataSetChanged();
				}
			});
			return reloading;
		}
		View row = convertView != null ? convertView : inflater.inflate(R.layout.outbox_list_item, parent, false);
		Message message = mHandler.getValues().get(position);
		((TextView) row.findViewById(R.id.tv_username)).setText(message.nickname);
		((TextView) row.findViewById(R.id.tv_content)).setText(message.content);
		((TextView) row.findViewById(R.id.tv_time)).setText(message.time);
		return row;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible: with first 5, 4 visible and total 9, 5 + 4 >= 9.
		// load sets the loading flag at once, so repeated scroll events do not start the same page
		// twice. After a failure only the reload button retries, and visibleItemCount > 0 skips
		// calls made while nothing is shown.
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && mHandler.hasMore()
				&& !mHandler.isFailed() && !mHandler.isLoading()) {
			mHandler.loadNextPage();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
