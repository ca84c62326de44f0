/*
 * ListView with two triggers. Dragging down at the top grows a collapsible header text and, on
 * release past a threshold, calls the listener's refresh. A footer calls the listener's load-more
 * when tapped or when a scroll settles with the last row in view. mRefreshing and mLoading block
 * repeat requests until stopRefresh or stopLoadMore clears them, and removeFooterView turns
 * load-more off for good. The view registers itself as its own scroll listener.
 */
package com.meltanix.readle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and a load-more footer. The header is added once in the
 * constructor and only ever collapsed, so screens can always subtract one header row.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Drag distance is divided by this ratio, so a 180 px finger move grows the header by 100 px.
	 */
	private static final float PULL_RATIO = 1.8f;

	private TextView mHeaderText;
	private LinearLayout mFooterView;
	private TextView mFooterText;
	private IXListViewListener mListener;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private boolean mFooterRemoved = false;
	/**
	 * Header height in pixels past which a release starts a refresh: 60 dp, for example 120 px at
	 * density 2.
	 */
	private int mThreshold;
	/**
	 * -1 means no finger position is recorded. onTouchEvent resets it on any action other than
	 * down or move.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mThreshold = (int) (60 * density);
		int padding = (int) (10 * density);

		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setText("下拉刷新");
		// Height 0 keeps the header collapsed until a pull sets it. The header's height lives in
		// this text's layout params.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// The header and footer are added here, before any adapter, so the list wraps whatever
		// adapter is set later.
		addHeaderView(header, null, false);

		mFooterView = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(padding, padding, padding, padding);
		mFooterText.setText("查看更多");
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);

		// Calling setOnScrollListener again from outside would replace this listener and stop
		// load-more on scroll.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Disabling mid-pull also collapses any header already showing.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Re-enabling shows the label that matches a load still in flight.
			mFooterText.setText(mLoading ? "正在加载" : "查看更多");
			mFooterText.setVisibility(View.VISIBLE);
		} else {
			// A hidden footer has no height, so it can be neither seen nor tapped.
			mFooterText.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the load-more footer out of the list for good; later setAdapter calls keep it out.
	 */
	public void removeFooterView() {
		if (!mFooterRemoved) {
			mFooterRemoved = true;
			// This calls ListView's removeFooterView(View) overload, not the no-argument method it
			// sits in.
			removeFooterView(mFooterView);
		}
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderText.setText("下拉刷新");
		// Collapses the header that the release held open at mThreshold.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		// Only the flag and label reset; the footer stays in place.
		mFooterText.setText("查看更多");
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderText.getLayoutParams();
		// Negative heights clamp to 0, so an upward drag can shrink the header only down to
		// collapsed.
		lp.height = height < 0 ? 0 : height;
		mHeaderText.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// Refuses the request when load-more is disabled, the footer is removed, or a load is
		// already running.
		if (mEnablePullLoad && !mFooterRemoved && !mLoading) {
			mLoading = true;
			mFooterText.setText("正在加载");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			// Covers a gesture whose down event never reached this method, so its first move
			// measures from its own position.
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only at the top of the list; an upward move may shrink an open header but never
			// opens a closed one.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
				mHeaderText.setText(getHeaderHeight() > mThreshold ? "松开刷新" : "下拉刷新");
				// Keeps the list pinned to its first row while the header is resized.
				setSelection(0);
			}
			break;
		default:
			// Release or cancel: past the threshold starts a refresh, otherwise the header folds away.
			mLastY = -1;
			if (mEnablePullRefresh && !mRefreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > mThreshold) {
					mRefreshing = true;
					mHeaderText.setText("正在刷新");
					// Holds the header open at exactly the threshold height while refreshing.
					setHeaderHeight(mThreshold);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The event is always passed on, so normal scrolling still happens during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that comes to rest with the footer in view loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Receives the pull-down refresh and the load-more requests.
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
