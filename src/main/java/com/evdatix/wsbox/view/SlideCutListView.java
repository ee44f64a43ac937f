/*
 * Lets a row be dragged sideways; past a third of the list's width it animates off and reports its
 * direction and position to the RemoveListener. onInterceptTouchEvent records the down point and
 * the row under it. startSlide, called from both intercept and onTouchEvent, decides when a mostly
 * horizontal drag begins. onTouchEvent then moves the row with the finger and, on release, either
 * slides it out or springs it back. Without a listener no slide starts.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可左右滑动删除条目的 ListView：条目滑过三分之一宽度后移出，并通知 RemoveListener
 */
public class SlideCutListView extends ListView {

	public enum RemoveDirection {
		RIGHT, LEFT
	}

	public interface RemoveListener {
		void removeItem(RemoveDirection direction, int position);
	}

	private RemoveListener removeListener;
	private int slidePosition = INVALID_POSITION;
	private View itemView;
	private float downX, downY;
	private boolean isSlide;
	private final int touchSlop;

	public SlideCutListView(Context context) {
		this(context, null);
	}

	public SlideCutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			isSlide = false;
			slidePosition = pointToPosition((int) downX, (int) downY);
			// Child views cover only the visible rows, so the adapter position is offset by the
			// first visible one.
			itemView = slidePosition == INVALID_POSITION ? null : getChildAt(slidePosition - getFirstVisiblePosition());
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && startSlide(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** 横向移动超过 touchSlop 且大于纵向移动时开始滑动条目 */
	private boolean startSlide(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		if (!isSlide && itemView != null && removeListener != null && dx > touchSlop
				&& dx > Math.abs(ev.getY() - downY)) {
			isSlide = true;
			// Keeps parents from taking the gesture, and the synthetic cancel ends the list's own
			// handling of this touch.
			getParent().requestDisallowInterceptTouchEvent(true);
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return isSlide;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() != MotionEvent.ACTION_DOWN && startSlide(ev)) {
			float dx = ev.getX() - downX;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				itemView.setTranslationX(dx);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isSlide = false;
				// Integer division: on a 1080-pixel list the drag must exceed 360 pixels, and
				// exactly 360 springs back.
				if (Math.abs(dx) > getWidth() / 3) {
					slideOut(dx > 0 ? RemoveDirection.RIGHT : RemoveDirection.LEFT);
				} else {
					itemView.animate().translationX(0).setDuration(150);
				}
				break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void slideOut(final RemoveDirection direction) {
		final View view = itemView;
		final int position = slidePosition;
		view.animate().translationX(direction == RemoveDirection.RIGHT ? getWidth() : -getWidth()).setDuration(200)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						// The row is reset before the listener runs, since ListView reuses row
						// views for other positions.
						view.setTranslationX(0);
						removeListener.removeItem(direction, position);
					}
				});
	}
}
