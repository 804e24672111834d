package com.pelravo.PhotoVideoMaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Finger drawing: each stroke is a Path, committed onto a bitmap-backed canvas when the finger lifts.
public class PaintView extends View {
	private final Path path = new Path();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	private Canvas canvas;
	private int alpha = 255;
	private float lastBrushSize;
	private boolean erase;

	public PaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lastBrushSize = 8 * getResources().getDisplayMetrics().density;
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(lastBrushSize);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	@Override
	protected void onDraw(Canvas c) {
		c.drawBitmap(bitmap, 0, 0, null);
		// An erasing stroke goes straight into the bitmap (see onTouchEvent), so only paint is previewed.
		if (!erase) {
			c.drawPath(path, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				if (erase) {
					canvas.drawPath(path, paint);
				}
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				canvas.drawPath(path, paint);
				path.reset();
				break;
			default:
				return false;
		}
		invalidate();
		return true;
	}

	public void setErase(boolean erase) {
		this.erase = erase;
		paint.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
	}

	/** Opacity in percent (0..100). */
	public void setPaintAlpha(int percent) {
		alpha = Math.round(percent * 2.55f);
		paint.setAlpha(alpha);
	}

	/** The drawing size is remembered so a colour pick restores it after the (wider) eraser. */
	public void setBrushSize(float size) {
		paint.setStrokeWidth(size);
		if (!erase) {
			lastBrushSize = size;
		}
	}

	public float getLastBrushSize() {
		return lastBrushSize;
	}

	/** colour as "#RRGGBB" */
	public void setColor(String color) {
		paint.setColor(Color.parseColor(color));
		paint.setAlpha(alpha);
	}

	/** Returns a copy of the drawing and clears the canvas for the next one. */
	public Bitmap takeDrawing() {
		Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		bitmap.eraseColor(Color.TRANSPARENT);
		invalidate();
		return out;
	}
}
