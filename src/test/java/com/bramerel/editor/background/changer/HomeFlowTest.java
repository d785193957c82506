/*
 * Checks that a camera photo or a gallery pick on the home screen is decoded into App.bitmaps and
 * opens PictureActivity at index 0. Each test writes a real PNG where the activity will read it,
 * delivers a result through the shadow activity, then polls with Waits.until for the started
 * activity before checking the bitmap's size.
 */
package com.bramerel.editor.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {
	private MainActivity home;

	@Before
	public void setUp() {
		// App.bitmaps is static, so it is emptied first to keep the index 0 and size checks about
		// this test's image alone.
		App.bitmaps.clear();
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void writePng(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The PNG is blank, so matching width and height is what shows the decoded bitmap came from
	 * the file this test wrote.
	 */
	private void assertPictureOpened(int w, int h) {
		Waits.until(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(PictureActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("index", -1));
		assertFalse(next.hasExtra("from"));
		assertEquals(w, App.bitmaps.get(0).getWidth());
		assertEquals(h, App.bitmaps.get(0).getHeight());
	}

	@Test
	public void cameraPhotoOpensThePictureScreen() throws Exception {
		home.findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(home).getNextStartedActivity();
		writePng(MainActivity.cameraFile, 60, 40);
		shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
		assertPictureOpened(60, 40);
	}

	@Test
	public void pickedImageOpensThePictureScreenAndCancelDoesNothing() throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
		// Inserts a MediaStore row and reads its DATA column to learn the file path it names, then
		// writes the PNG there so the picked URI resolves to real image bytes.
		Uri uri = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor cursor = home.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		writePng(new File(cursor.getString(0)), 30, 50);

		home.findViewById(R.id.gallery).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		Waits.until(() -> true);
		// A cancelled pick must start nothing and add no bitmap.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(0, App.bitmaps.size());

		home.findViewById(R.id.gallery).performClick();
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
		assertPictureOpened(30, 50);
	}
}
