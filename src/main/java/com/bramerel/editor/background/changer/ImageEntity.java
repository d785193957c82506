/*
 * Draws one drawable as a movable, scalable and rotatable item. It uses the position, size and
 * angle fields that it inherits. loadImage must run first, because it sets the drawable and
 * computes the starting scale.
 */
package com.bramerel.editor.background.changer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class ImageEntity extends MultiTouchEntity {

	/**
	 * Marked transient, so it is left out of Java serialization and set again by loadImage.
	 */
	private transient Drawable	drawable;
	private int mResourceId;
	int chk = 2;
	private Drawable givenDrawable;


	
	public ImageEntity(Drawable dr, Resources res) {
		super(res);
		givenDrawable = dr;
	}
	
	@Override
	public void drawEntity(final Canvas canvas) {
		// Saving and restoring the canvas keeps this rotation from affecting anything drawn
		// afterwards.
		canvas.save();
		final float centerX = (mMaxX + mMinX) / 2;
		final float centerY = (mMaxY + mMinY) / 2;
		
		drawable.setBounds((int) mMinX, (int) mMinY, (int) mMaxX, (int) mMaxY);

		canvas.translate(centerX, centerY);
		// The angle is held in radians and converted to degrees here. For example, mAngle equal to
		// π/2 rotates by 90 degrees about the centre.
		canvas.rotate((mAngle * 180) / (float) Math.PI);
		canvas.translate(-centerX, -centerY);

		drawable.draw(canvas);

		canvas.restore();
	}

	@Override
	public void loadImage(final Context context, float x, float y) {
		final Resources res = context.getResources();
		updateDisplaySize(res);
		mStartMidX = x;
		mStartMidY = y;
		// The drawable passed to the constructor is used unless chk equals 1.
		this.drawable = givenDrawable;
		if(chk == 1){
			drawable = res.getDrawable(mResourceId);
		}
		mWidth=drawable.getIntrinsicWidth();
		mHeight=drawable.getIntrinsicHeight();		
		
		float scaleX;
		float scaleY;
		if (mFirstLoad) {
			// On the first load the longest side is scaled to half the longest display side. For
			// example, a 400x300 image on a 1080x1920 display gets 0.5 × 1920 / 400 = 2.4 on both
			// axes.
			scaleY = (float) (0.5 * ((float) Math.max(mDisplayWidth, mDisplayHeight) / Math.max(mWidth, mHeight)));
			mFirstLoad = false;
			scaleX = scaleY;
		} else {
			// Later loads ignore the touch point and restore the stored centre and scale.
			x = mCenterX;
			y = mCenterY;
			scaleX = mScaleX;
			scaleY = mScaleY;
		}
		setPosition(x, y, scaleX, scaleY, mAngle);
	}

}
