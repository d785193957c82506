/*
 * Exercises BackgroundChangeActivity under Robolectric. Each test starts it on one 40x20 blue
 * photo at App.bitmaps index 0, and a content provider registered here answers file-path queries
 * with the static path. The tests cover touch handling on PhotoSortrView, the background, pattern
 * and add panels, and how onActivityResult branches on request codes. They also check the eight
 * effects pixel by pixel against formulas computed here, and the saving and sharing of JPEGs.
 */
package com.bramerel.editor.background.changer;

import static org.junit.Assert.*;
import static android.app.Activity.RESULT_OK;
import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class BackgroundChangeActivityTest {
	/**
	 * A test sets this just before delivering a gallery result, and Media returns it as the DATA
	 * column, so the activity opens that file.
	 */
	static String path;
	static final Uri PICKED = Uri.parse("content://media/images/1");
	BackgroundChangeActivity a;

	public static class Media extends ContentProvider {
		public Cursor query(Uri u, String[] p, String s, String[] sa, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] sa) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] sa) { return 0; }
	}

	@Before
	public void start() {
		// App.bitmaps is static and outlives each test, so it is emptied before the photo goes in
		// at index 0.
		App.bitmaps.clear();
		Bitmap photo = Bitmap.createBitmap(40, 20, ARGB_8888);
		photo.eraseColor(Color.BLUE);
		App.bitmaps.add(photo);
		Robolectric.setupContentProvider(Media.class, "media");
		// The "index" extra points the activity at that photo.
		a = Robolectric.buildActivity(BackgroundChangeActivity.class, new Intent().putExtra("index", 0)).setup().get();
	}

	/**
	 * Writes an 8x8 PNG of one colour, creating its folder first, and returns the path for the
	 * provider or for the camera file.
	 */
	static String write(File f, int color) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(8, 8, ARGB_8888);
		b.eraseColor(color);
		b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		return f.getPath();
	}

	int id(String name, String type) {
		return a.getResources().getIdentifier(name, type, a.getPackageName());
	}

	IntentForResult started() {
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/**
	 * Builds a MotionEvent with one pointer per x,y pair, with ids 0..n-1, and dispatches it to
	 * the view; the action may carry a pointer index.
	 */
	static void touch(View v, int action, float... xy) {
		int n = xy.length / 2;
		PointerProperties[] p = new PointerProperties[n];
		PointerCoords[] c = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			p[i] = new PointerProperties();
			p[i].id = i;
			c[i] = new PointerCoords();
			c[i].x = xy[2 * i];
			c[i].y = xy[2 * i + 1];
		}
		v.dispatchTouchEvent(obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void photoIsPlacedThenDraggedPinchedAndRotated() {
		PhotoSortrView v = a.photoSorter;
		assertEquals(1, v.entities.size());
		MultiTouchEntity e = v.entities.get(0);
		DisplayMetrics m = a.getResources().getDisplayMetrics();
		// The photo is expected at the display centre with scale 0.5 * heightPixels / 40 for the
		// 40-pixel-wide photo; for example, an 800-pixel-high display gives s = 10.
		float x = m.widthPixels / 2f, y = m.heightPixels / 2f, s = 0.5f * m.heightPixels / 40;
		assertEquals(x, e.mCenterX, 0.01);
		assertEquals(s, e.mScaleX, 0.001);
		// A one-finger drag of (20, 10) moves the centre by the same amount.
		touch(v, ACTION_DOWN, x, y);
		touch(v, ACTION_MOVE, x + 20, y + 10);
		touch(v, ACTION_UP, x + 20, y + 10);
		x += 20;
		y += 10;
		assertEquals(x, e.mCenterX, 0.01);
		assertEquals(y, e.mCenterY, 0.01);
		// Shifting 1 by ACTION_POINTER_INDEX_SHIFT marks the pointer action as concerning pointer
		// index 1.
		int second = 1 << ACTION_POINTER_INDEX_SHIFT;
		touch(v, ACTION_DOWN, x - 20, y);
		touch(v, ACTION_POINTER_DOWN | second, x - 20, y, x + 20, y);
		// The fingers start 40 apart on a horizontal line and end 80 apart on a vertical line
		// through the same midpoint. Factor 80 / 40 = 2 doubles the scale, the angle grows by
		// atan2(80, 0) - atan2(0, 40) = π/2, and the centre stays put.
		touch(v, ACTION_MOVE, x, y - 40, x, y + 40);
		// Lifting pointer 1 and then the last finger must not move the entity.
		touch(v, ACTION_POINTER_UP | second, x, y - 40, x, y + 40);
		touch(v, ACTION_UP, x, y - 40);
		assertEquals(2 * s, e.mScaleX, 0.001);
		assertEquals(Math.PI / 2, e.mAngle, 0.001);
		assertEquals(x, e.mCenterX, 0.01);
		assertEquals(y, e.mCenterY, 0.01);
	}

	@Test
	public void backgroundsPanelSetsPresetsGalleryAndSearchBackgrounds() throws Exception {
		a.findViewById(R.id.imgChBacks).performClick();
		assertEquals(View.VISIBLE, a.backsScroll.getVisibility());
		// Presets btnBack0..btnBack9 map to drawables large_1..large_10, one above the button
		// number.
		for (int i = 0; i < 10; i++) {
			a.findViewById(id("btnBack" + i, "id")).performClick();
			assertEquals(id("large_" + (i + 1), "drawable"), shadowOf(a.backgroundView.getDrawable()).getCreatedFromResId());
		}
		// After a choice the panel is expected to be hidden.
		assertEquals(View.GONE, a.backsScroll.getVisibility());
		a.findViewById(R.id.btnBackGallery).performClick();
		IntentForResult r = started();
		assertEquals(1, r.requestCode);
		// The gallery pick goes through a chooser, so the ACTION_PICK intent is inside its
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_PICK, ((Intent) r.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		path = write(new File(a.getCacheDir(), "bg.png"), Color.GREEN);
		shadowOf(a).receiveResult(r.intent, RESULT_OK, new Intent().setData(PICKED));
		// Loading is asynchronous, so the test polls until the background's first pixel turns
		// green.
		Waits.until(() -> ((BitmapDrawable) a.backgroundView.getDrawable()).getBitmap().getPixel(0, 0) == Color.GREEN);
		a.findViewById(R.id.btnBackSearch).performClick();
		r = started();
		assertEquals(3, r.requestCode);
		assertEquals(SearchActivity.class.getName(), r.intent.getComponent().getClassName());
		// The search screen hands its image back as position 1 in App.bitmaps, and the background
		// must be that same Bitmap object.
		App.bitmaps.add(Bitmap.createBitmap(5, 5, ARGB_8888));
		shadowOf(a).receiveResult(r.intent, RESULT_OK, new Intent().putExtra("index", 1));
		assertSame(App.bitmaps.get(1), ((BitmapDrawable) a.backgroundView.getDrawable()).getBitmap());
	}

	@Test
	public void cancelledResultsChangeNothing() {
		// resultCode 0 is RESULT_CANCELED, and for each of these request codes nothing may change.
		for (int code : new int[] { 1, 3, 100, 101, 200 })
			a.onActivityResult(code, 0, new Intent(null, PICKED).putExtra("index", 0));
		// Idling runs any posted work, so a late change would show up before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.backgroundView.getDrawable());
		assertNull(started());
		assertEquals(1, App.bitmaps.size());
		assertEquals(1, a.photoSorter.entities.size());
	}

	@Test
	public void patternsPanelListsAssetsOnceAndTilesTheChosenOneIntoTheNextSave() throws Exception {
		a.findViewById(R.id.imgChSave).performClick();
		Bitmap saved = a.editedBitmap;
		// Opening the panel three times must still list each asset only once.
		a.findViewById(R.id.imgChPatterns).performClick();
		a.findViewById(R.id.imgChPatterns).performClick();
		a.findViewById(R.id.imgChPatterns).performClick();
		String[] names = a.getAssets().list("patterns");
		assertEquals(names.length, a.patternsContainer.getChildCount());
		a.patternsContainer.getChildAt(1).performClick();
		BitmapDrawable d = (BitmapDrawable) a.backgroundView.getDrawable();
		// The chosen pattern is tiled in both directions, and its bitmap must match the asset
		// decoded directly.
		assertEquals(Shader.TileMode.REPEAT, d.getTileModeX());
		assertEquals(Shader.TileMode.REPEAT, d.getTileModeY());
		assertTrue(d.getBitmap().sameAs(BitmapFactory.decodeStream(a.getAssets().open("patterns/" + names[1]))));
		assertEquals(View.GONE, a.patternsScroll.getVisibility());
		a.findViewById(R.id.imgChSave).performClick();
		// Saving again after the background changed produces a new editedBitmap.
		assertNotSame(saved, a.editedBitmap);
	}

	/**
	 * Polls for the next launch that expects a result. It must be PictureActivity with request
	 * code 200, the "from" extra "changer" and the expected index.
	 */
	IntentForResult editorStarted(int index) {
		IntentForResult[] r = new IntentForResult[1];
		Waits.until(() -> (r[0] = started()) != null);
		assertEquals(200, r[0].requestCode);
		assertEquals(PictureActivity.class.getName(), r[0].intent.getComponent().getClassName());
		assertEquals("changer", r[0].intent.getStringExtra("from"));
		assertEquals(index, r[0].intent.getIntExtra("index", -1));
		return r[0];
	}

	@Test
	public void addPanelTakesCameraOrGalleryPhotoThroughTheEditorOntoTheView() throws Exception {
		a.findViewById(R.id.imgChAdd).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// In this dialog the editor button is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.imgeditor).getVisibility());
		d.findViewById(R.id.camera).performClick();
		IntentForResult r = started();
		assertEquals(100, r.requestCode);
		// The test writes the red capture itself to MainActivity.cameraFile, which is where the
		// activity reads it.
		write(MainActivity.cameraFile, Color.RED);
		shadowOf(a).receiveResult(r.intent, RESULT_OK, null);
		// The camera photo becomes App.bitmaps index 1, after the original photo at 0.
		Intent edit = editorStarted(1).intent;
		assertEquals(Color.RED, App.bitmaps.get(1).getPixel(0, 0));
		a.findViewById(R.id.imgChAdd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		r = started();
		assertEquals(101, r.requestCode);
		path = write(new File(a.getCacheDir(), "photo.png"), Color.GREEN);
		shadowOf(a).receiveResult(r.intent, RESULT_OK, new Intent().setData(PICKED));
		editorStarted(2);
		assertEquals(Color.GREEN, App.bitmaps.get(2).getPixel(0, 0));
		// Bitmap 3 is returned as if it were the editor's output. It adds a second entity, scaled
		// to half the display height over its width of 10.
		App.bitmaps.add(Bitmap.createBitmap(10, 10, ARGB_8888));
		shadowOf(a).receiveResult(edit, RESULT_OK, new Intent().putExtra("index", 3));
		assertEquals(2, a.photoSorter.entities.size());
		assertEquals(0.5f * a.getResources().getDisplayMetrics().heightPixels / 10, a.photoSorter.entities.get(1).mScaleX, 0.001);
	}

	/**
	 * Extracts channel k of a packed colour by shifting 16, 8 or 0 bits for red, green or blue;
	 * for example, 0xFFC83214 with k = 0 gives 0xC8, which is 200.
	 */
	static int ch(int c, int k) {
		return (c >> (16 - 8 * k)) & 0xff;
	}

	/**
	 * The same clamp to 0..255 as ConvolutionFilter, truncating toward zero.
	 */
	static int cl(double v) {
		return (int) Math.max(0, Math.min(255, v));
	}

	/**
	 * Computes effect e's expected colour for pixel i of the 3x3 snapshot. Effect 1 is grey from
	 * the 0.299, 0.587 and 0.114 weights, 2 inverts, 3 applies a power of 1 / 1.8, and 4 scales
	 * each channel's distance from mid-level by 1.005 squared. Effect 5 adds 30, 6 is a 3x3
	 * kernel, and 7 doubles red. Effect 8 splits the colour into a brightness and two differences,
	 * mixes the differences with fixed weights and converts back.
	 */
	static int expect(int e, int[] px, int i) {
		int c = px[i], r = ch(c, 0), g = ch(c, 1), b = ch(c, 2);
		if (e == 1) {
			int y = (int) (0.299 * r + 0.587 * g + 0.114 * b);
			return Color.rgb(y, y, y);
		}
		if (e == 7)
			return Color.rgb(cl(r * 2), g, b);
		if (e == 8) {
			int u = (-30 * r - 59 * g + 89 * b) / 100, v = (70 * r - 59 * g - 11 * b) / 100, l = (30 * r + 59 * g + 11 * b) / 100;
			int nv = (127 * u + 221 * v) / 256, nu = (221 * u - 127 * v) / 256;
			return Color.rgb(cl(l + nv), cl(l + (-51 * nv - 19 * nu) / 100), cl(l + nu));
		}
		// For effect 6 only the centre pixel 4 has a full neighbourhood, so the border pixels keep
		// their colour and the centre gets 11 times itself minus twice its four edge neighbours,
		// divided by 3.
		if (e == 6 && i != 4)
			return c;
		int[] o = new int[3];
		for (int k = 0; k < 3; k++) {
			int v = ch(c, k);
			o[k] = e == 2 ? 255 - v : e == 3 ? Math.min(255, (int) (0.5 + 255 * Math.pow(v / 255.0, 1 / 1.8)))
					: e == 4 ? cl(((v / 255.0 - 0.5) * Math.pow(1.005, 2) + 0.5) * 255) : e == 5 ? cl(v + 30)
					: cl((11 * v - 2 * (ch(px[1], k) + ch(px[3], k) + ch(px[5], k) + ch(px[7], k))) / 3.0);
		}
		return Color.rgb(o[0], o[1], o[2]);
	}

	@Test
	public void eachEffectComputesItsFormulaFromTheSnapshot() {
		int[] px = { 0xFFC83214, 0xFF203040, 0xFFFFFFFF, 0xFF102030, 0xFF4060A0, 0xFF304050, 0xFF000000, 0xFF405060, 0xFF9A1EE6 };
		// Every effect starts from this snapshot, so each one is compared against the original px
		// and not against the previous effect's output.
		a.baseBitmap = Bitmap.createBitmap(px, 3, 3, ARGB_8888);
		for (int e = 1; e <= 8; e++) {
			Bitmap before = a.editedBitmap;
			a.findViewById(id("btnEff" + e, "id")).performClick();
			// Effects finish asynchronously; the wait ends when a new bitmap is both stored and
			// shown in afterSaveView.
			Waits.until(() -> a.editedBitmap != before && a.editedBitmap == ((BitmapDrawable) a.afterSaveView.getDrawable()).getBitmap());
			for (int i = 0; i < 9; i++)
				assertEquals("effect " + e + " pixel " + i, expect(e, px, i), a.editedBitmap.getPixel(i % 3, i / 3));
		}
	}

	@Test
	public void saveWritesADatedJpegOfTheScene() {
		a.findViewById(R.id.imgChSave).performClick();
		// Saving writes one file into the public "BackgroundChanger" folder, named eight digits,
		// an underscore and six digits, with a .jpg suffix.
		File dir = Environment.getExternalStoragePublicDirectory("BackgroundChanger");
		String[] files = dir.list();
		assertEquals(1, files.length);
		assertTrue(files[0], files[0].matches("\\d{8}_\\d{6}\\.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(new File(dir, files[0]).getPath());
		// The JPEG has the size of saveLayout, the view that holds the whole scene.
		assertEquals(a.saveLayout.getWidth(), saved.getWidth());
		assertEquals(a.saveLayout.getHeight(), saved.getHeight());
	}

	@Test
	public void shareThatCannotWriteSaysSoAndSendsNothing() {
		// A directory already named forShare.jpg makes the share file unwritable, so share must
		// show a toast and start nothing.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory("BackgroundChanger"), "forShare.jpg").mkdirs());
		a.findViewById(R.id.imgChShare).performClick();
		assertEquals("Unable to save Image", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void shareWritesForShareAndSendsIt() {
		a.findViewById(R.id.imgChShare).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share goes through a chooser around ACTION_SEND, whose EXTRA_STREAM is a file URI to
		// forShare.jpg.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File f = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory("BackgroundChanger"), "forShare.jpg"), f);
		assertTrue(f.isFile());
	}

	@Test
	public void scrollViewReportsScrollsToItsListenerUntilCleared() {
		a.findViewById(R.id.imgChBacks).performClick();
		// Idling lets the panel lay out so that it can scroll.
		shadowOf(Looper.getMainLooper()).idle();
		LDObservableScrollView s = (LDObservableScrollView) a.backsScroll;
		int[] got = new int[2];
		s.setScrollViewListener((view, x, y, ox, oy) -> {
			got[0]++;
			got[1] = x;
		});
		// A scroll to a new position reports once with the new x. Once the listener is cleared,
		// scrolling still happens but adds no calls.
		s.scrollTo(50, 0);
		assertArrayEquals(new int[] { 1, 50 }, got);
		s.setScrollViewListener(null);
		s.scrollTo(0, 0);
		assertEquals(0, s.getScrollX());
		assertEquals(1, got[0]);
	}
}
