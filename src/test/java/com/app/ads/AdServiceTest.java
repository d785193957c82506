/*
 * Drives AdService directly with intents on the "ad_test" action and records every local broadcast
 * it sends back on that action. Each reply has a "type" int extra plus "data". The tests expect 26
 * with an Apps list, 25 with the support answer text, and 9 when the request fails. Each test
 * waits for a set number of replies because the service answers asynchronously.
 */
package com.app.ads;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import testsupport.Waits;
import unnamed.AppStore;
import android.support.v4.content.LocalBroadcastManager;

@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
	final Application app = RuntimeEnvironment.getApplication();
	final List<Intent> got = new ArrayList<>();
	final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			got.add(intent);
		}
	};
	StandInServer server;

	@Before
	public void setUp() {
		server = Waits.server();
		// The receiver listens on the same action the started intents carry, so the service's
		// replies land in got.
		LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("ad_test"));
	}

	@After
	public void tearDown() {
		LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
		server.stop();
	}

	private void start(String type, String path, HashMap<String, String> data) {
		// Clearing first means each wait counts only the replies to this start.
		got.clear();
		Intent intent = new Intent(app, AdService.class).setAction("ad_test").putExtra("type", type)
				.putExtra("url", server.baseUrl() + path).putExtra("data", data);
		Robolectric.buildService(AdService.class, intent).create().startCommand(0, 1);
	}

	private static List<String> pkgs(Intent intent) {
		// Fails unless the reply has type 26, the one whose data is an Apps list.
		assertEquals(26, intent.getIntExtra("type", -1));
		return pkgs(intent.<Apps>getParcelableArrayListExtra("data"));
	}

	private static List<String> pkgs(List<Apps> apps) {
		List<String> out = new ArrayList<>();
		for (Apps a : apps)
			out.add(a.packageName);
		return out;
	}

	static final List<String> FEED = Arrays.asList("com.example.painter", "com.example.frames",
			"com.example.blocks", "com.example.weather");

	@Test
	public void getAppsSendsStoredCopyThenFetchedListAndStoresBoth() {
		// On the first run nothing is stored, so the first reply is an empty list and the second
		// is the fetched feed, which is also saved.
		start("do_get_apps", "/apps", null);
		Waits.until(() -> got.size() == 2);
		assertEquals(Arrays.asList(), pkgs(got.get(0)));
		assertEquals(FEED, pkgs(got.get(1)));
		assertEquals(FEED, pkgs(AppStore.load(app)));

		// With the server stopped, the stored copy still arrives first and the failed fetch then
		// reports 9.
		server.stop();
		start("do_get_apps", "/apps", null);
		Waits.until(() -> got.size() == 2);
		assertEquals(FEED, pkgs(got.get(0)));
		assertEquals(9, got.get(1).getIntExtra("type", -1));
	}

	@Test
	public void subscribeSendsOnlyTheFetchedList() {
		// A subscribe request gets one reply, the fetched list, with no stored copy before it.
		start("do_get_subscribe", "/apps", null);
		Waits.until(() -> got.size() == 1);
		assertEquals(FEED, pkgs(got.get(0)));
	}

	@Test
	public void supportPostsFormAndSendsAnswerOr9() {
		HashMap<String, String> data = new HashMap<>();
		data.put("msg", "hi there");
		start("do_post_support", "/support", data);
		Waits.until(() -> got.size() == 1);
		assertEquals(25, got.get(0).getIntExtra("type", -1));
		assertEquals("received: msg=hi there", got.get(0).getStringExtra("data"));
		// The server records posted forms, so this checks that the map arrived as form fields.
		assertEquals(Map.of("msg", "hi there"), server.supportPosts().get(0));

		// A path the server does not serve makes the post fail, which reports 9.
		start("do_post_support", "/nowhere", data);
		Waits.until(() -> got.size() == 1);
		assertEquals(9, got.get(0).getIntExtra("type", -1));
	}

	private static String entry(String pkg) {
		// Builds one feed entry with the service's JSON key names; callers change only the package
		// or remove a key.
		return "{\"app_name\":\"n\",\"app_pkg\":\"" + pkg + "\",\"app_link\":\"l\",\"app_type\":\"t\","
				+ "\"banner\":\"b\",\"app_desc\":\"d\",\"logo_link\":\"o\",\"screen_shots\":[1]}";
	}

	@Test
	public void parseDropsDuplicatesAndOwnPackageAndStopsAtBadEntryWithoutSaving() {
		// The entries are a twice, the app's own package, b, an x entry without "banner", then c.
		// The expected list is a, b: the duplicate and the own package are skipped, and parsing
		// stops at x, so c is never reached.
		String json = "{\"apps\":[" + entry("a") + "," + entry("a") + "," + entry(app.getPackageName()) + ","
				+ entry("b") + "," + entry("x").replace("\"banner\":\"b\",", "") + "," + entry("c") + "]}";
		// The feed JSON goes under "ad_testdata", and the first reply is expected to be read from
		// it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ad_testdata", json).commit();
		start("do_get_apps", "/nowhere", null);
		Waits.until(() -> got.size() == 2);
		assertEquals(Arrays.asList("a", "b"), pkgs(got.get(0)));
		assertEquals(9, got.get(1).getIntExtra("type", -1));
		// The broken entry leaves AppStore empty, so the partial list was sent but never saved.
		assertEquals(0, AppStore.load(app).size());
	}
}
