/*
 * Drags, scales and rotates an image through its own matrix. matrix holds the current transform,
 * and savedMatrix holds the state at the start of each gesture step; each move rebuilds matrix
 * from savedMatrix. One finger translates after passing the touch slop. Two fingers scale by the
 * change in spacing and rotate by the change in angle, around their current midpoint. A tap
 * without movement calls the registered listener.
 */
package com.evdatix.wsbox.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放旋转的图片，轻点时回调 onclick()
 */
public class MatrixImgRotate extends ImageView {
	/**
	 * Current transform, kept in this field and not read back from the view, so it carries over
	 * between gestures.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private float startX, startY;
	private float startDist, startAngle;
	private boolean moved;
	private int touchSlop;
	private OnMatrixImgRotateClick clickListener;

	public interface OnMatrixImgRotateClick {
		void onclick();
	}

	public MatrixImgRotate(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnMatrixImgRotateClick(OnMatrixImgRotateClick listener) {
		clickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			savedMatrix.set(matrix);
			// The spacing and angle between the first two pointers at this moment become the
			// reference for scaling and rotation.
			startDist = distance(event);
			startAngle = angle(event);
			moved = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// startDist 0 means two-finger scaling was ended or never started, so two pointers
			// then change nothing until another finger goes down.
			if (event.getPointerCount() >= 2 && startDist > 0) {
				matrix.set(savedMatrix);
				float cx = (event.getX(0) + event.getX(1)) / 2, cy = (event.getY(0) + event.getY(1)) / 2;
				float scale = distance(event) / startDist;
				matrix.postScale(scale, scale, cx, cy);
				// Rotation is the change in angle of the line between the fingers, in degrees.
				// Starting at 0 and turning to 30 rotates the image 30 degrees clockwise on
				// screen.
				matrix.postRotate(angle(event) - startAngle, cx, cy);
			} else if (event.getPointerCount() == 1) {
				float dx = event.getX() - startX, dy = event.getY() - startY;
				// Each axis is checked against the slop on its own. After the first drag, moves
				// skip the check.
				if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
					moved = true;
					matrix.set(savedMatrix);
					matrix.postTranslate(dx, dy);
				}
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的一指从当前位置继续拖动
			savedMatrix.set(matrix);
			// Takes the other of the first two pointers as the one that stays down.
			int rest = event.getActionIndex() == 0 ? 1 : 0;
			startX = event.getX(rest);
			startY = event.getY(rest);
			// Zero stops two-finger scaling until a new finger lands.
			startDist = 0;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && clickListener != null) {
				clickListener.onclick();
			}
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1), y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private static float angle(MotionEvent event) {
		// Angle of the line from pointer 0 to pointer 1, from -180 to 180 degrees.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
	}
}
