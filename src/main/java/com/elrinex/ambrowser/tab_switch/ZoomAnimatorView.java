/*
 * Draws a rectangle that moves linearly from a start rectangle to an end rectangle as progress
 * goes from 0 to 1. setAnimationRect fixes both rectangles, and setProgress updates the corner
 * radius, overlay alpha and current rectangle, then redraws. In Rectangle mode the whole view is
 * first filled with a translucent overlay and the white rectangle gets round corners. After
 * setBitmap it draws a white rectangle with the bitmap stretched over it.
 */
package com.elrinex.ambrowser.tab_switch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 动画效果view
 */
@SuppressLint("DrawAllocation")
public class ZoomAnimatorView extends View {
	private final RectF startRect = new RectF();
	private final RectF endRect = new RectF();
	private RectF currentRect = new RectF();
	private float cornerRadius = 0.0F;
	private int fillColor = Color.TRANSPARENT;
	private Paint rectPaint = new Paint();
	private Paint bitmapPaint = new Paint();
	private Bitmap bitmap = null;
	private PreviewMode previewMode = PreviewMode.Rectangle;

	public ZoomAnimatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rectPaint.setColor(Color.WHITE);
	}

	public void setAnimationRect(RectF previewRect, RectF windowRect) {
		startRect.set(previewRect);
		endRect.set(windowRect);
		// Half the start width, so a square start rectangle such as the new-tab icon draws as a
		// circle.
		cornerRadius = startRect.width() / 2.0f;
		currentRect.set(startRect);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		previewMode = PreviewMode.Bitmap;
	}

	public void setProgress(float value) {
		// Overlay alpha is 125 × progress in the top byte with the colour bits kept; from
		// transparent that is black at about half opacity when progress is 1.
		fillColor = (int) (125.0F * value) << 24 | fillColor & 0xFFFFFF;
		cornerRadius = (startRect.width() / 2.0f) * (1.0f - value);
		// Linear blend per edge: start left 100, end left 0 and progress 0.5 give 50.
		currentRect.left = startRect.left * (1.0f - value) + endRect.left * value;
		currentRect.top = startRect.top * (1.0f - value) + endRect.top * value;
		currentRect.right = startRect.right * (1.0f - value) + endRect.right * value;
		currentRect.bottom = startRect.bottom * (1.0f - value) + endRect.bottom * value;
		invalidate();
	}

	public void setBitmapAlpha(int alpha) {
		bitmapPaint.setAlpha(alpha);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (previewMode == PreviewMode.Rectangle) {
			canvas.drawColor(fillColor);
			canvas.drawRoundRect(currentRect, cornerRadius, cornerRadius, rectPaint);
		} else {
			canvas.drawRect(currentRect, rectPaint);
			if (bitmap != null) {
				// The whole bitmap is stretched into the current rectangle, so its aspect ratio
				// follows the rectangle.
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
						currentRect, bitmapPaint);
			}
		}
	}
}
