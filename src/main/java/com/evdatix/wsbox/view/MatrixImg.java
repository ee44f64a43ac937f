/*
 * Each gesture starts from downMatrix, the image matrix at touch down or when a second finger
 * lands. Every move rebuilds the result from that matrix rather than adding to the last frame. One
 * finger translates once it passes the touch slop. Two fingers scale around their starting
 * midpoint. A touch that never moves counts as a click.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.evdatix.wsbox.activity.PhosterActivity;

/**
 * 海报上的照片：单指拖动、双指缩放（图片矩阵），单击交给 PhosterActivity.showBg()（选照片或取消贴纸选中）。
 */
public class MatrixImg extends ImageView {
	private PhosterActivity activity;
	private final Matrix downMatrix = new Matrix();
	/**
	 * System distance a finger may drift before a touch counts as a drag.
	 */
	private final int touchSlop;
	private float downX, downY, downDist, midX, midY;
	/**
	 * Once a second finger lands, pinch stays true for the rest of the gesture, so later
	 * one-finger moves do nothing until the next down.
	 */
	private boolean moved, pinch;

	public MatrixImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setActivity(PhosterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downMatrix.set(getImageMatrix());
			downX = e.getX();
			downY = e.getY();
			moved = false;
			pinch = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a pinch; a third is ignored.
			if (e.getPointerCount() == 2) {
				downMatrix.set(getImageMatrix());
				downDist = distance(e);
				midX = (e.getX(0) + e.getX(1)) / 2;
				midY = (e.getY(0) + e.getY(1)) / 2;
				pinch = true;
				// Marks the gesture as moved, so lifting the fingers does not count as a click.
				moved = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Matrix m = new Matrix(downMatrix);
			if (pinch && e.getPointerCount() >= 2) {
				// Scale is the ratio of the current finger spacing to the spacing at the start:
				// 100 px growing to 150 px gives 1.5.
				float scale = distance(e) / downDist;
				m.postScale(scale, scale, midX, midY);
			} else if (!pinch) {
				// Once moved is set it stays set, so small jitter later in the gesture still
				// drags.
				moved |= Math.hypot(e.getX() - downX, e.getY() - downY) > touchSlop;
				if (!moved) {
					break;
				}
				// The offset is measured from the down point, so the image follows the finger
				// exactly.
				m.postTranslate(e.getX() - downX, e.getY() - downY);
			} else {
				break;
			}
			setImageMatrix(m);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		}
		// Consumes every event, so the view receives the whole gesture.
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (activity != null) {
			activity.showBg();
		}
		return true;
	}

	private static float distance(MotionEvent e) {
		return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
	}
}
