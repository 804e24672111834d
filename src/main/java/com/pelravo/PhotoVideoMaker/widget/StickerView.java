package com.pelravo.PhotoVideoMaker.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

// A layer of the editing panel: fills the panel (photos, overlays) or is a smaller free sticker.
// While touch is on, one finger drags it and two fingers pinch to scale it.
public class StickerView extends ImageView {

	private static final int STICKER_SIZE_DP = 150;

	private boolean touch;
	private boolean dragReady;
	private float lastX;
	private float lastY;
	private float startDistance;
	private float startScale;

	// The view takes the parent panel's (FrameLayout) params; the caller adds it to the panel.
	public StickerView(Context context, FrameLayout parent, boolean fill, boolean overlay) {
		super(context);
		if (fill) {
			setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			setScaleType(overlay ? ScaleType.FIT_XY : ScaleType.FIT_CENTER);
		} else {
			int size = Math.round(STICKER_SIZE_DP * getResources().getDisplayMetrics().density);
			setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
			setScaleType(ScaleType.FIT_CENTER);
		}
	}

	public StickerView(Context context, FrameLayout parent, boolean fill) {
		this(context, parent, fill, false);
	}

	public void setTouch(boolean touch) {
		this.touch = touch;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touch) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getRawX();
				lastY = event.getRawY();
				dragReady = true;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// the next move only sets the drag anchor to the finger left down
				dragReady = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDistance = distance(event);
				startScale = getScaleX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					if (startDistance > 0) {
						float scale = Math.max(0.1f, startScale * distance(event) / startDistance);
						setScaleX(scale);
						setScaleY(scale);
					}
				} else {
					// raw coordinates, since moving the view shifts its own coordinates
					if (dragReady) {
						setTranslationX(getTranslationX() + event.getRawX() - lastX);
						setTranslationY(getTranslationY() + event.getRawY() - lastY);
					}
					lastX = event.getRawX();
					lastY = event.getRawY();
					dragReady = true;
				}
				break;
		}
		return true;
	}

	// finger distance on screen
	private float distance(MotionEvent event) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return (float) Math.hypot(event.getRawX(0) - event.getRawX(1), event.getRawY(0) - event.getRawY(1));
		}
		// own coordinates shrink as the view is scaled up
		return getScaleX() * (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
