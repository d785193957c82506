/*
 * Composes a movable foreground picture over a chosen background, applies one pixel effect at a
 * time to a snapshot of the composition, and saves or shares the result as a JPEG. Foreground
 * images come from the camera or the gallery, are decoded at a 500×500 target size and put into
 * the shared App.bitmaps list. They are then passed by index to PictureActivity (request 200), and
 * on return a mutable copy is set on photoSorter. Backgrounds come from bundled drawables, tiled
 * asset patterns, the gallery or SearchActivity. Setting editedBitmap to null after any change
 * makes the next effect, save or share capture saveLayout again, and effect AsyncTasks read
 * sourceBitmap off the UI thread and write editedBitmap.
 */
package com.bramerel.editor.background.changer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ironsource.mobilcore.MobileCore;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import unnamed.Logger;
import unnamed.ConvolutionFilter;

/**
 * Serves as the click listener for the add panel and for the camera and gallery buttons of the
 * selection dialog; the other panels get their own anonymous listeners in onCreate.
 */
@SuppressLint({ "SimpleDateFormat", "SdCardPath", "ShowToast" })
@TargetApi(16)
public class BackgroundChangeActivity extends Activity implements 
OnClickListener{

	// Recreated on every open by showSelectionDialog; onClick dismisses it after starting the
	// camera or the gallery.
	Dialog selectionDialog;
	// Container captured by snapshotBackground; onCreate sizes it to the screen width and the
	// screen height minus 70 pixels, which fixes the size of every snapshot.
	RelativeLayout saveLayout;
	// Shows an effect's result over the composition; hidden again whenever the background or the
	// foreground changes.
	ImageView afterSaveView;

	// Set to the camera output file in launchCamera; the request-100 handler reads the path from
	// MainActivity.cameraFile instead.
	Uri cameraUri;

	ImageView backsPreview;
	// Holds the foreground drawable; receives a mutable copy of an App.bitmaps entry in
	// onNewIntent and in the request-200 result.
	PhotoSortrView photoSorter;
	// Background image, set from bundled drawables, tiled patterns, gallery picks and search
	// results.
	ImageView backgroundView;
	HorizontalScrollView backsScroll;
	HorizontalScrollView effectsScroll;
	HorizontalScrollView patternsScroll;

	LinearLayout addPanel;
	LinearLayout backsButtonPanel;
	LinearLayout effectsPanel;
	LinearLayout savePanel;
	LinearLayout sharePanel;
	LinearLayout patternsPanel;
	LinearLayout patternsContainer;

	// Input of the running effect task; onEffChange sets it to baseBitmap just before execute, so
	// every effect starts from the untouched snapshot and effects do not stack.
	Bitmap sourceBitmap;
	// Snapshot of saveLayout taken by snapshotBackground; it stays unchanged while effect tasks
	// replace editedBitmap.
	Bitmap baseBitmap;
	// Shared by all effect tasks: each onPreExecute replaces it, and each onPostExecute dismisses
	// whichever dialog the field holds at that moment.
	ProgressDialog progressDialog;
	// Bitmap that save and share write out. null means the composition changed since the last
	// snapshot, so the effects, save and share handlers call snapshotBackground first.
	Bitmap editedBitmap = null;
	int color = Color.RED;

	// Handles a background picked from the gallery (request 1): it resolves the content Uri to a
	// file path through the MediaStore DATA column, then loads that file asynchronously and shows
	// it on backgroundView. resultCode is not read here; onActivityResult has already returned
	// unless it was RESULT_OK.
	private void loadPickedImage(int resultCode, Intent data) {
		try {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Only the first row is read. A null cursor or an empty result throws in the lines
			// below and is caught at the end, showing the load-failure toast.
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String filePath = cursor.getString(columnIndex);
			cursor.close();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory()
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			. build();
			// The loader is asked to decode the image for a 500×500 target rather than at full
			// resolution.
			ImageSize targetSize = new ImageSize(500, 500);
			// Loading is asynchronous: this method returns at once and the background is replaced
			// later, from the listener's completion callback.
			ImageLoader.getInstance().loadImage("file:///" + filePath, targetSize, options, new SimpleImageLoadingListener() {
				// Each load creates its own dialog lazily. start ensures dismiss() runs only after
				// show() has been called.
				ProgressDialog pd;
				boolean start = false;
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					if(pd == null)
						pd = new ProgressDialog(BackgroundChangeActivity.this);
					start = true;
					pd.show();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					showBitmap(loadedImage);
					if(pd != null && start)
						pd.dismiss();
					start = false;
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					if(pd != null && start)
						pd.dismiss();
					start = false;
					Toast.makeText(BackgroundChangeActivity.this, "Unable to load Image", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, "Unable to load Image", Toast.LENGTH_SHORT).show();
		}
		catch (OutOfMemoryError er) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch; like the
			// catch above, it covers only what is thrown before the asynchronous load is handed
			// off, not failures inside the callbacks.
			Toast.makeText(this, "Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
		}
	}

	// Renders a view into a new ARGB_8888 bitmap. A view with no measured height (≤ 0) is first
	// measured and laid out at the origin at its wrap-content size. Otherwise it is drawn at its
	// current width and height, re-laid out at its current bounds.
	public static Bitmap captureView(View v) {
		Bitmap b;
		if (v.getMeasuredHeight() <= 0) {
			v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);
		} else {
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
		}
		return b;
	}

	// Shared by the gallery-background load and the search result (request 3); the bitmap is shown
	// as given, without a copy.
	private void showBitmap(Bitmap b) {
		backgroundView.setImageBitmap(b);
	}

	// Handles a foreground image picked from the gallery (request 101). The path is resolved as in
	// loadPickedImage, but the decoded bitmap is stored in App.bitmaps and PictureActivity is
	// opened with its index under request 200. The edited picture then comes back through
	// onActivityResult.
	private void openPictureFromIntent(int resultCode, Intent data) {
		try {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String filePath = cursor.getString(columnIndex);
			cursor.close();
			// The index is the list size before the load, so it names the next free slot; with two
			// bitmaps already stored, the new one gets index 2.
			final int i = App.bitmaps.size();

			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory()
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			. build();
			ImageSize targetSize = new ImageSize(500, 500);
			ImageLoader.getInstance().loadImage("file:///" + filePath, targetSize, options, new SimpleImageLoadingListener() {
				ProgressDialog pd;
				boolean start = false;
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					if(pd == null)
						pd = new ProgressDialog(BackgroundChangeActivity.this);
					start = true;
					pd.show();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// add(i, ...) appends when the list still has i entries, and inserts at i
					// otherwise.
					App.bitmaps.add(i, loadedImage);

					// The "from" extra tells PictureActivity which screen called it; the result
					// returns with request code 200.
					startActivityForResult(new Intent(BackgroundChangeActivity.this, PictureActivity.class).putExtra("index", i).putExtra("from", "changer"), 200);
					if(pd != null && start)
						pd.dismiss();
					start = false;
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					if(pd != null && start)
						pd.dismiss();
					start = false;
					Toast.makeText(BackgroundChangeActivity.this, "Unable to load Image", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			Toast.makeText(this, "Unable to load Image", Toast.LENGTH_SHORT).show();
		}
		catch (OutOfMemoryError er) {
			Toast.makeText(this, "Image Cann't load.Try Again!!", Toast.LENGTH_SHORT).show();
		}
	}

	// Dispatches by request code: 200 returns an edited foreground, 1 a gallery background, 100 a
	// camera shot, 101 a gallery foreground and 3 a search result. Any result other than
	// RESULT_OK, including a cancelled picker, is ignored before the switch.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		case 200:
			Logger.log("Background activity on actyivity result 200 "+data.getIntExtra("index", 0));
			// The foreground is a mutable copy of the shared list entry, so drawing through
			// photoSorter leaves App.bitmaps untouched. A missing index extra falls back to 0.
			BitmapDrawable bgDrawable2 = new BitmapDrawable(App.bitmaps.get(data.getIntExtra("index", 0)).copy(App.bitmaps.get(data.getIntExtra("index", 0)).getConfig(), true));
			photoSorter.setDrawable(BackgroundChangeActivity.this, bgDrawable2);
			saveLayout.invalidate();
			// As in onBackChange, the next effect, save or share takes a fresh snapshot.
			afterSaveView.setVisibility(View.GONE);
			editedBitmap = null;
			break;
		case 1:
			loadPickedImage(resultCode, data);			
			break;
		case 100:		// Start For Camera

			// Same index scheme as openPictureFromIntent: the captured photo goes into the next
			// free slot of App.bitmaps.
			final int fi = App.bitmaps.size();
			DisplayImageOptions cameraOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory()
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			. build();
			ImageSize targetSize2 = new ImageSize(500, 500);
			// Reads the photo from the static MainActivity.cameraFile, which launchCamera sets
			// before starting the camera app.
			ImageLoader.getInstance().loadImage("file:///" + MainActivity.cameraFile.getPath() ,targetSize2, cameraOptions, new SimpleImageLoadingListener() {
				ProgressDialog pd;
				boolean start = false;
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					if(pd == null)
						pd = new ProgressDialog(BackgroundChangeActivity.this);
					start = true;
					pd.show();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					App.bitmaps.add(fi, loadedImage);

					startActivityForResult(new Intent(BackgroundChangeActivity.this, PictureActivity.class).putExtra("from", "changer").putExtra("index", fi), 200);
					if(pd != null && start)
						pd.dismiss();
					start = false;
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					if(pd != null && start)
						pd.dismiss();
					start = false;
					Toast.makeText(BackgroundChangeActivity.this, "Unable to load Image", Toast.LENGTH_SHORT).show();
				}
			});
			break;
		case 101:
			openPictureFromIntent(resultCode, data);
			break;

		case 3:
			// Only a result carrying an index changes the background.
			if(data.hasExtra("index")){
				showBitmap(App.bitmaps.get(data.getIntExtra("index", 0)));
			}
			break;
		default:
			break;
		}
	}

	// Asks a camera app to write its photo to one fixed file under PhotoEditor on external
	// storage, so each capture replaces the previous one; request 100 then loads that file.
	private void launchCamera() {
		File myFile = new File(Environment.getExternalStorageDirectory() + "/PhotoEditor/"+"cameraimg.jpg"); 
		MainActivity.cameraFile = myFile;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(MainActivity.cameraFile));
		cameraUri = Uri.fromFile(MainActivity.cameraFile);

		startActivityForResult(intent, 100);
	}

	// An ActivityNotFoundException is swallowed, leaving the screen unchanged.
	private void launchGallery() {
		try {
			Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pickPhoto.setType("image/*");
			startActivityForResult(Intent.createChooser(pickPhoto, "Choose Image"), 101);
		} catch (ActivityNotFoundException e) {}
	}

	// Builds a fresh dialog on each call and routes its camera and gallery buttons to this
	// activity's onClick; the image-editor option is hidden on this screen.
	private void showSelectionDialog() {
		selectionDialog = new Dialog(this);
		selectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		selectionDialog.setContentView(R.layout.layout_selection);
		selectionDialog.findViewById(R.id.camera).setOnClickListener(this);
		selectionDialog.findViewById(R.id.gallery).setOnClickListener(this);
		selectionDialog.findViewById(R.id.imgeditor).setVisibility(View.GONE);
		selectionDialog.show();
	}

	// Background chooser, dispatched on the clicked view's id. btnBack0 to btnBack9 map to large_1
	// to large_10 (index plus one). Search and gallery only start activities whose results arrive
	// as requests 3 and 1. The hiding and clearing after the switch run as soon as the button is
	// pressed, before a searched or picked background has arrived.
	public void onBackChange(View v) {
		switch (v.getId()) {
		case R.id.btnBackSearch:
			startActivityForResult(new Intent(this, SearchActivity.class), 3);
			break;
		case R.id.btnBackGallery:
			Intent pickPhoto = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pickPhoto.setType("image/*");
			startActivityForResult(Intent.createChooser(pickPhoto, "Choose Image"),1);
			break;
		case R.id.btnBack0:
			backgroundView.setImageResource(R.drawable.large_1);
			break;
		case R.id.btnBack1:
			backgroundView.setImageResource(R.drawable.large_2);
			break;
		case R.id.btnBack2:
			backgroundView.setImageResource(R.drawable.large_3);
			break;
		case R.id.btnBack3:
			backgroundView.setImageResource(R.drawable.large_4);
			break;
		case R.id.btnBack4:
			backgroundView.setImageResource(R.drawable.large_5);
			break;
		case R.id.btnBack5:
			backgroundView.setImageResource(R.drawable.large_6);
			break;
		case R.id.btnBack6:
			backgroundView.setImageResource(R.drawable.large_7);
			break;
		case R.id.btnBack7:
			backgroundView.setImageResource(R.drawable.large_8);
			break;
		case R.id.btnBack8:
			backgroundView.setImageResource(R.drawable.large_9);
			break;
		case R.id.btnBack9:
			backgroundView.setImageResource(R.drawable.large_10);
			break;
		}
		afterSaveView.setVisibility(View.GONE);
		backsScroll.setVisibility(View.GONE);
		editedBitmap = null;
	}

	// Loads the foreground from App.bitmaps at the index extra of getIntent(), the activity's
	// current intent, not of the intent argument. The size check skips an index past the end of
	// the list, and a recycled bitmap is skipped because it cannot be copied.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(App.bitmaps.size() > getIntent().getIntExtra("index", 0))
			if(!App.bitmaps.get(getIntent().getIntExtra("index", 0)).isRecycled()){
				BitmapDrawable bgDrawable = new BitmapDrawable(App.bitmaps.get(getIntent().getIntExtra("index", 0)).copy(App.bitmaps.get(getIntent().getIntExtra("index", 0)).getConfig(), true));
				photoSorter.setDrawable(BackgroundChangeActivity.this, bgDrawable);
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// nextInt(20) gives 0 to 19, and seven of those (0, 3, 6, 9, 12, 15, 18) are multiples of
		// 3. So about 35% of resumes refresh offers and show an interstitial if one is ready.
		int rnd = new Random().nextInt(20);
		if(rnd % 3 ==0){
			MobileCore.refreshOffers();
			if(MobileCore.isInterstitialReady())
				MobileCore.showInterstitial(this, MobileCore.AD_UNIT_SHOW_TRIGGER.APP_START, null);
		}
	}

	// Order matters here: saveLayout and photoSorter are looked up before onNewIntent sets the
	// first foreground, and every view a panel listener touches is found before the listeners are
	// attached.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_change_activity);

		MobileCore.init(BackgroundChangeActivity.this, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
		MobileCore.refreshOffers();

		DisplayMetrics metrics=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int deviceWidth = metrics.widthPixels;
		int deviceHeight = metrics.heightPixels;

		saveLayout = (RelativeLayout) findViewById(R.id.relForSave);
		saveLayout.getLayoutParams().width=deviceWidth;
		saveLayout.getLayoutParams().height=deviceHeight - 70;

		photoSorter = (PhotoSortrView) findViewById(R.id.photosortr);

		// The system does not call onNewIntent when the activity is first created, so it is called
		// here to load the foreground named by the starting intent.
		onNewIntent(getIntent());
		// Any failure while building the banner is swallowed, so the rest of the screen still
		// initialises.
		try{
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId("YOUR_AD_UNIT_ID");
			RelativeLayout layout=(RelativeLayout) findViewById(R.id.adView);
			layout.addView(adView);
			adView.loadAd(new AdRequest.Builder().build());
		}catch(Exception ex){}

		backgroundView = (ImageView) findViewById(R.id.imgChSetBacks);
		backsPreview = (ImageView) findViewById(R.id.imgBacks);

		backsButtonPanel = (LinearLayout) findViewById(R.id.imgChBacks);
		patternsPanel = (LinearLayout) findViewById(R.id.imgChPatterns);
		addPanel = (LinearLayout) findViewById(R.id.imgChAdd);
		addPanel.setClickable(true);
		addPanel.setOnClickListener(this);
		effectsPanel = (LinearLayout) findViewById(R.id.imgChEff);
		savePanel = (LinearLayout) findViewById(R.id.imgChSave);
		sharePanel = (LinearLayout) findViewById(R.id.imgChShare);

		backsScroll = (HorizontalScrollView) findViewById(R.id.linBacks);
		effectsScroll = (HorizontalScrollView) findViewById(R.id.linEff);
		patternsScroll = (HorizontalScrollView) findViewById(R.id.linPatterns);
		patternsContainer = (LinearLayout) findViewById(R.id.linPatternsPatterns);

		afterSaveView = (ImageView) findViewById(R.id.imgAfterSave);

		// The backgrounds and patterns strips start hidden; the effects strip keeps the visibility
		// from the layout.
		backsScroll.setVisibility(View.GONE);
		patternsScroll.setVisibility(View.GONE);

		// Each toggle that opens a strip hides the other two; pressing the same panel again only
		// closes its own strip.
		backsButtonPanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (backsScroll.getVisibility() == View.GONE) {
					backsScroll.setVisibility(View.VISIBLE);
					patternsScroll.setVisibility(View.GONE);
					effectsScroll.setVisibility(View.GONE);
				} else {
					backsScroll.setVisibility(View.GONE);
				}
			}
		});

		effectsPanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// onEffChange copies baseBitmap into sourceBitmap, so a snapshot must exist before
				// any effect button is pressed; taking it here, when the strip opens, provides
				// one.
				if (editedBitmap == null)
					snapshotBackground();
				if (effectsScroll.getVisibility() == View.GONE) {
					effectsScroll.setVisibility(View.VISIBLE);
					patternsScroll.setVisibility(View.GONE);
					backsScroll.setVisibility(View.GONE);
				} else {
					effectsScroll.setVisibility(View.GONE);
				}
			}
		});

		patternsPanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (patternsScroll.getVisibility() == View.GONE) {

					patternsScroll.setVisibility(View.VISIBLE);
					effectsScroll.setVisibility(View.GONE);
					backsScroll.setVisibility(View.GONE);

					// Each opening rebuilds the buttons from the files in the patterns asset
					// folder, removing the previous set first so buttons are not duplicated.
					final AssetManager assetManager = getAssets();
					try {
						final String[] patternNames = assetManager.list("patterns");
						patternsContainer.removeAllViews();

						for (int i = 0; i < patternNames.length; i++) {

							Button myButton = new Button(BackgroundChangeActivity.this);
							// The button id is the index into patternNames, which the click
							// handler reads back to open the same asset again.
							myButton.setId(i);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(70, 70);
							lp.leftMargin = 5;
							// setBackground exists from API 16; older releases need
							// setBackgroundDrawable.
							if (Build.VERSION.SDK_INT > 15) {
								myButton.setBackground(new BitmapDrawable(BitmapFactory.decodeStream(assetManager.open("patterns/" + patternNames[i]))));
							}
							else {
								myButton.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(assetManager.open("patterns/" + patternNames[i]))));
							}
							myButton.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									try {
										// The asset is decoded again at click time. REPEAT in both
										// directions tiles it, and FIT_XY stretches the drawable's
										// bounds to the whole view.
										BitmapDrawable bmd = new BitmapDrawable(BitmapFactory.decodeStream(assetManager.open("patterns/" + patternNames[v.getId()])));
										bmd.setTileModeX(Shader.TileMode.REPEAT);
										bmd.setTileModeY(Shader.TileMode.REPEAT);

										backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
										backgroundView.setImageDrawable(bmd);
									} catch (IOException e) {
										e.printStackTrace();
									}
									backgroundView.invalidate();
									patternsScroll.setVisibility(View.GONE);
									afterSaveView.setVisibility(View.GONE);
									editedBitmap = null;
								}
							});
							Logger.log("button added");
							patternsContainer.addView(myButton);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					patternsScroll.setVisibility(View.GONE);
				}
			}
		});

		savePanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is the current time as yyyyMMdd_HHmmss, so two saves within the same
				// second share a name and the later one replaces the earlier file.
				String currentDateandTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				fileName = currentDateandTime;
				if (editedBitmap == null)
					snapshotBackground();
				saveBitmap(editedBitmap, fileName);
			}
		});

		sharePanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (editedBitmap == null)
					snapshotBackground();
				shareBitmap();
			}
		});

		// Reports a screen view named after this class to the analytics tracker.
		Tracker t = ((App) getApplication()).getTracker(App.TrackerName.TRACKER);
		t.setScreenName(getClass().getSimpleName());
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	String fileName;

	/** Effect Wise Listner*/

	public void onEffChange(View v) {
		// Each effect button starts a task on sourceBitmap = baseBitmap with fixed parameters. The
		// preview below is shown at once with the current editedBitmap, which is the snapshot or
		// an earlier result until the task's onPostExecute replaces it. An unknown id starts no
		// task but still shows the preview and closes the strip.
		switch (v.getId()) {
		case R.id.btnEff1:
			sourceBitmap = baseBitmap;
			GrayscaleTask g = new GrayscaleTask();
			g.execute();
			break;
		case R.id.btnEff2:
			sourceBitmap = baseBitmap;
			InvertTask inv = new InvertTask();
			inv.execute();
			break;
		case R.id.btnEff3:
			sourceBitmap = baseBitmap;
			GammaTask ga = new GammaTask(1.8, 1.8, 1.8);
			ga.execute();
			break;
		case R.id.btnEff4:
			sourceBitmap = baseBitmap;
			ContrastTask c = new ContrastTask(0.5);
			c.execute();
			break;
		case R.id.btnEff5:
			sourceBitmap = baseBitmap;
			BrightnessTask bh = new BrightnessTask(30.0);
			bh.execute();
			break;
		case R.id.btnEff6:
			sourceBitmap = baseBitmap;
			SharpenTask s = new SharpenTask(11.0);
			s.execute();
			break;
		case R.id.btnEff7:
			sourceBitmap = baseBitmap;
			ChannelBoostTask cb = new ChannelBoostTask(1, 1.0f);
			cb.execute();
			break;
		case R.id.btnEff8:
			sourceBitmap = baseBitmap;
			HueShiftTask hs = new HueShiftTask(30);
			hs.execute();
			break;
		default:
			break;
		}
		afterSaveView.setImageBitmap(editedBitmap);
		afterSaveView.setVisibility(View.VISIBLE);
		effectsScroll.setVisibility(View.GONE);
	}

	// Converts the source to luma with weights 0.299, 0.587 and 0.114, keeping alpha. For example,
	// red 200, green 100 and blue 50 give 59.8 + 58.7 + 5.7 = 124.2, truncated to 124 in all three
	// channels.
	class GrayscaleTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(BackgroundChangeActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The result has the source's size and config, and pixels are read and written one at
			// a time, so the cost grows with width × height.
			Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

			int wImg = sourceBitmap.getWidth();
			int hImg = sourceBitmap.getHeight();
			for (int x = 0; x < wImg; x++) {
				for (int y = 0; y < hImg; y++) {
					int pixel = sourceBitmap.getPixel(x, y);
					Log.i("Pixel", pixel + "");
					int alpha = Color.alpha(pixel);
					int red = (int) Color.red(pixel);
					int green = (int) Color.green(pixel);
					int blue = (int) Color.blue(pixel);
					int gray = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
					resultBitmap.setPixel(x, y, Color.argb(alpha, gray, gray,
							gray));
				}
			}

			editedBitmap = resultBitmap;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only the dialog currently held in the shared field is checked and dismissed.
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			afterSaveView.setImageBitmap(editedBitmap);
		}
	}

	// Invert Convertor
	class InvertTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(BackgroundChangeActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@SuppressWarnings("unused")
		@Override
		protected Void doInBackground(Void... params) {
			// Each colour channel becomes 255 minus itself while alpha is kept; (200, 100, 50)
			// becomes (55, 155, 205), and applying it twice restores the original.
			Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
			int A, R, G, B;
			int h = sourceBitmap.getHeight();
			int w = sourceBitmap.getWidth();
			for (int y = 0; y < h; ++y) {
				for (int x = 0; x < w; ++x) {
					int p = sourceBitmap.getPixel(x, y);
					R = (int) (255 - Color.red(p));
					G = (int) (255 - Color.green(p));
					B = (int) (255 - Color.blue(p));
					A = Color.alpha(p);
					resultBitmap.setPixel(x, y, Color.argb(A, R, G, B));
				}
			}
			editedBitmap = resultBitmap;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			afterSaveView.setImageBitmap(editedBitmap);
		}
	}

	// Applies per-channel gamma through 256-entry lookup tables built once per run, so Math.pow
	// runs 768 times instead of once per pixel.
	class GammaTask extends AsyncTask<Void, Void, Void> {

		double red;
		double green;
		double blue;

		public GammaTask(double red, double green, double blue) {
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(BackgroundChangeActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
			int pixel;

			// get image size
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();

			int[] redLut = new int[256];
			int[] greenLut = new int[256];
			int[] blueLut = new int[256];
			for (int i = 0; i < 256; i++) {
				// Each entry is 255 × (i/255)^(1/gamma), rounded by adding 0.5 and capped at 255.
				// With gamma 1.8, i = 128 gives 255 × 0.682 ≈ 173.9, stored as 174; 0 and 255 map
				// to themselves, so midtones brighten.
				redLut[i] = Math.min(255, (int) (0.5 + 255.0 * Math.pow((i / 255.0), 1.0 / red)));
				greenLut[i] = Math.min(255, (int) (0.5 + 255.0 * Math.pow((i / 255.0), 1.0 / green)));
				blueLut[i] = Math.min(255, (int) (0.5 + 255.0 * Math.pow((i / 255.0), 1.0 / blue)));
			}

			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					pixel = sourceBitmap.getPixel(x, y);

					// Color.red, green and blue return 0 to 255, so they index the tables
					// directly.
					resultBitmap.setPixel(x, y, Color.argb(Color.alpha(pixel), redLut[Color.red(pixel)], greenLut[Color.green(pixel)], blueLut[Color.blue(pixel)]));
				}
			}
			editedBitmap = resultBitmap;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			afterSaveView.setImageBitmap(editedBitmap);
		}
	}

	// Scales each channel's distance from mid-grey 0.5 by c = ((100 + contrast) / 100)², then
	// clamps the result to 0 to 255; alpha is kept.
	class ContrastTask extends AsyncTask<Void, Void, Void> {

		double contrast;

		public ContrastTask(double cont) {
			contrast = cont;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(BackgroundChangeActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
			int pixel;

			// get image size
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();

			// With contrast 0.5, c = 1.005² = 1.010025, a very small stretch: red 200 maps to
			// ((0.7843 − 0.5) × 1.010025 + 0.5) × 255 ≈ 200.7, truncated to 200.
			double c = Math.pow((100.0 + contrast) / 100.0, 2.0);
			int red = 0;
			int green = 0;
			int blue = 0;

			// image pixel
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {

					// get pixel color
					pixel = sourceBitmap.getPixel(x, y);
					int a = Color.alpha(pixel);
					// apply filter red
					red = (int) ((((((double) Color.red(pixel) / 255.0) - 0.5) * c) + 0.5) * 255.0);
					// The int cast truncates toward zero and the clamp catches values pushed out
					// of range; red 0 gives about −1.28, cast to −1 and clamped to 0.
					if (red < 0)
						red = 0;
					else if (red > 255)
						red = 255;

					// apply filter contrast for green
					green = (int) ((((((double) Color.green(pixel) / 255.0) - 0.5) * c) + 0.5) * 255.0);
					if (green < 0)
						green = 0;
					else if (green > 255)
						green = 255;

					// apply filter contrast for blue
					blue = (int) ((((((double) Color.blue(pixel) / 255.0) - 0.5) * c) + 0.5) * 255.0);
					if (blue < 0)
						blue = 0;
					else if (blue > 255)
						blue = 255;

					resultBitmap.setPixel(x, y, Color.argb(a, red, green, blue));
				}
			}
			editedBitmap = resultBitmap;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			afterSaveView.setImageBitmap(editedBitmap);
		}
	}

	// Adds one fixed amount to each colour channel and clamps to 0 to 255; alpha is kept.
	class BrightnessTask extends AsyncTask<Void, Void, Void> {

		double brightness;

		public BrightnessTask(double brit) {
			brightness = brit;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(BackgroundChangeActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@SuppressWarnings("unused")
		@Override
		protected Void doInBackground(Void... params) {
			Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
			int A, R, G, B;
			int pixel;

			// get image size
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();

			// scan through all pixels
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					// get pixel color
					pixel = sourceBitmap.getPixel(x, y);
					A = Color.alpha(pixel);
					R = Color.red(pixel);
					G = Color.green(pixel);
					B = Color.blue(pixel);

					// increase/decrease each channel
					R += brightness;
					// The compound assignment converts the double sum back to int. With 30, red
					// 240 becomes 270 and is clamped to 255, while red 10 becomes 40; a negative
					// amount darkens, with the result clamped at 0.
					if (R > 255) {
						R = 255;
					} else if (R < 0) {
						R = 0;
					}

					G += brightness;
					if (G > 255) {
						G = 255;
					} else if (G < 0) {
						G = 0;
					}

					B += brightness;
					if (B > 255) {
						B = 255;
					} else if (B < 0) {
						B = 0;
					}

					// apply new pixel color to output bitmap
					resultBitmap.setPixel(x, y, Color.argb(A, R, G, B));
				}
			}
			editedBitmap = resultBitmap;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			afterSaveView.setImageBitmap(editedBitmap);
		}
	}

	// Builds a 3×3 kernel with the sharpness value in the centre and −2 at the four edge
	// neighbours, and hands it with the source to ConvolutionFilter.apply, whose returned bitmap
	// becomes editedBitmap.
	class SharpenTask extends AsyncTask<Void, Void, Void> {

		double sharpness;

		public SharpenTask(double s) {
			sharpness = s;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(BackgroundChangeActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			double[][] SharpConfig = new double[][] {
					{ 0 , -2    , 0  },
					{ -2, sharpness, -2 },
					{ 0 , -2    , 0  }
			};
			ConvolutionFilter convMatrix = new ConvolutionFilter(3);
			convMatrix.setKernel(SharpConfig);
			// The factor equals the sum of the kernel weights: with sharpness 11, 11 − 4 × 2 = 3,
			// the same as 11 − 8.
			convMatrix.factor = sharpness - 8;
			editedBitmap = ConvolutionFilter.apply(sourceBitmap, convMatrix);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			afterSaveView.setImageBitmap(editedBitmap);
		}
	}

	// Multiplies one channel by amount + 1 and caps it at 255: channel 1 is red, 2 is green, 3 is
	// blue, and any other value copies the pixels unchanged.
	class ChannelBoostTask extends AsyncTask<Void, Void, Void> {

		int channel;
		float amount;

		public ChannelBoostTask(int channel, float amount) {
			this.channel = channel;
			this.amount = amount;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(BackgroundChangeActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();
			Bitmap resultBitmap = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					int original = sourceBitmap.getPixel(x, y);
					int a = Color.alpha(original);
					int r = Color.red(original);
					int g = Color.green(original);
					int b = Color.blue(original);
					if (this.channel == 1) {
						// The compound multiply casts the float product back to int. With amount
						// 1.0 the factor is 2, so red 100 becomes 200 and red 150 becomes 300,
						// capped to 255.
						r *= this.amount+1;
						if (r > 255)
							r = 255;
					} else if (this.channel == 2) {
						g *= this.amount+1;
						if (g > 255)
							g = 255;
					} else if (this.channel == 3) {
						b *= this.amount+1;
						if (b > 255)
							b = 255;
					}
					int boosted = Color.argb(a, r, g, b);
					resultBitmap.setPixel(x, y, boosted);
				}
			}
			editedBitmap = resultBitmap;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			afterSaveView.setImageBitmap(editedBitmap);
		}
	}

	// Rotates each pixel's chroma by a fixed angle in integer YUV-style arithmetic, working on a
	// pixel array read and written in bulk rather than through per-pixel calls.
	class HueShiftTask extends AsyncTask<Void, Void, Void> {

		int angle;

		public HueShiftTask(int a) {
			angle = a;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(BackgroundChangeActivity.this);
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			int width = sourceBitmap.getWidth();
			int height = sourceBitmap.getHeight();

			int l, u, v, r, g, b;
			int in_pixels[] = new int[width * height];
			sourceBitmap.getPixels(in_pixels, 0, width, 0, 0, width, height);

			// Fixed-point trigonometry with 256 standing for 1.0, using 3.14159 for pi. For 30
			// degrees, cosA = (int)(256 × 0.866) = 221 and sinA = 127, since the sine comes out
			// just below 0.5 and the cast truncates.
			double a = 3.14159 * angle / 180;
			int cosA = (int)(256 * Math.cos(a));
			int sinA = (int)(256 * Math.sin(a));

			for (int y = 0; y < height; ++y) {
				for (int x = 0; x < width; ++x) {
					int index = x + y * width;

					// Channels are unpacked from the ARGB int and alpha is not read. A grey pixel
					// has no chroma: for r = g = b = 100, u = (−3000 − 5900 + 8900)/100 = 0, v = 0
					// and l = 100, so the rotation leaves greys unchanged.
					r = (in_pixels[index] >> 16) & 0xff;
					g = (in_pixels[index] >> 8) & 0xff;
					b = in_pixels[index] & 0xff;

					// RGB to YUV
					u = (-30 * r - 59 * g + 89 * b) / 100;
					v = (70 * r - 59 * g - 11 * b) / 100;
					l = (30 * r + 59 * g + 11 * b) / 100;

					// Rotate the chroma components by the angle
					int nv = (sinA * u + cosA * v) / 256;
					int nu = (cosA * u - sinA * v) / 256;

					// YUV to RGB
					r = l + nv;
					g = l + (-51 * nv - 19 * nu) / 100;
					b = l + nu;

					// Saturate
					r = (r < 0) ? 0 : ((r > 255) ? 255 : r);
					g = (g < 0) ? 0 : ((g > 255) ? 255 : g);
					b = (b < 0) ? 0 : ((b > 255)  ? 255 : b);

					// Alpha is forced to 0xff, so every output pixel is fully opaque whatever the
					// source alpha was.
					in_pixels[index] = 0xff000000 | (r << 16) | (g << 8) | b;
				}
			}
			// The result takes the source's size and config and is filled from the array in one
			// call.
			Bitmap resultBitmap = Bitmap.createBitmap(width, height, sourceBitmap.getConfig());
			resultBitmap.setPixels(in_pixels, 0, width, 0, 0, width, height);
			editedBitmap = resultBitmap;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			afterSaveView.setImageBitmap(editedBitmap);
		}
	}

	// Encodes the bitmap as JPEG at quality 100 in memory, then writes the bytes to imgName.jpg in
	// the public BackgroundChanger directory, creating the directory if needed. The media scanner
	// is then asked to index the file. It returns true with a success toast, or false with a
	// failure toast when the file cannot be created or written.
	public boolean saveBitmap(Bitmap outputBitmap, String imgName) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
		File photo = null;
		File path1 = new File(Environment.getExternalStoragePublicDirectory("BackgroundChanger").getPath());
		path1.mkdirs();
		photo = new File(path1, imgName + ".jpg");
		try {
			// createNewFile does nothing when the file already exists, and the FileOutputStream
			// then truncates it, so an existing file of the same name is replaced.
			photo.createNewFile();
			FileOutputStream fos = new FileOutputStream(photo);
			fos.write(byteArrayOutputStream.toByteArray());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(BackgroundChangeActivity.this, "Unable to save Image", Toast.LENGTH_SHORT).show();
			return false;
		}
		// The scanned path is rebuilt from the same directory and name as photo.
		MediaScannerConnection.scanFile(
				BackgroundChangeActivity.this,
				new String[] { Environment.getExternalStoragePublicDirectory("BackgroundChanger").getPath() + "/" + imgName +".jpg"},
				null, null);
		Toast.makeText(BackgroundChangeActivity.this, "Save Successfully", Toast.LENGTH_SHORT).show();
		return true;
	}

	// Both fields point to the same capture until an effect finishes and replaces editedBitmap;
	// baseBitmap keeps the unedited capture as input for the next effect.
	public void snapshotBackground(){
		editedBitmap = captureView(saveLayout);
		baseBitmap = editedBitmap;
	}

	@Override
	public void onClick(View v) {
		// Handles the add panel, which opens the image-source dialog, and that dialog's camera and
		// gallery buttons.
		switch (v.getId()) {
		case R.id.imgChAdd:
			showSelectionDialog();
			break;
		case R.id.camera:
			launchCamera();
			// dismiss() frees the window, since showSelectionDialog builds a new Dialog each time.
			if(selectionDialog != null && selectionDialog.isShowing())
				selectionDialog.dismiss();
			break;
		case R.id.gallery:
			launchGallery();
			if(selectionDialog != null && selectionDialog.isShowing())
				selectionDialog.dismiss();
			break;
		default:
			break;
		}
	}

	public void shareBitmap(){
		// Sharing always writes to the same fixed name, so each share overwrites the previous
		// file. saveBitmap also shows its save toast here, and nothing is sent when it fails.
		fileName = "forShare";
		if (!saveBitmap(editedBitmap, fileName))
			return;
		// Rebuilds the path saveBitmap wrote to, from the same public directory and name.
		final File photo2 = new File(Environment.getExternalStoragePublicDirectory("BackgroundChanger").getPath() + File.separator + fileName +".jpg");

		// The receiving app gets a file Uri for the image as EXTRA_STREAM, with the same string as
		// subject and text.
		Uri uri = Uri.fromFile(photo2);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.get_more_text));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_text));
		startActivity(Intent.createChooser(intent, getString(R.string.share_this)));
	}
}
