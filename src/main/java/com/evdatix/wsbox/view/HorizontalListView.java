/*
 * Builds only the children visible in its width from the adapter. Drags add to mNextX, flings
 * drive a Scroller, and both request a layout. onLayout clamps mNextX to 0..mMaxX and turns the
 * move into dx = mCurrentX - mNextX. It then drops children that scrolled out, adds adapter views
 * at either side, places them, and stores mNextX as mCurrentX. Dropped views wait in
 * mRemovedViewQueue and go back to the adapter as convertView.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list laid out in one horizontal row: drag or fling to scroll, tap an item for
 * OnItemClickListener. Only the items on screen are attached; the others are recycled.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Adapter position just left of the first child, or -1 while item 0 is attached; the first
	 * child is at mLeftViewIndex + 1.
	 */
	private int mLeftViewIndex = -1;
	/**
	 * Adapter position of the next item to add on the right, one past the last child.
	 */
	private int mRightViewIndex = 0;
	/**
	 * Scroll position in pixels as of the last layout.
	 */
	private int mCurrentX;
	/**
	 * Scroll position wanted at the next layout, set by drags, flings and data changes.
	 */
	private int mNextX;
	/**
	 * Largest scroll position. It is set when the last item is added; until then it is
	 * Integer.MAX_VALUE, so scrolling right has no bound.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Left edge of the first child relative to the view, zero or negative.
	 */
	private int mDisplayOffset = 0;
	/**
	 * Set by the observer so the next onLayout rebuilds the children at the same scroll position.
	 */
	private boolean mDataChanged = false;
	private Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Detached children kept for reuse as convertView.
	 */
	private Queue<View> mRemovedViewQueue = new LinkedList<View>();

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The next layout rebuilds the children from the adapter but keeps the scroll
			// position.
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data drops all children and goes back to the start.
			reset();
			invalidate();
			requestLayout();
		}
	};

	private GestureDetector.SimpleOnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops a running fling at once.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is positive when the finger moves left, which scrolls toward later items.
			mNextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a leftward finger scrolls right. The fling is bounded to
			// 0..mMaxX, and the layouts that follow read its position.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					// Children are in adapter order from mLeftViewIndex + 1, so child i maps to
					// that position plus i.
					int position = mLeftViewIndex + 1 + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	private void reset() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
		mRemovedViewQueue.clear();
		// Removes children without requesting a layout, because onLayout calls this while already
		// laying out.
		removeAllViewsInLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Moves the observer to the new adapter, so the old one no longer triggers layouts.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		// Only a wrap_content or AT_MOST height is worked out here; an exact size or an empty
		// adapter keeps the normal result.
		if (mode == MeasureSpec.EXACTLY || mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// wrap_content: as high as the first item
		View child = mAdapter.getView(0, mRemovedViewQueue.poll(), this);
		child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Puts the sample view back in the queue, so fillListRight can reuse it instead of
		// building a new one.
		mRemovedViewQueue.offer(child);
		int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
		if (mode == MeasureSpec.AT_MOST) {
			// An AT_MOST parent caps the height.
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	private void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Default params give a child its natural width and the full height of the list.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout skips requestLayout, which would loop because this runs inside onLayout.
		addViewInLayout(child, viewPos, params, true);
		// Children may be at most as wide and as high as the list.
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// Rebuilds from scratch but restores the old scroll position through mNextX.
			int oldCurrentX = mCurrentX;
			reset();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}
		// While a fling runs, its current x replaces any drag value.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		// Clamping at either end also stops the fling.
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		// dx is the shift applied to the children; positive moves them right. For example,
		// mCurrentX 100 and mNextX 130 give dx -30.
		int dx = mCurrentX - mNextX;
		// Order matters. Removal first frees views for the fill, and the fill needs the current
		// edges before positionItems applies dx.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		// An unfinished fling asks for another layout on the next pass of the message loop, which
		// animates the fling.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private void fillList(int dx) {
		// With no children, both edges start at 0, so fillListRight fills from the left side.
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		// Adds items while the right edge, after the shift, is still inside the width.
		while (rightEdge + dx < getWidth() && mRightViewIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(mRightViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == mAdapter.getCount() - 1) {
				// The last item's right edge fixes the maximum scroll: mCurrentX plus the
				// overshoot past the width. For example, mCurrentX 0, a right edge of 900 and a
				// width of 600 give 300.
				mMaxX = Math.max(0, mCurrentX + rightEdge - getWidth());
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		// Adds earlier items in front while the first child's shifted left edge is still right of
		// 0.
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			// Moves the offset left by the new item's width, so positionItems keeps the visible
			// children in place.
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// Children whose shifted right edge is at or left of 0 are off screen. Their width moves
		// mDisplayOffset on to the next child.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLeftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		// Children starting at or past the right side are dropped, and mRightViewIndex steps back
		// so they are added again later.
		while (child != null && child.getLeft() + dx >= getWidth()) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mRightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// Applies this layout's shift once, then places the children edge to edge from the new
			// offset at the top padding.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			int top = getPaddingTop();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, top, left + width, top + child.getMeasuredHeight());
				left += width;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first. The gesture detector always sees it too, so touches on
		// children still drive drags and flings.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
