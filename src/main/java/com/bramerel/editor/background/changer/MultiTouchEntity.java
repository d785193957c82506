package com.bramerel.editor.background.changer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;

/**
 * Something placed on PhotoSortrView that can be moved, scaled and rotated. Its position is its
 * centre, its scale on each axis and its angle in radians; the bounds are the unrotated box of the
 * scaled size around the centre.
 */
public abstract class MultiTouchEntity {
	protected boolean mFirstLoad = true;
	protected int mWidth;
	protected int mHeight;
	protected int mDisplayWidth;
	protected int mDisplayHeight;
	protected float mCenterX;
	protected float mCenterY;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mAngle;
	protected float mMinX;
	protected float mMaxX;
	protected float mMinY;
	protected float mMaxY;
	protected float mStartMidX;
	protected float mStartMidY;

	public MultiTouchEntity(Resources res) {
		updateDisplaySize(res);
	}

	public abstract void drawEntity(Canvas canvas);

	public abstract void loadImage(Context context, float x, float y);

	protected void updateDisplaySize(Resources res) {
		mDisplayWidth = res.getDisplayMetrics().widthPixels;
		mDisplayHeight = res.getDisplayMetrics().heightPixels;
	}

	public boolean setPosition(float centerX, float centerY, float scaleX, float scaleY, float angle) {
		float halfWidth = mWidth / 2f * scaleX;
		float halfHeight = mHeight / 2f * scaleY;
		mCenterX = centerX;
		mCenterY = centerY;
		mScaleX = scaleX;
		mScaleY = scaleY;
		mAngle = angle;
		mMinX = centerX - halfWidth;
		mMaxX = centerX + halfWidth;
		mMinY = centerY - halfHeight;
		mMaxY = centerY + halfHeight;
		return true;
	}

	// The point is turned back by the angle about the centre, then checked against the bounds.
	public boolean containsPoint(float x, float y) {
		double cos = Math.cos(-mAngle);
		double sin = Math.sin(-mAngle);
		float dx = x - mCenterX;
		float dy = y - mCenterY;
		double localX = mCenterX + dx * cos - dy * sin;
		double localY = mCenterY + dx * sin + dy * cos;
		return localX >= mMinX && localX <= mMaxX && localY >= mMinY && localY <= mMaxY;
	}
}
