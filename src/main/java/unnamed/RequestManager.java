/*
 * Lazily builds one RequestManager per process. It holds a started Volley queue with a disk cache
 * in the "volley" folder of the cache dir, and an ImageLoader backed by a small in-memory bitmap
 * cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * One Volley request queue for the process, and the image loader for the promoted apps' banners.
 */
public class RequestManager {
	private static RequestManager instance;
	private final RequestQueue queue;
	private final ImageLoader imageLoader;

	private RequestManager(Context context) {
		queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
				new BasicNetwork(new HurlStack()));
		// The queue dispatches requests only after start.
		queue.start();
		// sizeOf is not overridden, so the LruCache counts entries: it holds at most 20 bitmaps,
		// whatever their size.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
		imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized RequestManager getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the singleton holds no activity.
			instance = new RequestManager(context.getApplicationContext());
		}
		return instance;
	}

	public RequestQueue getQueue() {
		return queue;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
