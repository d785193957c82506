package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Helpers for tests: running the paused main looper until work from other threads has arrived,
 * and the stand-in server with the app's two URL settings pointed at it.
 */
public final class Waits {
	private Waits() {
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the stand-in server on 127.0.0.1 and points search_url and apps_url at it. */
	public static StandInServer server() {
		StandInServer server = new StandInServer(Paths.get("stubs/server/data"), 0).start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("search_url", server.baseUrl() + "/search")
				.putString("apps_url", server.baseUrl() + "/apps").commit();
		return server;
	}
}
