/*
 * Tests the sign-in and share screen reached from the home screen's sign-in button. Setup clears
 * the static accountName cache, opens the screen from the intent that button starts, and waits
 * until the sign-in button is hidden, so each test starts disconnected. Tests then cover layout,
 * skip, the sign-in error dialog, no-ops while disconnected, reconnecting, the +1 URL, two share
 * paths, the account name kept in default SharedPreferences behind a static cache, and sign-in
 * results.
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
import android.content.SharedPreferences;
import android.content.pm.*;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class PlusActivityTest {
	private static final String PKG = "com.bramerel.editor.background.changer";
	private static final String MORE = "Get this app for your phone.";
	private PlusActivity act;
	private SharedPreferences prefs;

	@Before
	public void open() {
		// The cache is static, so it is reset here; otherwise getStoredAccountName could return a
		// name cached by an earlier test instead of reading the prefs.
		ReflectionHelpers.setStaticField(PlusActivity.class, "accountName", null);
		Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btn_sign_in).performClick();
		act = Robolectric.buildActivity(PlusActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(act);
		// the stand-in's connect failure (no resolution) arrives and hides the sign-in button
		Waits.until(() -> act.findViewById(R.id.sign_in_button).getVisibility() == View.INVISIBLE);
	}

	private void click(int id) {
		act.findViewById(id).performClick();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp") // a phone's screen; Robolectric's default is smaller
	public void screenShowsEachControlAndVersionText() {
		assertEquals("Background Changer 1.0", ((TextView) act.findViewById(R.id.txt_ver)).getText().toString());
		// A height above 0 shows each control was laid out with room; the resource entry name
		// labels any failure.
		for (int id : new int[] { R.id.sign_out_button, R.id.revoke_access_button, R.id.plus_one, R.id.share_button,
				R.id.txt_ver, R.id.btn_skip })
			assertTrue(act.getResources().getResourceEntryName(id), act.findViewById(id).getHeight() > 0);
	}

	@Test
	public void skipFinishes() {
		click(R.id.btn_skip);
		assertTrue(act.isFinishing());
	}

	@Test
	public void signInShowsPlayServicesMissingDialog() {
		click(R.id.sign_in_button);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Google Play services are missing on this device.",
				shadowOf(dialog).getMessage().toString());
		// With the services reported missing, sign-in only shows the error dialog and starts
		// nothing.
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void signOutAndRevokeDoNothingWhileNotConnected() {
		click(R.id.sign_out_button);
		click(R.id.revoke_access_button);
		Waits.until(() -> true);
		assertNull(shadowOf(act).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(act.isFinishing());
	}

	@Test
	public void connectingShowsTheSignInButtonAgain() {
		act.onConnected(null);
		assertEquals(View.VISIBLE, act.findViewById(R.id.sign_in_button).getVisibility());
	}

	@Test
	public void plusOneHasMarketUrl() {
		// The +1 view keeps its target in a private url field, read by reflection.
		assertEquals("https://market.android.com/details?id=" + PKG,
				ReflectionHelpers.getField(act.findViewById(R.id.plus_one), "url"));
	}

	@Test
	public void shareWithPlusAppStartsItsIntentAndItsResultFinishes() {
		// Installing a package with this name sends share straight to it: startActivityForResult
		// with request code 101, the intent's package set and an https store link after a space.
		PackageInfo plus = new PackageInfo();
		plus.packageName = "com.google.android.apps.plus";
		plus.applicationInfo = new ApplicationInfo();
		plus.applicationInfo.packageName = plus.packageName;
		shadowOf(act.getPackageManager()).installPackage(plus);
		click(R.id.share_button);
		IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(101, started.requestCode);
		assertEquals(plus.packageName, started.intent.getPackage());
		assertEquals(MORE + " https://play.google.com/store/apps/details?id=" + PKG,
				started.intent.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(act).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		// Any result for that request, even a cancel, finishes the screen.
		assertTrue(act.isFinishing());
	}

	@Test
	public void shareWithoutPlusAppOffersEachTargetItsFormat() {
		// Without that package, three text/plain ACTION_SEND handlers are registered, so share
		// builds one targeted intent per package inside a chooser titled Share.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		for (String p : new String[] { "com.google.android.gm", "com.android.email", "org.notes" }) {
			ResolveInfo ri = new ResolveInfo();
			ri.activityInfo = new ActivityInfo();
			ri.activityInfo.packageName = p;
			ri.activityInfo.name = p + ".Send";
			shadowOf(act.getPackageManager()).addResolveInfoForIntent(send, ri);
		}
		click(R.id.share_button);
		IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		assertEquals("Share", started.intent.getStringExtra(Intent.EXTRA_TITLE));
		// One target comes as EXTRA_INTENT and the rest as EXTRA_INITIAL_INTENTS; keying all by
		// package ignores which is which.
		Map<String, Intent> byPkg = new HashMap<>();
		Intent first = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		byPkg.put(first.getPackage(), first);
		for (Parcelable p : started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))
			byPkg.put(((Intent) p).getPackage(), (Intent) p);
		assertEquals(3, byPkg.size());
		String url = "http://play.google.com/store/apps/details?id=" + PKG;
		Intent gm = byPkg.get("com.google.android.gm"), mail = byPkg.get("com.android.email"), notes = byPkg.get("org.notes");
		// Formats differ by package: the first listed gets a subject and CRLF before the http
		// link, com.android.email a subject and LF, and org.notes no subject and a space.
		assertEquals(MORE, gm.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(MORE + "\r\n" + url, gm.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(MORE, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(MORE + "\n" + url, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(notes.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(MORE + " " + url, notes.getStringExtra(Intent.EXTRA_TEXT));
		// This path uses request code 0, and an OK result does not finish the screen.
		assertEquals(0, started.requestCode);
		shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertFalse(act.isFinishing());
	}

	@Test
	public void accountNameIsStoredInPreferencesAndCache() {
		assertNull(PlusActivity.getStoredAccountName(act));
		prefs.edit().putString("account_name", "a@b").commit();
		assertEquals("a@b", PlusActivity.getStoredAccountName(act));
		PlusActivity.storeAccountName(act, "c@d");
		assertEquals("c@d", prefs.getString("account_name", null));
		prefs.edit().putString("account_name", "x").commit();
		assertEquals("c@d", PlusActivity.getStoredAccountName(act));
	}

	@Test
	public void signInResultOkStoresNameEnablesAccountAndFinishes() {
		prefs.edit().putString("account_name", "a@b").commit();
		// A cancelled result neither finishes nor enables the account; OK finishes, sets
		// ACCOUNT_ENABLED and caches the stored name, so the later prefs change to x is not seen.
		act.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertFalse(act.isFinishing());
		assertFalse(prefs.getBoolean("ACCOUNT_ENABLED", false));
		act.onActivityResult(1, Activity.RESULT_OK, null);
		assertTrue(act.isFinishing());
		assertTrue(prefs.getBoolean("ACCOUNT_ENABLED", false));
		prefs.edit().putString("account_name", "x").commit();
		assertEquals("a@b", PlusActivity.getStoredAccountName(act));
		Waits.until(() -> true);
		// A second screen built without an intent also finishes on an OK result, here with request
		// code 2.
		PlusActivity other = Robolectric.buildActivity(PlusActivity.class).setup().get();
		other.onActivityResult(2, Activity.RESULT_OK, null);
		assertTrue(other.isFinishing());
	}
}
