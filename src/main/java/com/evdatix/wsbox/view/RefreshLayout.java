/*
 * Adds load-more to SwipeRefreshLayout's pull-down refresh, for the first ListView found among its
 * descendants. Two paths lead to loadData: an upward drag of at least the touch slop that is
 * released at the bottom (seen in dispatchTouchEvent), and a scroll that reaches the last row
 * (seen in onScroll). loadData records the row count, adds the footer through setLoading(true) and
 * calls the listener. The owner must call setLoading(false) when done, and mLoadedCount blocks a
 * second load at the same count.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evdatix.wssucaik.R;

/**
 * Pull-down refresh with load-more: when its ListView is scrolled to its last row, or pulled up
 * at the end, it shows a "loading" footer and calls onLoad() until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	/**
	 * Public, and also set by setLoading; while it is true, loadData returns at once.
	 */
	public boolean isLoading = false;
	private ListView mListView;
	private View mFooter;
	private OnLoadListener mOnLoadListener;
	private int mTouchSlop;
	private float mYDown;
	// 上次触发加载时的条数：停在底部又没有新数据时不再加载
	private int mLoadedCount = -1;

	public RefreshLayout(Context context) {
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFooter = LayoutInflater.from(context).inflate(R.layout.refresh_footer, null, false);
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mOnLoadListener = loadListener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The list is looked up after the first layout that has children; if none is found, the
		// search runs again on each later layout.
		if (mListView == null) {
			mListView = findListView(this);
			if (mListView != null) {
				mListView.setOnScrollListener(this);
			}
		}
	}

	/**
	 * Depth-first in child order: each ViewGroup is searched fully before its next sibling, and
	 * the first ListView met is returned.
	 */
	private static ListView findListView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView) {
				return (ListView) child;
			}
			if (child instanceof ViewGroup) {
				ListView found = findListView((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mYDown = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// 在底部上拉
			if (mYDown - event.getY() >= mTouchSlop && isBottom()) {
				loadData();
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	private int dataCount() {
		// Counts adapter rows only, so adding the loading footer does not change the value
		// compared with mLoadedCount.
		return mListView.getCount() - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
	}

	private boolean isBottom() {
		// An empty list is never at the bottom, so it never starts a load.
		return mListView != null && dataCount() > 0
				&& mListView.getLastVisiblePosition() == mListView.getCount() - 1;
	}

	private void loadData() {
		if (mOnLoadListener == null || isLoading || isRefreshing()) {
			return;
		}
		mLoadedCount = dataCount();
		setLoading(true);
		mOnLoadListener.onLoad();
	}

	public void setLoading(boolean loading) {
		// With no list or no change, only the flag is set, so the footer is never added twice or
		// removed while absent.
		if (mListView == null || loading == isLoading) {
			isLoading = loading;
			return;
		}
		isLoading = loading;
		if (loading) {
			mListView.addFooterView(mFooter, null, false);
		} else {
			mListView.removeFooterView(mFooter);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!isBottom()) {
			// Leaving the bottom re-arms loading, so coming back down to the same count loads
			// again.
			mLoadedCount = -1;
		} else if (dataCount() != mLoadedCount
				&& (firstVisibleItem > 0 || view.getChildAt(0).getTop() < view.getPaddingTop())) {
			// 只在滑到底部（首行已不全显示）时加载：一屏放得下的列表不自动加载
			loadData();
		}
	}
}
