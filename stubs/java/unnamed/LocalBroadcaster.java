// Stand-in for the support library's LocalBroadcastManager; the library is not available here.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Delivers broadcasts to receivers registered in this process only. Receivers get onReceive on
 * the main thread. Safe to use from any thread.
 */
public class LocalBroadcaster {
	private static final String TAG = "LocalBroadcaster";

	private static LocalBroadcaster instance;

	private final Context appContext;
	private final Handler mainHandler;
	private final List<Registration> registrations = new ArrayList<Registration>();

	private static class Registration {
		final BroadcastReceiver receiver;
		final IntentFilter filter;
		volatile boolean removed;

		Registration(BroadcastReceiver receiver, IntentFilter filter) {
			this.receiver = receiver;
			this.filter = filter;
		}
	}

	private LocalBroadcaster(Context appContext) {
		this.appContext = appContext;
		this.mainHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized LocalBroadcaster getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new LocalBroadcaster(app != null ? app : context);
		}
		return instance;
	}

	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		synchronized (registrations) {
			registrations.add(new Registration(receiver, filter));
		}
	}

	/**
	 * Removes every registration of the receiver. Broadcasts already posted to it are dropped.
	 */
	public void unregisterReceiver(BroadcastReceiver receiver) {
		synchronized (registrations) {
			Iterator<Registration> it = registrations.iterator();
			while (it.hasNext()) {
				Registration r = it.next();
				if (r.receiver == receiver) {
					r.removed = true;
					it.remove();
				}
			}
		}
	}

	/**
	 * Posts the intent to every receiver whose filter matches it.
	 *
	 * @return true if at least one receiver matched
	 */
	public boolean sendBroadcast(final Intent intent) {
		ContentResolver resolver = appContext.getContentResolver();
		List<Registration> matched = new ArrayList<Registration>();
		synchronized (registrations) {
			for (Registration r : registrations) {
				if (r.filter.match(resolver, intent, false, TAG) >= 0) {
					matched.add(r);
				}
			}
		}
		for (final Registration r : matched) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!r.removed) {
						r.receiver.onReceive(appContext, intent);
					}
				}
			});
		}
		return !matched.isEmpty();
	}
}
