/*
 * Sets up the Universal Image Loader once per process in onCreate, before any screen calls
 * ImageLoader.getInstance(), and keeps state the screens share. Screens hand photos to each other
 * through the static bitmaps list: the sender appends a bitmap and passes its position as an
 * "index" extra.
 */
package com.bramerel.editor.background.changer;

import android.app.Application;
import android.graphics.Bitmap;

import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;


/**
 * Holds the photos passed between screens by index, the analytics trackers and the image loader.
 */
public class App extends Application {
	public static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public enum TrackerName {
		TRACKER
	}

	private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Creates each tracker on first request and returns the same one afterwards; synchronized so
	 * two threads cannot both create it.
	 */
	public synchronized Tracker getTracker(TrackerName name) {
		if (!trackers.containsKey(name)) {
			trackers.put(name, new Tracker());
		}
		return trackers.get(name);
	}
}
