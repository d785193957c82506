/*
 * Displays promoted apps in a full-window list and keeps the list current from local broadcasts.
 * While the activity is resumed, an inner receiver listens for the "ad_axtion" action. onResume
 * first shows any list AppStore already holds, then calls AppStore.refresh. A later broadcast of
 * type 26 shuffles the received list and shows it under a new adapter. onPause unregisters the
 * receiver, so broadcasts sent while the activity is paused are not received.
 */
package com.app.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.BannerAdapter;
import unnamed.AppStore;
import android.support.v4.content.LocalBroadcastManager;
import unnamed.Logger;

/**
 * Shows the list of promoted apps.
 */
public class AdActivity extends Activity {
	ListView appsList;
	ArrayList<Apps> apps;
	BannerAdapter adapter;
	AdReceiver receiver;
	private int retryCount = 0;
	private boolean adsShown = false;
	/**
	 * Set only after registerReceiver returns, so onPause unregisters only a receiver that was
	 * actually registered.
	 */
	private boolean receiverRegistered = false;

	private void initViews() {
		appsList = (ListView) findViewById(R.id.apps_list);
	}

	public void onClose(View view) {
		finish();
	}

	public void onClickOld(View view) {
		switch (view.getId()) {
		case R.id.btn_close:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		initViews();
		receiver = new AdReceiver();
		appsList = (ListView) findViewById(R.id.apps_list);

		apps = new ArrayList<Apps>();
		// Starts with an empty list so the ListView has an adapter before any data is loaded.
		adapter = new BannerAdapter(this, R.layout.banner_item, apps);

		appsList.setAdapter(adapter);
		appsList.setVisibility(View.VISIBLE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Returning true consumes the menu key, so no options menu opens.
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (receiverRegistered) {
			receiverRegistered = false;
			LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(
					receiver);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		
		
	}

	@Override
	public void onResume() {
		super.onResume();
		try {

			// Register intent filter
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("ad_axtion");

			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
					receiver, intentFilter);


			Logger.log("searchReceiver Registered");
			// Set boolean flag to true
			receiverRegistered = true;
			
		} catch (Exception ex) {
			Logger.log("exception in registering receiver");

		}
		// An empty store keeps the current adapter, while a non-empty one is shown at once, before
		// the refresh below.
		if (AppStore.load(getApplicationContext()).size() > 0) {
			apps = AppStore.load(getApplicationContext());
			adapter = new BannerAdapter(this, R.layout.banner_item, apps);
			appsList.setAdapter(adapter);

			

			// onResume already runs on the UI thread, so this runnable executes immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.log("notify data set called");

					adapter.notifyDataSetChanged();
				}
			});

		}
		AppStore.refresh(getApplicationContext());
	}

	public class AdReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			// Only type 26 is handled; any other type, or -1 when the extra is missing, is
			// ignored.
			if (intent != null && intent.getAction().equals("ad_axtion")) {
				switch (intent.getIntExtra("type", -1)) {

				// updated app list
				case 26:

					apps = intent.getParcelableArrayListExtra("data");
					// The list from the intent is shuffled in place, so banner order changes with
					// each update.
					Collections.shuffle(apps);
					

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Logger.log("notify data set called");
							// The adapter holds the old list, so the new one gets its own adapter.
							adapter = new BannerAdapter(AdActivity.this, R.layout.banner_item, apps);
							appsList.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					});
					break;
				}
			}

		}
	}
}
