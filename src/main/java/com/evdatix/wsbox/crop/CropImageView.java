/*
 * Keeps the crop rectangle in bitmap pixels and maps it to the screen only for drawing and hit
 * testing. onDraw recomputes a fit-and-center matrix and scale every frame, and onTouchEvent
 * divides finger movement by that scale before moving or resizing the rectangle inside the bitmap.
 */
package com.evdatix.wsbox.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪界面的图片和裁剪框：图片居中缩放显示，框外变暗；拖框内移动，拖右下角改大小。
 * crop 用图片本身的坐标。
 */
public class CropImageView extends View {
	private static final int NONE = 0, MOVE = 1, RESIZE = 2;
	private Bitmap bitmap;
	private boolean square;
	private final RectF crop = new RectF();
	private final Matrix matrix = new Matrix();
	private final Paint dim = new Paint();
	private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float handle;
	private float scale = 1, lastX, lastY;
	private int mode = NONE;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The handle is 24dp in pixels: it is the touch radius around the bottom-right corner and
		// three times the radius of the drawn circle.
		handle = 24 * getResources().getDisplayMetrics().density;
		dim.setColor(0x99000000);
		frame.setColor(Color.WHITE);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(3);
	}

	/** 初始的框：正方形时为居中的最大正方形，否则为整张图 */
	public void setImage(Bitmap bitmap, boolean square) {
		this.bitmap = bitmap;
		this.square = square;
		float w = bitmap.getWidth(), h = bitmap.getHeight();
		if (square) {
			float side = Math.min(w, h);
			// For 1200×800 the side is 800 and the frame is (200, 0, 1000, 800).
			crop.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		} else {
			crop.set(0, 0, w, h);
		}
		invalidate();
	}

	public Rect getCropRect() {
		Rect r = new Rect();
		crop.round(r);
		r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return r;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		// Fit-and-center: a 2000×1000 bitmap in a 1080×1920 view gives scale 0.54, drawn at
		// 1080×540 and shifted down by 690.
		scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
		canvas.drawBitmap(bitmap, matrix, null);
		RectF v = frameOnView();
		canvas.drawRect(0, 0, getWidth(), v.top, dim);
		canvas.drawRect(0, v.bottom, getWidth(), getHeight(), dim);
		canvas.drawRect(0, v.top, v.left, v.bottom, dim);
		canvas.drawRect(v.right, v.top, getWidth(), v.bottom, dim);
		canvas.drawRect(v, frame);
		canvas.drawCircle(v.right, v.bottom, handle / 3, frame);
	}

	private RectF frameOnView() {
		RectF v = new RectF();
		matrix.mapRect(v, crop);
		return v;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (bitmap == null) {
			return false;
		}
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			RectF v = frameOnView();
			// The corner test comes first because the corner also lies inside the frame and would
			// otherwise start a move.
			if (Math.hypot(x - v.right, y - v.bottom) < handle) {
				mode = RESIZE;
			} else if (v.contains(x, y)) {
				mode = MOVE;
			} else {
				mode = NONE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = (x - lastX) / scale, dy = (y - lastY) / scale;
			if (mode == MOVE) {
				// Clamps the step so no edge leaves the bitmap; with left at 10 and dx of -30, dx
				// becomes -10.
				dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
				dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
				crop.offset(dx, dy);
			} else if (mode == RESIZE) {
				// Minimum side in bitmap pixels, so the frame never shrinks below the handle size
				// on screen.
				float min = handle / scale;
				if (square) {
					// Square mode follows the larger delta, then after clamping takes the smaller
					// side. For a frame of side 500 at (100,200) in 1000×800 with dx 150: w=650,
					// h=min(650,600)=600, so both become 600.
					dx = dy = Math.abs(dx) > Math.abs(dy) ? dx : dy;
				}
				float w = Math.max(min, Math.min(crop.width() + dx, bitmap.getWidth() - crop.left));
				float h = Math.max(min, Math.min(crop.height() + dy, bitmap.getHeight() - crop.top));
				if (square) {
					w = h = Math.min(w, h);
				}
				crop.right = crop.left + w;
				crop.bottom = crop.top + h;
			}
			invalidate();
			break;
		default:
			break;
		}
		// Stored after every event, so the first move is measured from the touch-down point.
		lastX = x;
		lastY = y;
		return true;
	}
}
