/*
 * Runs AdActivity under Robolectric against a local HTTP server from Waits.server() that serves a
 * four-app feed. It checks that the first open starts AdService and that the fetched list fills
 * the ListView. It checks that rows show names and square banners and open their links. It checks
 * that the close button finishes the screen, that pausing unregisters the receiver, and that a
 * second open shows the stored list.
 */
package com.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;
import testsupport.Waits;
import android.support.v4.content.LocalBroadcastManager;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstOpenShowsFetchedAppsRowsOpenLinksAndLeavingUnregisters() {
		StandInServer server = Waits.server();
		try {
			// setup() runs create, start and resume; the list stays empty until the service
			// answers.
			ActivityController<AdActivity> c = Robolectric.buildActivity(AdActivity.class).setup();
			AdActivity a = c.get();
			ListView list = a.findViewById(R.id.apps_list);
			assertEquals(0, list.getAdapter().getCount());
			Intent service = shadowOf(app).getNextStartedService();
			// Robolectric records started services without running them, so the captured intent is
			// fed to a real AdService here.
			Robolectric.buildService(AdService.class, service).create().startCommand(0, 1);
			Waits.until(() -> list.getAdapter().getCount() == 4 && list.getChildCount() > 0);
			Set<String> names = new HashSet<>();
			// The names are compared as a set, so the order of the feed does not matter.
			for (int i = 0; i < 4; i++)
				names.add(((Apps) list.getItemAtPosition(i)).name);
			assertEquals(Set.of("Sketch Pad", "Photo Frames", "Block Puzzle", "Weather Glance"), names);
			Apps first = (Apps) list.getItemAtPosition(0);
			View row = list.getChildAt(0);
			assertEquals(first.name, ((TextView) row.findViewById(R.id.name)).getText().toString());
			ExtendedImageView banner = row.findViewById(R.id.banner);
			Waits.until(() -> {
				// Idling the main looper on each poll lets queued image responses reach the view.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // image loader batches its answers
				return banner.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) banner.getDrawable()).getBitmap() != null;
			});
			assertTrue(banner.getWidth() > 0);
			// Once laid out, the banner is expected to be square.
			assertEquals(banner.getWidth(), banner.getHeight());
			row.performClick();
			Intent open = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(first.link, open.getDataString());

			assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
			a.findViewById(R.id.btn_close).performClick();
			assertTrue(a.isFinishing());
			c.pause();
			// sendBroadcast returns false when no receiver matches, which shows that pause
			// unregistered the "ad_axtion" receiver.
			assertFalse(LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ad_axtion")));

			ActivityController<AdActivity> again = Robolectric.buildActivity(AdActivity.class).setup();
			// The new activity shows four apps right after setup, before any service runs, so they
			// come from the list the first run stored.
			assertEquals(4, ((ListView) again.get().findViewById(R.id.apps_list)).getAdapter().getCount());
			again.pause();
		} finally {
			// Stopping in finally means a failing assertion does not leave the server running.
			server.stop();
		}
	}
}
