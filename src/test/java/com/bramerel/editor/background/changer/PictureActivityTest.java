/*
 * Tests the picture screen on a 200×100 bitmap put at index 0 of App.bitmaps: strokes, undo and
 * redo, clear, eraser toggle, colour, alpha and stroke bars, rotation, save and back. Checks read
 * icon resource ids, the private paint and the view's baseBitmap by reflection. Save depends on
 * the from extra: without it the screen opens BackgroundChangeActivity, with it it returns an
 * index to its caller, and both append the result to App.bitmaps.
 */
package com.bramerel.editor.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {
	private PictureActivity a;

	@Before
	public void setUp() {
		App.bitmaps.clear();
		// Wider than tall, which the rotation test relies on.
		App.bitmaps.add(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		a = start(new Intent());
	}

	private static PictureActivity start(Intent intent) {
		// Every start opens the bitmap at index 0, whatever extras the caller added.
		intent.setClass(RuntimeEnvironment.getApplication(), PictureActivity.class).putExtra("index", 0);
		return Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
	}

	/**
	 * Action i lands 20 px right and 10 px lower than action i-1, starting at mid-width and y 130;
	 * for down, move, up that is (w/2, 130), (w/2+20, 140), (w/2+40, 150).
	 */
	private static void touch(View v, int... actions) {
		for (int i = 0; i < actions.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], v.getWidth() / 2 + 20 * i, 130 + 10 * i, 0));
	}

	private void stroke() {
		touch(((ViewGroup) a.findViewById(R.id.rl1)).getChildAt(0),
				MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	private int icon(int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void icons(int undo, int redo, int save) {
		assertEquals(undo, icon(R.id.img_undo));
		assertEquals(redo, icon(R.id.img_redo));
		assertEquals(save, icon(R.id.img_btn_save));
	}

	private static void yes(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getDeclaredField sees only fields declared on the object's own class, not inherited ones.
	 */
	private static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void strokesUndoAndRedoSwitchTheIcons() {
		stroke();
		stroke();
		// On this screen strokes leave the save icon inactive; only a redo turns it active.
		icons(R.drawable.backyes, R.drawable.ic_redo, R.drawable.updateno);
		click(R.id.button3);
		icons(R.drawable.backyes, R.drawable.next2, R.drawable.updateno);
		click(R.id.button3);
		// Three undos on two strokes: the third finds empty history and changes nothing, and the
		// three redos below do the same in reverse.
		click(R.id.button3);
		icons(R.drawable.ic_undo, R.drawable.next2, R.drawable.updateno);
		click(R.id.button4);
		icons(R.drawable.backyes, R.drawable.next2, R.drawable.updateok);
		click(R.id.button4);
		click(R.id.button4);
		icons(R.drawable.backyes, R.drawable.ic_redo, R.drawable.updateok);
	}

	@Test
	public void startsErasingAndTheEraseButtonToggles() throws Exception {
		int[] tool = { R.drawable.eraser, R.drawable.ic_pen, R.drawable.eraser };
		for (int i = 0; i < 3; i++) {
			if (i > 0)
				click(R.id.button6);
			// Unlike the editor screen, this one starts erasing, and the tool icon shows eraser
			// while erasing and ic_pen while drawing.
			assertEquals(i != 1, a.isErasing);
			assertEquals(i != 1, ((Paint) field(a, "paint")).getXfermode() != null);
			assertEquals(tool[i], icon(R.id.img_button6));
		}
	}

	@Test
	public void clearEmptiesTheHistory() {
		stroke();
		stroke();
		// One undo first so both histories hold a stroke before clearing.
		click(R.id.button3);
		click(R.id.button2);
		yes(ShadowAlertDialog.getLatestAlertDialog());
		icons(R.drawable.ic_undo, R.drawable.ic_redo, R.drawable.updateno);
		click(R.id.button3);
		click(R.id.button4);
		icons(R.drawable.ic_undo, R.drawable.ic_redo, R.drawable.updateno);
	}

	@Test
	public void colourAlphaAndStrokeBarsSetThePaint() throws Exception {
		click(R.id.button8);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The bars sit in the first child of the dialog's custom view.
		ViewGroup bars = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
		((SeekBar) bars.getChildAt(2)).setProgress(0);
		((SeekBar) bars.getChildAt(6)).setProgress(255);
		yes(picker);
		assertFalse(a.isErasing);
		assertEquals(R.drawable.ic_pen, icon(R.id.img_button6));
		Paint paint = (Paint) field(a, "paint");
		assertNull(paint.getXfermode());
		assertEquals(0xFF, paint.getColor() & 0xFFFFFF);
		assertEquals(200, paint.getAlpha());

		SeekBar alpha = a.findViewById(R.id.button9), stroke = a.findViewById(R.id.button10);
		touch(alpha, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		touch(stroke, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		// Progress below 100 keeps twice the progress at most 198, inside alpha's 0 to 255; both
		// inline bars set the paint at twice their progress, so stroke width is doubled here too.
		assertTrue(alpha.getProgress() < 100);
		assertEquals(alpha.getProgress() * 2, paint.getAlpha());
		assertEquals(stroke.getProgress() * 2, paint.getStrokeWidth(), 0);
	}

	@Test
	public void rotateTurnsThePhotoBy90Degrees() throws Exception {
		int[] ids = { R.id.btn_rotate_plus, R.id.btn_rotate_plus, R.id.btn_rotate_minus, R.id.btn_rotate_minus };
		for (int i = 0; i < 4; i++) {
			click(ids[i]);
			Bitmap base = (Bitmap) field(a.drawingView, "baseBitmap");
			// Starting 200×100, plus gives 100×200 (i 0, taller), plus again 200×100 (i 1), minus
			// 100×200 (i 2), minus 200×100 (i 3), matching i % 2 == 0.
			assertEquals(i % 2 == 0, base.getHeight() > base.getWidth());
		}
	}

	@Test
	public void saveOpensTheChangerOrReturnsToItAndBackDropsTheDrawing() {
		stroke();
		click(R.id.btn_save);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BackgroundChangeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("index", -1));
		// The saved bitmap takes the drawing view's width.
		assertEquals(a.drawingView.getWidth(), App.bitmaps.get(1).getWidth());
		assertTrue(a.isFinishing());

		a = start(new Intent().putExtra("from", "changer"));
		click(R.id.btn_save);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("index", -1));
		assertEquals(3, App.bitmaps.size());
		assertTrue(a.isFinishing());
		((ViewGroup) a.drawingView.getParent()).removeView(a.drawingView);
		assertFalse(App.bitmaps.get(2).isRecycled());

		a = start(new Intent());
		stroke();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// Back discards the drawing: the screen finishes without adding a bitmap.
		assertEquals(3, App.bitmaps.size());
	}
}
