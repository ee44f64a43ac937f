/*
 * Keeps an ordered list of stickers, draws them in that order, and outlines one selected sticker
 * with three handles. ACTION_DOWN picks the gesture: a handle deletes, flips or starts ZOOM about
 * the centre, and a hit on a sticker selects it and starts DRAG, which a second finger turns into
 * PINCH. Each move rebuilds the matrix from downMatrix, saved when the gesture began. The listener
 * is called without a check, so it must be set before touches arrive.
 */
package com.evdatix.wsbox.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸层：画出所有贴纸，选中的贴纸带边框和三个控制点（左上删除、右上翻转、右下缩放旋转）。
 * 拖动移动，双指缩放旋转，点击选中，双击回调；没点中贴纸的触摸不消费，交给下面的图片。
 */
public class StickerView extends View {

	public interface OnStickerOperationListener {
		void onStickerClicked(Sticker sticker);

		void onStickerDeleted(Sticker sticker);

		void onStickerDragFinished(Sticker sticker);

		void onStickerZoomFinished(Sticker sticker);

		void onStickerFlipped(Sticker sticker);

		void onStickerDoubleTapped(Sticker sticker);
	}

	private static final int NONE = 0, DRAG = 1, ZOOM = 2, PINCH = 3;
	private final List<Sticker> stickers = new ArrayList<Sticker>();
	private Sticker current;
	private OnStickerOperationListener listener;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final int touchSlop;
	private final Matrix downMatrix = new Matrix();
	private int mode = NONE;
	/**
	 * moved turns true once a drag passes the touch slop or any zoom happens; ACTION_UP uses it to
	 * tell a drag from a tap.
	 */
	private boolean moved;
	private float downX, downY, downDist, downAngle;
	/**
	 * Fixed point for scale and rotation: the sticker centre for ZOOM, the midpoint of the two
	 * fingers for PINCH.
	 */
	private float[] pivot;
	private Sticker lastTapped;
	private long lastTapTime;

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 2 the handle radius is 24px, and touches within 36px of a handle count as on
		// it.
		radius = 12 * getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		linePaint.setColor(Color.WHITE);
		linePaint.setStrokeWidth(2);
		handlePaint.setColor(Color.DKGRAY);
	}

	public void setOnStickerOperationListener(OnStickerOperationListener listener) {
		this.listener = listener;
	}

	/** 贴纸放在中间并选中 */
	public void addSticker(Sticker sticker) {
		// Centring uses the view's current size, so the view must already be laid out. Before that
		// both sizes are 0, and the sticker lands up and left of the origin.
		sticker.matrix.setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
		stickers.add(sticker);
		current = sticker;
		invalidate();
	}

	public void remove(Sticker sticker) {
		stickers.remove(sticker);
		if (current == sticker) {
			current = null;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Sticker s : stickers) {
			s.draw(canvas);
		}
		if (current == null) {
			return;
		}
		// Corners come as top-left, top-right, bottom-left, bottom-right, so the outline joins
		// them in the order 0, 1, 3, 2.
		float[] c = current.corners();
		canvas.drawLine(c[0], c[1], c[2], c[3], linePaint);
		canvas.drawLine(c[2], c[3], c[6], c[7], linePaint);
		canvas.drawLine(c[6], c[7], c[4], c[5], linePaint);
		canvas.drawLine(c[4], c[5], c[0], c[1], linePaint);
		float r = radius / 2;
		// 删除：×
		canvas.drawCircle(c[0], c[1], radius, handlePaint);
		canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, linePaint);
		canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, linePaint);
		// 翻转：↔
		canvas.drawCircle(c[2], c[3], radius, handlePaint);
		canvas.drawLine(c[2] - r, c[3], c[2] + r, c[3], linePaint);
		canvas.drawLine(c[2] - r, c[3] - r / 2, c[2] - r, c[3] + r / 2, linePaint);
		canvas.drawLine(c[2] + r, c[3] - r / 2, c[2] + r, c[3] + r / 2, linePaint);
		// 缩放旋转：↘
		canvas.drawCircle(c[6], c[7], radius, handlePaint);
		canvas.drawLine(c[6] - r, c[7] - r, c[6] + r, c[7] + r, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = NONE;
			moved = false;
			if (current != null) {
				float[] c = current.corners();
				// Handles are tested before sticker bodies, so a handle wins where it overlaps
				// another sticker.
				if (near(x, y, c[0], c[1])) {
					Sticker s = current;
					remove(s);
					listener.onStickerDeleted(s);
					return true;
				}
				if (near(x, y, c[2], c[3])) {
					current.flipped = !current.flipped;
					invalidate();
					listener.onStickerFlipped(current);
					return true;
				}
				if (near(x, y, c[6], c[7])) {
					mode = ZOOM;
					pivot = current.center();
					startZoom(x - pivot[0], y - pivot[1]);
					return true;
				}
			}
			Sticker hit = null;
			// The loop keeps the last match, which is the topmost sticker because later ones are
			// drawn over earlier ones.
			for (Sticker s : stickers) {
				if (s.contains(x, y)) {
					hit = s;
				}
			}
			if (hit == null) {
				// Returning false leaves this touch and the rest of its gesture to the views
				// below.
				return false;
			}
			current = hit;
			mode = DRAG;
			downMatrix.set(hit.matrix);
			downX = x;
			downY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (mode == DRAG && e.getPointerCount() == 2) {
				mode = PINCH;
				pivot = new float[] { (e.getX(0) + e.getX(1)) / 2, (e.getY(0) + e.getY(1)) / 2 };
				startZoom(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// The sticker stays put until the finger has moved more than the touch slop from
				// the down point, so a tap does not become a tiny drag.
				moved |= Math.hypot(x - downX, y - downY) > touchSlop;
				if (moved) {
					current.matrix.set(downMatrix);
					current.matrix.postTranslate(x - downX, y - downY);
				}
			} else if (mode == ZOOM) {
				zoom(x - pivot[0], y - pivot[1]);
			} else if (mode == PINCH && e.getPointerCount() >= 2) {
				zoom(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == PINCH) {
				mode = NONE;
				listener.onStickerZoomFinished(current);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mode == ZOOM) {
				listener.onStickerZoomFinished(current);
			} else if (mode == DRAG && moved) {
				listener.onStickerDragFinished(current);
			} else if (mode == DRAG) {
				// Two taps on the same sticker within the double-tap timeout report a double tap.
				// lastTapped is then cleared, so a third tap counts as a single click.
				if (lastTapped == current && e.getEventTime() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
					lastTapped = null;
					listener.onStickerDoubleTapped(current);
				} else {
					lastTapped = current;
					lastTapTime = e.getEventTime();
					listener.onStickerClicked(current);
				}
			}
			mode = NONE;
			return true;
		default:
			return true;
		}
	}

	private boolean near(float x, float y, float px, float py) {
		return Math.hypot(x - px, y - py) <= radius * 1.5f;
	}

	/** 以 pivot 为中心，记下起始的距离和角度 (dx,dy 为手指相对 pivot 或两指之间) */
	private void startZoom(float dx, float dy) {
		downMatrix.set(current.matrix);
		downDist = (float) Math.hypot(dx, dy);
		downAngle = (float) Math.toDegrees(Math.atan2(dy, dx));
	}

	private void zoom(float dx, float dy) {
		// Scale is the current distance over the starting one, so 100px growing to 150px gives
		// 1.5. The angle is the change in direction, and both are applied about pivot to the saved
		// matrix.
		float scale = (float) Math.hypot(dx, dy) / downDist;
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - downAngle;
		current.matrix.set(downMatrix);
		current.matrix.postScale(scale, scale, pivot[0], pivot[1]);
		current.matrix.postRotate(angle, pivot[0], pivot[1]);
		moved = true;
	}
}
