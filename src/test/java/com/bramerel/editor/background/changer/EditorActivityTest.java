/*
 * Drives the drawing editor under Robolectric: each test builds a fresh activity, feeds it
 * synthetic strokes, clicks and dialog button presses, then checks its private stroke lists, the
 * draw view's canvas and bitmap, the icons' resource ids and the JPEGs written to dir. dialogView
 * opens a dialog and returns its custom view, so press must follow it to act on that same dialog.
 */
package com.bramerel.editor.background.changer;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
	private EditorActivity a;
	private final File dir = Environment.getExternalStoragePublicDirectory("BackgroundChanger");

	@Before
	public void open() {
		a = Robolectric.buildActivity(EditorActivity.class).setup().get();
		// Runs work posted during start-up so it has finished before tests check dialogs or
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends down, move, up along a horizontal line at height y: act 0 gives action (3-0)%3 = 0 =
	 * ACTION_DOWN at x 20, act 1 gives 2 = ACTION_MOVE at x 100, act 2 gives 1 = ACTION_UP at x
	 * 100.
	 */
	private void stroke(float y) {
		for (int act = 0; act < 3; act++)
			a.drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, (3 - act) % 3, act == 0 ? 20 : 100, y, 0));
	}

	private List<?> list(String name) {
		return ReflectionHelpers.getField(a, name);
	}

	/**
	 * Paint of the newest stroke; throws if usedPaints is empty.
	 */
	private Paint last() {
		List<?> p = list("usedPaints");
		return (Paint) p.get(p.size() - 1);
	}

	private int icon(int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	private ViewGroup dialogView(int button) {
		click(button);
		return (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void strokesDrawIntoListsAndBitmapAfterNoFillAd() {
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(a.isFinishing());
		stroke(20);
		// The draw view's private canvas; its shadow records each drawPath with its paint, showing
		// the default pen: opaque red, width 12.
		Canvas off = ReflectionHelpers.getField(a.drawView, "canvas");
		Paint p = last(), drawn = shadowOf(off).getDrawnPathPaint(0);
		assertEquals(0xFFFF0000, drawn.getColor());
		assertEquals(12f, drawn.getStrokeWidth(), 0);
		assertEquals(1, list("undoPaths").size());
		assertEquals(R.drawable.updateok, icon(R.id.img_btn_save));
		assertEquals(R.drawable.backyes, icon(R.id.img_undo));
		stroke(60);
		// Each stroke gets its own Paint object, and both strokes reach the canvas.
		assertNotSame(p, last());
		assertEquals(2, shadowOf(off).getPathPaintHistoryCount());
	}

	@Test
	public void undoRedoMoveStrokesAndIconsAndDoNothingWhenEmpty() {
		click(R.id.button3);
		click(R.id.button4);
		assertEquals(R.drawable.ic_undo, icon(R.id.img_undo));
		assertEquals(R.drawable.ic_redo, icon(R.id.img_redo));
		stroke(20);
		stroke(60);
		Object path = list("undoPaths").get(1), paint = last();
		click(R.id.button3);
		// Undoing the second of two strokes keeps the undo icon active, since one stroke remains,
		// activates redo, and moves that exact Paint object to redoPaints.
		assertEquals(R.drawable.backyes, icon(R.id.img_undo));
		assertEquals(R.drawable.next2, icon(R.id.img_redo));
		assertSame(paint, list("redoPaints").get(0));
		click(R.id.button3);
		assertEquals(R.drawable.ic_undo, icon(R.id.img_undo));
		assertEquals(R.drawable.updateno, icon(R.id.img_btn_save));
		click(R.id.button4);
		assertEquals(R.drawable.updateok, icon(R.id.img_btn_save));
		assertEquals(R.drawable.next2, icon(R.id.img_redo));
		click(R.id.button4);
		assertEquals(R.drawable.ic_redo, icon(R.id.img_redo));
		// Two redos put back the same path and paint objects at index 1.
		assertSame(path, list("undoPaths").get(1));
		assertSame(paint, last());
	}

	@Test
	public void eraserTogglesModeAndIcon() {
		click(R.id.button6);
		assertEquals(R.drawable.ic_pen, icon(R.id.img_button6));
		stroke(20);
		// Eraser strokes paint white, and their paint also carries a PorterDuff transfer mode.
		assertEquals(Color.WHITE, last().getColor());
		stroke(60);
		assertTrue(last().getXfermode() instanceof PorterDuffXfermode);
		click(R.id.button6);
		assertFalse(a.isEraserMode);
		assertEquals(R.drawable.eraser, icon(R.id.img_button6));
		stroke(100);
		assertNull(last().getXfermode());
	}

	@Test
	public void colourPickerSetsPenColourWithOpacity() {
		click(R.id.button6);
		stroke(60);
		ViewGroup v = dialogView(R.id.button8);
		((SeekBar) v.getChildAt(2)).setProgress(0);
		((SeekBar) v.getChildAt(6)).setProgress(255);
		press(BUTTON_POSITIVE);
		assertFalse(a.isEraserMode);
		stroke(20);
		// Alpha is masked off so only RGB is compared: the bar at child 2 set to 0 and the bar at
		// child 6 set to 255 give 0x0000FF.
		assertEquals(0x0000FF, last().getColor() & 0xFFFFFF);
		assertEquals(200, last().getAlpha());
		assertNull(last().getXfermode());
		assertEquals(R.drawable.eraser, icon(R.id.img_button6));
	}

	@Test
	public void opacityAndStrokeBarsOpenDialogsThatSetAlphaAndWidth() {
		((SeekBar) dialogView(R.id.button9).getChildAt(0)).setProgress(30);
		press(BUTTON_POSITIVE);
		((SeekBar) dialogView(R.id.button10).getChildAt(0)).setProgress(30);
		press(BUTTON_POSITIVE);
		stroke(20);
		// Progress 30 on each bar gives alpha 60, twice the progress, but stroke width 30, equal
		// to it.
		assertEquals(60, last().getAlpha());
		assertEquals(30f, last().getStrokeWidth(), 0);
		stroke(60);
		assertEquals(60, last().getAlpha());
	}

	@Test
	public void saveWritesNamedJpegOfShownStrokesOnWhiteAndFinishes() {
		stroke(20);
		stroke(60);
		click(R.id.button3);
		EditText name = (EditText) dialogView(R.id.btn_save).getChildAt(0);
		assertEquals("PhotoEditor_Image", name.getText().toString());
		press(BUTTON_POSITIVE);
		File f = new File(dir, "PhotoEditor_Image.jpg");
		assertEquals(Color.WHITE, BitmapFactory.decodeFile(f.getPath()).getPixel(0, 0));
		// Splitting the shadow bitmap's description on "Path " gives one more piece than there are
		// occurrences, so subtracting 1 counts them; only the stroke still shown should appear.
		assertEquals(1, shadowOf(a.drawView.getBmp()).getDescription().split("Path ").length - 1);
		assertTrue(a.isFinishing());
	}

	@Test
	public void saveThatCannotWriteSaysSoAndStaysOpen() {
		((EditText) dialogView(R.id.btn_save).getChildAt(0)).setText("no/such");
		// The slash makes the target a subfolder of dir that this test never creates, so writing
		// fails; the activity must say so in a toast and stay open.
		press(BUTTON_POSITIVE);
		assertEquals("Unable to save Image", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void saveWithEmptyNameWritesBareExtension() {
		((EditText) dialogView(R.id.btn_save).getChildAt(0)).setText("");
		press(BUTTON_POSITIVE);
		// An empty name is not replaced by the default, so the file is named with just the
		// extension.
		assertTrue(new File(dir, ".jpg").exists());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backWithStrokesOpensSaveDialogWhoseCancelFinishes() {
		stroke(20);
		dialogView(R.id.btn_save);
		press(BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Cancel from the save button only closed the dialog; the same cancel in the dialog that
		// back shows for unsaved strokes finishes the activity.
		press(BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void shareSendsDrawingAsJpegThroughChooser() {
		stroke(20);
		click(R.id.button2);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File f = new File(dir, "forShare.jpg");
		assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(f.length() > 0);
	}

	@Test
	public void clearYesEmptiesAllListsAndResetsIcons() {
		stroke(20);
		stroke(60);
		// Undoing one stroke first makes all four lists non-empty, so the clear check covers the
		// redo lists too.
		click(R.id.button3);
		click(R.id.btn_clear);
		press(BUTTON_POSITIVE);
		for (String n : new String[] { "undoPaths", "usedPaints", "redoPaths", "redoPaints" })
			assertEquals(n, 0, list(n).size());
		assertEquals(R.drawable.ic_undo, icon(R.id.img_undo));
		assertEquals(R.drawable.ic_redo, icon(R.id.img_redo));
	}
}
