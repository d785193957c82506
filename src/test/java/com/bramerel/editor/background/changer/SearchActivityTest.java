package com.bramerel.editor.background.changer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.Waits;
import unnamed.SearchResult;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	/**
	 * Started in setUp and stopped in tearDown, so each test has its own server.
	 */
	private StandInServer server;
	private SearchActivity a;
	private GridView grid;

	@Before
	public void setUp() {
		// Waits.server stores search_url and apps_url pointing at this server before any activity
		// is built.
		server = Waits.server();
		// App.bitmaps is static and outlives a test, so clearing it keeps the size checks in the
		// download tests (2 and 3) from counting bitmaps left by earlier tests.
		App.bitmaps.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void start(Intent intent) {
		// setup() runs the activity through create, start and resume, so its views can be looked
		// up at once; a null intent carries no extras.
		a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		grid = a.findViewById(R.id.lviewImages);
	}

	private void search(String q, boolean enter) {
		EditText input = a.findViewById(R.id.txtViewSearch);
		input.setText(q);
		// enter chooses the submit path: true sends Enter to the text field, false clicks the
		// search button.
		if (enter)
			input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		else
			a.findViewById(R.id.btn_search).performClick();
		done();
	}

	private void done() {
		// This check runs before the looper is idled, so the progress bar must already be visible
		// when the submit returns; the wait then treats GONE as the end of the load and fails
		// after ten seconds.
		assertEquals(View.VISIBLE, a.findViewById(R.id.progress_bar).getVisibility());
		Waits.until(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
	}

	private String title(int i) {
		// Reads the adapter, not child views, so items scrolled out of view can still be checked.
		return ((SearchResult) grid.getAdapter().getItem(i)).getTitle();
	}

	private ImageView thumb(int i) {
		return (ImageView) grid.getChildAt(i).findViewById(R.id.thumb);
	}

	private static ImageView image(Dialog d) {
		return (ImageView) d.findViewById(R.id.image);
	}

	private Dialog open(int i) {
		// Child i is item i only while the grid's first visible position is 0.
		grid.performItemClick(grid.getChildAt(i), i, i);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private void scrollToEnd() {
		long t = SystemClock.uptimeMillis();
		// For a grid of height h the press is at h - 5 and ten moves go up 300 px each, to h -
		// 3005; the last move and the release stay there 2000 ms after the press.
		int x = grid.getWidth() / 2, y = grid.getHeight() - 5;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 300, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y - 3000, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - 3000, 0));
	}

	@Test
	public void enterShowsFirstPageWithTitlesAndThumbnails() {
		start(null);
		search("car", true);
		// Thumbnails arrive from other threads, so this waits until both children show a drawable.
		Waits.until(() -> grid.getChildCount() == 2 && thumb(0).getDrawable() != null
				&& thumb(1).getDrawable() != null);
		assertEquals("blue car", ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getText().toString());
		assertEquals("red car", ((TextView) grid.getChildAt(1).findViewById(R.id.text)).getText().toString());
		search("zebra", false);
		Waits.until(() -> grid.getChildCount() == 0);
		// An empty result replaces the two car items instead of keeping them.
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void scrollingToEndAppendsPagesAndNewQueryStartsAtZero() {
		start(null);
		search("e", false);
		assertEquals(8, grid.getAdapter().getCount());
		scrollToEnd();
		// The drag must start another load; done asserts the progress bar appeared.
		done();
		assertTrue(grid.getFirstVisiblePosition() > 0);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("blue car", title(0));
		assertEquals("yellow flower", title(9));
		Waits.until(() -> grid.getChildCount() > 0);
		scrollToEnd();
		done();
		// A second drag to the end leaves the count at 10, so that load adds nothing.
		assertEquals(10, grid.getAdapter().getCount());
		search("red car", true);
		// The count is 1, not 11, so a new query replaces the appended pages.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("red car", title(0));
	}

	@Test
	public void previewLoadsFullImageFallsBackToThumbnailElseToasts() {
		start(null);
		search("sky", false);
		Waits.until(() -> grid.getChildCount() == 1);
		SearchResult item = (SearchResult) grid.getAdapter().getItem(0);
		// The real thumbnail URL is kept so the second case can restore it.
		String thumb = item.getThumbUrl(), missing = server.baseUrl() + "/images/missing.png";
		// With the thumbnail broken, a drawable in the first dialog can only come from the full
		// image URL.
		item.setThumbUrl(missing);
		Dialog full = open(0);
		assertEquals("blue sky", shadowOf(full).getTitle().toString());
		Waits.until(() -> image(full).getDrawable() != null);
		assertEquals(View.GONE, full.findViewById(R.id.progress_bar).getVisibility());
		item.setThumbUrl(thumb);
		item.setUrl(missing);
		// Full image broken and thumbnail restored, so this drawable comes from the thumbnail.
		Dialog fallback = open(0);
		Waits.until(() -> image(fallback).getDrawable() != null);
		assertEquals(View.GONE, fallback.findViewById(R.id.progress_bar).getVisibility());
		item.setThumbUrl(missing);
		// Both URLs are broken, so only the toast can appear and the image stays empty.
		Dialog none = open(0);
		Waits.until(() -> "Unable to load Image".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(image(none).getDrawable());
	}

	@Test
	public void downloadReturnsImageAtCallersIndexAndCancelCloses() {
		App.bitmaps.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		App.bitmaps.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// With two bitmaps stored, the caller asks for the picked image at index 1.
		start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("index", 1));
		search("car", false);
		Waits.until(() -> grid.getChildCount() == 2);
		Dialog first = open(0);
		Waits.until(() -> image(first).getDrawable() != null);
		first.findViewById(R.id.cancel).performClick();
		// Cancel closes the preview but leaves the activity running.
		assertFalse(first.isShowing());
		assertFalse(a.isFinishing());
		Dialog d = open(1);
		d.findViewById(R.id.download).performClick();
		// The first download press leaves the dialog open while the image loads.
		assertTrue(d.isShowing());
		Waits.until(() -> image(d).getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) image(d).getDrawable()).getBitmap();
		d.findViewById(R.id.download).performClick();
		assertFalse(d.isShowing());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("index", -1));
		assertEquals(3, App.bitmaps.size());
		// The list grows from 2 to 3 and the very bitmap shown sits at index 1, so it is inserted
		// at the caller's index.
		assertSame(shown, App.bitmaps.get(1));
	}

	@Test
	public void downloadWithoutCallersIndexAppends() {
		App.bitmaps.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		start(null);
		search("cat", false);
		Waits.until(() -> grid.getChildCount() == 1);
		Dialog d = open(0);
		Waits.until(() -> image(d).getDrawable() != null);
		d.findViewById(R.id.download).performClick();
		// With no index extra and one stored bitmap, the result index is 1, the old size, so the
		// image is appended.
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("index", -1));
		assertEquals(2, App.bitmaps.size());
	}

	@Test
	public void pageWithAnIncompleteItemIsDropped() throws Exception {
		start(null);
		search("car", false);
		// A task built by hand on the live activity receives a page whose only result has just a
		// title.
		SearchActivity.SearchTask t = a.new SearchTask();
		t.response = new JSONObject("{\"responseData\":{\"results\":[{\"title\":\"x\"}]}}");
		t.onPostExecute(null);
		// The two car items stay and nothing is added, so an incomplete item drops the whole page.
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void noNetworkShowsNoInternetInsteadOfGrid() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// The network is removed before start, so the activity is created offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_internet).getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		((EditText) a.findViewById(R.id.txtViewSearch)).setText("car");
		// search() is not used here because done() would fail: offline, the progress bar is never
		// shown.
		a.findViewById(R.id.btn_search).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_internet).getVisibility());
		assertNull(grid.getAdapter());
	}
}
