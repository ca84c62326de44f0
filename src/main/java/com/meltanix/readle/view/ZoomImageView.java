package com.meltanix.readle.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that starts with the picture fitted and centred, zooms with two fingers and pans with
 * one while zoomed. At the fitted size it leaves horizontal swipes to the parent ViewPager.
 */
public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private static final float MAX_SCALE = 4f;

	private Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	/** Zoom relative to the fitted size; 1 means fitted. */
	private float mScale = 1f;
	private float mLastX, mLastY;
	private boolean mDragging = false;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, this);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable d = getDrawable();
		// The super constructor may set a drawable before the fields are initialised.
		if (mMatrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		mScale = 1f;
		setImageMatrix(mMatrix);
	}

	/** Keeps the picture centred when smaller than the view and its edges inside it when larger. */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		mMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
	}

	private float offset(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			return true;
		}
		float newScale = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
		float factor = newScale / mScale;
		mScale = newScale;
		mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		fixTranslation();
		setImageMatrix(mMatrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		ViewParent parent = getParent();
		if (parent != null && (mScale > 1f || action == MotionEvent.ACTION_POINTER_DOWN)) {
			// Zoomed or pinching: the pager must not take the gesture for a page swipe.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			mDragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging && mScale > 1f && event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				fixTranslation();
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			mDragging = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger's next move only sets a new starting point.
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}
}
