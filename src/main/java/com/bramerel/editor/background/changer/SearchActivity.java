package com.bramerel.editor.background.changer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.SearchResult;
import unnamed.SearchResultAdapter;

/**
 * This Activity searches Google Images and lets the user pick an image.
 * The results are fetched via the Google Images API.
 */
public class SearchActivity extends Activity {
	private ProgressBar progressBar;
	private Activity hostActivity;
	private EditText searchInput;
	private GridView resultGrid;
	private ArrayList<Object> results;
	private SearchResultAdapter resultAdapter;
	/**
	 * Start index of the next page to request. It is reset to 0 for a new query and advances by 8,
	 * matching rsz=8, only after a page is parsed.
	 */
	private int resultOffset = 0;
	Bitmap downloadedBitmap;
	String query = null;

	/***
	 * Check if network is available
	 * @return {@code true} if network is available, {@code false} otherwise
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/***
	 * Get System's Local IP address
	 * @return System's Local IP address
	 */
	public String getLocalIpAddress() {
		// Returns the first non-loopback address found on any interface, or null if there is none
		// or the lookup throws.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// formatIpAddress takes an int, and the int passed here is the address's
						// hashCode.
						return Formatter.formatIpAddress(inetAddress.hashCode());
					}
				}
				
			}
		} catch (SocketException ex) {
			Logger.log(ex.toString());
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		this.hostActivity = this;
		resultGrid = (GridView) findViewById(R.id.lviewImages);
		searchInput = (EditText) findViewById(R.id.txtViewSearch);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		// Set the ImeAction Label
		searchInput.setImeActionLabel(getString(R.string.search), EditorInfo.IME_ACTION_SEND);

		// Initialize Editor Event Listeners
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean dealtWithAction = false;
				// The label set above is for the SEND action.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
					performSearch();
					dealtWithAction = true;
				}

				return dealtWithAction;
			}
		});

		// Initialize Key Event Listeners
		searchInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean dealtWithKey = false;
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					performSearch();
					dealtWithKey = true;

				}
				return dealtWithKey;
			}

		});

		// Initialize the Scroll Event Listener
		resultGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The next page loads only once scrolling has stopped with the last item fully
					// inside the grid, and no page request is still running.
					if (progressBar.getVisibility() == View.GONE && (resultGrid.getLastVisiblePosition() == resultGrid.getAdapter().getCount() - 1) && (resultGrid.getChildAt(resultGrid.getChildCount() - 1).getBottom() <= resultGrid.getHeight())) {
						// Send a request to Google Image API to fetch the
						// results
						SearchTask task = new SearchTask();
						task.execute();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Dialog dialog = new Dialog(SearchActivity.this);
				dialog.setContentView(R.layout.layout_dialog);
				final ProgressBar dialogProgress = (ProgressBar) dialog
						.findViewById(R.id.progress_bar);
				final SearchResult item = (SearchResult) resultGrid.getAdapter().getItem(position);
				// Download waits for this item's own image.
				downloadedBitmap = null;
				final DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.loading).showImageForEmptyUri(R.drawable.ic_launcher)
						.showImageOnFail(R.drawable.ic_launcher)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.build();
				// The full image is loaded at a target size of 700x700.
				final ImageSize targetSize = new ImageSize(700, 700);
				// The full image (getUrl) is tried first and the thumbnail (getThumbUrl) is used if
				// that fails.
				ImageLoader.getInstance().loadImage(item.getUrl(), targetSize, options,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								dialogProgress.setVisibility(View.GONE);
								downloadedBitmap = loadedImage;
								((ImageView) dialog.findViewById(R.id.image))
										.setVisibility(View.VISIBLE);
								((ImageView) dialog.findViewById(R.id.image))
										.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								super.onLoadingStarted(imageUri, view);
								((ImageView) dialog.findViewById(R.id.image))
										.setVisibility(View.GONE);
								dialogProgress.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								super.onLoadingFailed(imageUri, view, failReason);
								((ImageView) dialog.findViewById(R.id.image))
										.setVisibility(View.VISIBLE);
								// Fall back to the other image URL of the item
								ImageLoader.getInstance().loadImage(item.getThumbUrl(),
										targetSize, options,
										new SimpleImageLoadingListener() {

											@Override
											public void onLoadingComplete(
													String imageUri,
													View view,
													Bitmap loadedImage) {
												dialogProgress
														.setVisibility(View.GONE);
												downloadedBitmap = loadedImage;
												((ImageView) dialog
														.findViewById(R.id.image))
														.setImageBitmap(loadedImage);

											}

											@Override
											public void onLoadingStarted(
													String imageUri,
													View view) {
												super.onLoadingStarted(imageUri, view);
												dialogProgress
														.setVisibility(View.VISIBLE);
											}

											@Override
											public void onLoadingFailed(
													String imageUri,
													View view,
													FailReason failReason) {
												super.onLoadingFailed(imageUri,
														view, failReason);
												dialogProgress
														.setVisibility(View.GONE);
												Toast.makeText(
														SearchActivity.this,
														"Unable to load Image",
														Toast.LENGTH_SHORT)
														.show();
											}
										});
							}
						});

				// The dialog title reuses the text of the clicked grid cell.
				dialog.setTitle(((TextView) view.findViewById(R.id.text))
						.getText());

				dialog.findViewById(R.id.cancel).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								dialog.cancel();
							}
						});
				dialog.findViewById(R.id.download).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								if (downloadedBitmap == null)
									return;
								dialog.cancel();
								Intent data = new Intent();
								// The bitmap goes into App.bitmaps at the caller's "index" extra
								// (default: the end of the list), and the same index is returned so
								// the caller can find it.
								int index = getIntent().getIntExtra("index", App.bitmaps.size());
								App.bitmaps.add(index, downloadedBitmap);
								data.putExtra("index", index);
								setResult(RESULT_OK, data);
								finish();
							}
						});
				dialog.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!isNetworkAvailable()) {
			findViewById(R.id.no_internet).setVisibility(View.VISIBLE);
			resultGrid.setVisibility(View.GONE);
		} else {
			findViewById(R.id.no_internet).setVisibility(View.GONE);
			resultGrid.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * Parse the JSON response into a list of results
	 * @param resultsArray the results array of the response
	 * @return the parsed results, or {@code null} on a parse error
	 */
	public ArrayList<Object> parseResults(JSONArray resultsArray) {
		// One bad or missing field makes the whole page return null, not a partial list.
		ArrayList<Object> results = new ArrayList<Object>();
		try {
			for (int i = 0; i < resultsArray.length(); i++) {
				JSONObject currentObject = resultsArray.getJSONObject(i);
				SearchResult currentResultObject = new SearchResult();
				currentResultObject.setTitle(currentObject.getString("title"));
				currentResultObject.setThumbUrl(currentObject.getString("tbUrl"));
				currentResultObject.setUrl(currentObject.getString("url"));
				Logger.log("Thumb URL => "
						+ currentObject.getString("tbUrl") + "url"
						+ currentObject.getString("url"));
				results.add(currentResultObject);
			}
			return results;
		} catch (JSONException jException) {
			jException.printStackTrace();
			return null;
		}
	}

	/***
	 * Update the Result Grid View if new results are returned
	 */
	public void showResults(ArrayList<Object> results) {
		// The first page creates the adapter. Later pages append to the adapter's list, so the grid
		// keeps its scroll position.
		if (resultAdapter == null) {
			resultAdapter = new SearchResultAdapter(hostActivity, results);
			resultGrid.setAdapter(resultAdapter);
		} else {
			resultAdapter.getResults().addAll(results);
			resultAdapter.notifyDataSetChanged();
		}
	}

	private void performSearch() {
		if (isNetworkAvailable()) {
			// Encoded once here for use in the request URL, e.g. "red car" becomes "red%20car".
			query = searchInput.getText().toString();
			query = Uri.encode(query);
			resultOffset = 0;
			if (resultAdapter != null)
				resultAdapter.clear();
			SearchTask task = new SearchTask();
			task.execute();
		} else if (!isNetworkAvailable()) {
			findViewById(R.id.no_internet).setVisibility(View.VISIBLE);
			resultGrid.setVisibility(View.GONE);
		}
	}

	public void btnSearchClick(View v) {
		performSearch();
	}

	public class SearchTask extends AsyncTask<Void, Void, Void> {

		JSONObject response;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// With no local address found, a fixed private address is sent instead.
			String userIp = getLocalIpAddress();
			if (userIp == null) {
				userIp = "192.168.0.1";
			}
			URL url;

			try {
				// For example, query "cat" at offset 16 requests
				// ...q=cat&rsz=8&start=16&userip=<address>.
				url = new URL(
						PreferenceManager.getDefaultSharedPreferences(SearchActivity.this).getString("search_url", "https://ajax.googleapis.com/ajax/services/search/images") + "?v=1.0&q="
								+ query
								+ "&rsz=8&start="
								+ resultOffset
								+ "&userip=" + userIp);

				URLConnection connection = url.openConnection();
				connection.addRequestProperty("Referer", "https://google.com");

				StringBuilder builder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(connection.getInputStream()));
				String input = null;
				// readLine drops line breaks, which JSON parsing does not need.
				while ((input = reader.readLine()) != null) {
					builder.append(input);
				}
				reader.close();
				System.out.println("Builder string => " + builder.toString());
				response = new JSONObject(builder.toString());

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// The request failed, so there is nothing to show
			if (response == null) {
				return;
			}
			JSONArray jArray;
			try {
				jArray = response.getJSONObject("responseData").getJSONArray(
						"results");
				results = parseResults(jArray);
				// A page with an incomplete item is dropped and asked for again.
				if (results == null)
					return;
				showResults(results);
				// Advance only after a page was parsed, so a failed request asks for the same page
				// again.
				resultOffset += 8;
				Logger.log("Result array length => " + jArray.length());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
