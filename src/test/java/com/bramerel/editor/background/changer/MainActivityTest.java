/*
 * Checks that the package's launch intent targets MainActivity and that each home button starts
 * the expected intent: a camera capture carrying an output URI, a chooser wrapping ACTION_PICK,
 * and explicit intents for the editor, ad and sign-in screens. getNextStartedActivity removes the
 * intent it returns, so each click's intent is read straight after that click.
 */
package com.bramerel.editor.background.changer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.app.ads.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherStartsHomeAndEachButtonOpensItsScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		home.findViewById(R.id.camera).performClick();
		Intent camera = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// EXTRA_OUTPUT tells the camera app where to write the full-size photo, so it must be set.
		assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		home.findViewById(R.id.gallery).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		// The gallery button starts a chooser, so the pick intent is its EXTRA_INTENT.
		assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		home.findViewById(R.id.imgeditor).performClick();
		assertEquals(EditorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btn_apps).performClick();
		assertEquals(AdActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btn_sign_in).performClick();
		assertEquals(PlusActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
