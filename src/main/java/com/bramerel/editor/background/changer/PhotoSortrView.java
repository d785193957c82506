/*
 * Keeps the placed entities in draw order, with the last drawn on top, and turns touch events into
 * setPosition calls on one selected entity. ACTION_DOWN picks the topmost entity under the finger.
 * A second finger records the pinch start (finger distance, angle and midpoint) together with the
 * entity's scale, angle and centre. Each later move rebuilds the position from that record instead
 * of adding up small steps. Lifting a finger hands the drag to the finger that is left, and
 * lifting the last one clears the selection.
 */
package com.bramerel.editor.background.changer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows the photos placed over the background. One finger drags the photo under it; two fingers
 * scale it by the change in their distance and rotate it by the change in their angle.
 */
public class PhotoSortrView extends View {
	/**
	 * Index 0 is drawn first, so later entries cover it; hit-testing walks the list from the end.
	 */
	final ArrayList<MultiTouchEntity> entities = new ArrayList<MultiTouchEntity>();
	private MultiTouchEntity selected;
	private float lastX, lastY;
	private float startDistance, startAngle, startScaleX, startScaleY, startEntityAngle;
	private float startMidX, startMidY, startCenterX, startCenterY;

	public PhotoSortrView(Context context) {
		super(context);
	}

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Adds the drawable as a new photo on top, centred in the view.
	public void setDrawable(Context context, Drawable drawable) {
		ImageEntity entity = new ImageEntity(drawable, context.getResources());
		// Before layout the view's size is 0, so the display size gives the centre instead.
		float x = getWidth() > 0 ? getWidth() / 2f : entity.mDisplayWidth / 2f;
		float y = getHeight() > 0 ? getHeight() / 2f : entity.mDisplayHeight / 2f;
		entity.loadImage(context, x, y);
		entities.add(entity);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (MultiTouchEntity entity : entities) {
			entity.drawEntity(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			selected = null;
			// Walks from the top entity down and stops at the first hit, so of overlapping photos
			// the one drawn last is selected.
			for (int i = entities.size() - 1; i >= 0 && selected == null; i--) {
				if (entities.get(i).containsPoint(event.getX(), event.getY()))
					selected = entities.get(i);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only a second finger on a selected entity starts a pinch; a third finger starts
			// nothing here.
			if (selected != null && event.getPointerCount() == 2) {
				startDistance = distance(event);
				startAngle = angle(event);
				startMidX = (event.getX(0) + event.getX(1)) / 2;
				startMidY = (event.getY(0) + event.getY(1)) / 2;
				startScaleX = selected.mScaleX;
				startScaleY = selected.mScaleY;
				startEntityAngle = selected.mAngle;
				startCenterX = selected.mCenterX;
				startCenterY = selected.mCenterY;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (selected == null)
				break;
			// startDistance is 0 until a pinch begins and again after a finger lifts, which also
			// keeps the division safe. For example, fingers 40 apart at the start and 80 apart now
			// give a factor of 2, which doubles both scales. The centre moves by the midpoint's
			// shift, and the angle changes by the turn of the line between the fingers.
			if (event.getPointerCount() >= 2 && startDistance > 0) {
				float factor = distance(event) / startDistance;
				float midX = (event.getX(0) + event.getX(1)) / 2;
				float midY = (event.getY(0) + event.getY(1)) / 2;
				selected.setPosition(startCenterX + midX - startMidX, startCenterY + midY - startMidY,
						startScaleX * factor, startScaleY * factor, startEntityAngle + angle(event) - startAngle);
			} else if (event.getPointerCount() == 1) {
				// One finger moves the centre by the step since the last event and keeps the scale
				// and angle.
				selected.setPosition(selected.mCenterX + event.getX() - lastX, selected.mCenterY + event.getY() - lastY,
						selected.mScaleX, selected.mScaleY, selected.mAngle);
				lastX = event.getX();
				lastY = event.getY();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen carries on dragging from where it is.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			// Zeroing startDistance ends the pinch, so later one-finger moves take the drag
			// branch.
			startDistance = 0;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selected = null;
			break;
		}
		// Returning true for every event keeps the following moves coming to this view.
		return true;
	}

	private static float distance(MotionEvent event) {
		// Uses pointers 0 and 1, so it is only called when at least two fingers are down.
		return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		// atan2 gives radians in -π..π for the line from pointer 0 to pointer 1, the same unit as
		// the entity's angle.
		return (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
	}
}
