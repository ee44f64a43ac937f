/*
 * Holds one sticker's placement matrix and flip flag. StickerView maps the untransformed box
 * (0,0)-(width,height) through the matrix to draw the sticker, find its corners and centre, and
 * test touches.
 */
package com.evdatix.wsbox.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * 贴纸：内容大小 getWidth() x getHeight()，由 matrix 放到 StickerView 上（移动、缩放、旋转），可水平翻转。
 */
public abstract class Sticker {
	final Matrix matrix = new Matrix();
	boolean flipped;

	public abstract int getWidth();

	public abstract int getHeight();

	/** 在未变换的坐标 (0,0)-(宽,高) 内画出内容 */
	protected abstract void drawContent(Canvas canvas);

	void draw(Canvas canvas) {
		canvas.save();
		canvas.concat(matrix);
		if (flipped) {
			// Mirroring about the box centre keeps the flipped content in the same place.
			canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
		}
		drawContent(canvas);
		canvas.restore();
	}

	/** 四个角在视图上的位置：左上、右上、左下、右下 (x,y 交替) */
	float[] corners() {
		float[] pts = { 0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight() };
		matrix.mapPoints(pts);
		return pts;
	}

	float[] center() {
		float[] c = { getWidth() / 2f, getHeight() / 2f };
		matrix.mapPoints(c);
		return c;
	}

	boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		// The touch point is mapped back into the sticker's own box, so hits stay correct after
		// rotation and scaling.
		matrix.invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
	}
}
