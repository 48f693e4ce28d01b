/*
 * Wraps a subclass-built child in a vertical LinearLayout with a header above it, and turns a
 * downward drag from the child's top into a header whose height follows the finger. Touches pass
 * through onInterceptTouchEvent, which decides when to take a gesture away from the child. They
 * then reach onTouchEvent, which resizes the header and starts or cancels a refresh. mRefreshing
 * blocks both methods until onRefreshComplete clears it.
 */
package com.lorretix.app.qiushi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorretix.app.qiushi.R;

/**
 * A refreshable view under a header that a downward drag at its top pulls into sight. The header
 * stands above the view, not inside it. Letting go once the header shows whole sets it
 * refreshing and calls the OnRefreshListener; onRefreshComplete hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * The header grows one pixel for every two the finger moves, so with a 100 px header a 250 px
	 * drag gives a pull of 125, enough to refresh.
	 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final View mHeader;
	private final TextView mHeaderText;
	private final View mHeaderProgress;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private OnRefreshListener mOnRefreshListener;
	private float mDownY;
	private int mPull;
	private boolean mBeingDragged;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflating against this layout without attaching gives the header LinearLayout params, so
		// getLayoutParams below is not null; the layout must give a fixed height, because that
		// height becomes the full-pull threshold.
		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = mHeader.findViewById(R.id.pull_to_refresh_progress);
		mHeaderHeight = mHeader.getLayoutParams().height;
		mHeader.setVisibility(GONE);
		// The header is added before the refreshable view, so in the vertical layout it sits above
		// it.
		addView(mHeader);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the view shows its very top, so that a downward drag pulls the header.
	 */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(GONE);
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		mHeader.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, every touch goes to the child and the header stays at full size.
		if (mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move past the touch slop, with the child at its top, takes over the
			// gesture; upward moves and drags further down the list stay with the child.
			if (event.getY() - mDownY > mTouchSlop && isReadyForPull()) {
				mBeingDragged = true;
			}
			break;
		}
		// Returning true sends the rest of this gesture to onTouchEvent instead of the child.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			// A down event reaches here only when no child took it, for example over an empty
			// list, and it is claimed only at the top so that later moves arrive here.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			mBeingDragged = true;
			// A negative distance clamps to 0, so dragging back above the start point shrinks the
			// header to nothing but leaves it visible.
			showHeader(Math.max(0, (int) ((event.getY() - mDownY) / FRICTION)));
			mHeaderText.setText(mPull >= mHeaderHeight ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mBeingDragged) {
				return false;
			}
			mBeingDragged = false;
			// A refresh starts only on a real release with the header fully shown; a cancel or a
			// short pull hides the header again through onRefreshComplete.
			if (mPull >= mHeaderHeight && event.getAction() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				showHeader(mHeaderHeight);
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				mHeaderProgress.setVisibility(VISIBLE);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}

	private void showHeader(int height) {
		// mPull keeps the full pull, which may exceed mHeaderHeight, while the header itself never
		// grows taller than its layout height.
		mPull = height;
		mHeader.getLayoutParams().height = Math.min(height, mHeaderHeight);
		mHeader.setVisibility(VISIBLE);
		mHeader.requestLayout();
	}
}
