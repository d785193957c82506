/*
 * Runs a finger-drawing editor over a layout container, with banner and interstitial ads,
 * analytics, colour, opacity, width and eraser settings, undo and redo, clearing, sharing and
 * saving as JPEG. Touches on the inner DrawView build a path. On release, the path and the paint
 * it used are appended to two parallel lists, and each redraw replays those lists in order. Undo
 * and redo move the last entry between the undo and redo list pairs, and button icons follow the
 * list sizes. Sharing and saving both render the lists into an offscreen bitmap through getBmp.
 * They then write it under the public "BackgroundChanger" directory.
 */
package com.bramerel.editor.background.changer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AdListenerAdapter;
import unnamed.ColorPickerDialog;
import unnamed.Logger;

/**
 * The drawing settings and the stroke lists are activity fields, shared with the inner DrawView,
 * which reads and replaces them directly.
 */
public class EditorActivity extends Activity
{
	RelativeLayout canvasContainer;
	LinearLayout  saveButton;
	ImageView     saveIcon;
	LinearLayout  shareButton;
	LinearLayout  undoButton;
	LinearLayout  colorButton;
	LinearLayout  redoButton;
	ImageView     redoIcon;
	ImageView     undoIcon;
	LinearLayout  eraserButton;
	ImageView     eraserIcon;
	SeekBar       opacitySeekBar;
	SeekBar       strokeSeekBar;
	/**
	 * A zero alpha byte makes this fully transparent, so the container behind the drawing view
	 * shows no colour of its own.
	 */
	int backgroundColor = 0x00FFFFFF;
	int eraserColor     = 0x00FFFFFF;
	int penColor        = Color.RED;
	int pendingCount = 0;
	boolean hasChanges   = false;

	boolean isEraserMode   = false;
	private Paint        paint;
	DrawView       drawView;
	Context        context;
	/**
	 * Holds a seek bar progress of 0 to 100 and is doubled wherever it becomes an alpha value, so
	 * the highest setting gives alpha 200 rather than 255.
	 */
	int            opacity      = 100;
	boolean        isLocked     = false;
	/**
	 * While false, Back opens the save dialog instead of closing. finishPath resets it to false
	 * after every stroke.
	 */
	boolean        finishOnBack = false;
	private       MaskFilter        embossFilter;
	private       MaskFilter        blurFilter;
	int           lastIndex    = 0;
	/**
	 * Set only on the Back path, so that cancelling the save dialog then closes the editor. The
	 * save button clears it again.
	 */
	boolean       saveOnExit   = false;

	/**
	 * usedPaints.get(i) is the paint for undoPaths.get(i). Every add, remove and clear touches
	 * both lists together to keep the indices paired.
	 */
	private final ArrayList<Paint> usedPaints = new ArrayList<Paint>();
	/**
	 * These hold undone strokes in the same paired layout, with the most recently undone stroke
	 * last.
	 */
	private final ArrayList<Paint> redoPaints = new ArrayList<Paint>();
	private final ArrayList<Path>  undoPaths  = new ArrayList<Path>();
	private final ArrayList<Path>  redoPaths  = new ArrayList<Path>();
	boolean isDirty    = false;
	int     strokeWidth = 12;

	/**
	 * Starts true, so a successful save from the dialog closes the activity.
	 */
	boolean finishAfterSave = true;
	private InterstitialAd interstitialAd;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		this.interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest interstitial = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitial);

		// The interstitial is shown as soon as it finishes loading, without waiting for any user
		// action.
		interstitialAd.setAdListener(new AdListenerAdapter(this) {
			@Override
			public void onAdFailedToLoad(final int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});

		canvasContainer = (RelativeLayout) findViewById(R.id.rl1);
		saveButton      = (LinearLayout) findViewById(R.id.btn_save);
		saveIcon        = (ImageView) findViewById(R.id.img_btn_save);
		shareButton     = (LinearLayout) findViewById(R.id.button2);
		undoButton      = (LinearLayout) findViewById(R.id.button3);
		redoButton      = (LinearLayout) findViewById(R.id.button4);
		eraserButton    = (LinearLayout) findViewById(R.id.button6);
		eraserIcon      = (ImageView) findViewById(R.id.img_button6);
		colorButton     = (LinearLayout) findViewById(R.id.button8);
		opacitySeekBar  = (SeekBar) findViewById(R.id.button9);
		strokeSeekBar   = (SeekBar) findViewById(R.id.button10);
		redoIcon        = (ImageView) findViewById(R.id.img_redo);
		undoIcon        = (ImageView) findViewById(R.id.img_undo);
		context = EditorActivity.this;

		// Turning the eraser on only recolours the live paint; its CLEAR mode takes effect from the
		// paint createPaint builds after the next finished stroke. Turning it off drops that mode.
		eraserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ( !isEraserMode ) {
					isEraserMode = true;
					paint.setColor(Color.WHITE);
					eraserIcon.setImageResource(R.drawable.ic_pen);
				} else {
					isEraserMode = false;
					paint.setColor(penColor);
					paint.setXfermode(null);
					eraserIcon.setImageResource(R.drawable.eraser);
				}
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		colorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking a colour also leaves eraser mode, for the live paint and those built
				// afterwards. The live paint gets the current opacity, e.g. opacity 100 gives alpha 200.
				new ColorPickerDialog(context, penColor, new ColorPickerDialog.OnColorChangedListener() {
					@Override
					public void onDismiss(ColorPickerDialog dialog) {

					}

					@Override
					public void onColorChanged(ColorPickerDialog dialog, int color) {
						penColor = color;
						paint.setColor(penColor);
						paint.setAlpha(opacity * 2);
						paint.setXfermode(null);
						isEraserMode = false;
						eraserIcon.setImageResource(R.drawable.eraser);
					}

				}).show();
			}});

		// Created before the undo and redo listeners below call into it, and added to the
		// container further down.
		drawView = new DrawView(this);
		opacitySeekBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOpacityDialog();
			}
		});
		strokeSeekBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showStrokeDialog();
			}});
		undoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// undo reads the last element without checking, so this size check is its
				// precondition. The second check picks the icons for whatever remains afterwards.
				if ( undoPaths.size() > 0 ) {
					drawView.undo();
					drawView.invalidate();
					if ( undoPaths.size() <= 0 ) {
						saveIcon.setImageResource(R.drawable.updateno);
						undoIcon.setImageResource(R.drawable.ic_undo);
					} else {
						undoIcon.setImageResource(R.drawable.backyes);
					}
				}

			}});
		redoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// redo has the same unchecked precondition on the redo lists.
				if ( redoPaths.size() > 0 ) {
					drawView.redo();
					drawView.invalidate();
					if ( redoPaths.size() <= 0 ) {
						redoIcon.setImageResource(R.drawable.ic_redo);
					} else {
						redoIcon.setImageResource(R.drawable.next2);
					}
				}

			}});
		canvasContainer.addView(drawView);
		canvasContainer.setBackgroundColor(backgroundColor);
		getResources();
		// Becomes the live paint for the stroke in progress. Assigning it here, before onCreate
		// returns, makes it exist before the first draw or touch uses it.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(penColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		embossFilter = new EmbossMaskFilter(new float[] {1, 1, 1}, 0.4f, 6, 3.5f);
		blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		Tracker t = ((App) getApplication()).getTracker(App.TrackerName.TRACKER);
		t.setScreenName(getClass().getSimpleName());
		t.send(new HitBuilders.ScreenViewBuilder().build());

	}

	public void onBtnClick (View view)
	{
		switch (view.getId()) {
		case R.id.btn_save:
			// Clearing the flag means that cancelling this dialog keeps the editor open.
			saveOnExit = false;
			saveImage();
			break;
		case R.id.btn_clear:
			// Dialog id 1 is built by onCreateDialog as the clear-drawing confirmation.
			showDialog(1);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog (int id)
	{
		Dialog dia = null;
		switch (id) {
		case 1:
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(getString(R.string.message));
			b.setMessage(getString(R.string.cnp));
			b.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears both stacks, so the cleared strokes can't be brought back with redo.
					// Each pair is cleared together to keep the parallel indices matched.
					undoPaths.clear();
					usedPaints.clear();
					redoPaths.clear();
					redoPaints.clear();
					drawView.invalidate();
					// All lists are empty at this point, so both checks take their else branches
					// and show the empty-state icons.
					if ( undoPaths.size() > 0 ) {
						undoIcon.setImageResource(R.drawable.backyes);
					} else {
						undoIcon.setImageResource(R.drawable.ic_undo);
					}
					if ( redoPaths.size() > 0 ) {
						redoIcon.setImageResource(R.drawable.next2);
					} else {
						redoIcon.setImageResource(R.drawable.ic_redo);
					}
					// Removing the managed dialog makes onCreateDialog build a new one the next
					// time it is opened.
					removeDialog(1);
				}
			});
			b.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(1);
				}
			});
			b.setCancelable(true);
			dia = b.create();
			break;

		default:
			break;
		}
		return dia;
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		boolean consumed = true;
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			if ( !finishOnBack ) {
				// saveImage only shows its dialog and returns, so this flag is set before the user
				// can press either button.
				saveImage();
				saveOnExit = true;
			} else {
				finish();
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		// Returning true for Back stops the default handling from finishing the activity behind
		// the save dialog.
		return consumed;
	}

	public void showOpacityDialog ()
	{
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(R.string.setdep));
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		final SeekBar s = new SeekBar(this);
		// A plain SeekBar runs from 0 to 100, matching the range of opacity.
		s.setProgress(opacity);
		ll.addView(s);
		b.setView(ll);
		b.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				opacity = s.getProgress();
				// Only the live paint changes here. For example, progress 50 gives alpha 100, and
				// strokes already finished keep their own paints.
				paint.setAlpha(opacity * 2);
			}});
		b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		b.show();
	}

	public void showStrokeDialog ()
	{
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(R.string.setstroke));
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		final SeekBar s = new SeekBar(this);
		s.setProgress(strokeWidth);
		ll.addView(s);
		b.setView(ll);
		b.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The width comes straight from progress, so it ranges from 0 to 100 pixels.
				strokeWidth = s.getProgress();
				paint.setStrokeWidth(s.getProgress());
			}
		});
		b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		b.show();
	}

	public void share ()
	{
		Logger.log("editor activity Share Called");
		// The drawing is written as forShare.jpg and sent through a chooser, the way
		// BackgroundChangeActivity.shareBitmap shares its picture.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// getBmp re-renders every committed stroke first, so the shared image matches the undo
		// list rather than the stale offscreen bitmap.
		drawView.getBmp().compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		File directory = new File(Environment.getExternalStoragePublicDirectory("BackgroundChanger").getPath());
		directory.mkdirs();
		// The fixed file name means each share overwrites the previous file.
		File photo = new File(directory, "forShare.jpg");
		try {
			FileOutputStream fo = new FileOutputStream(photo);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(EditorActivity.this, "Unable to save Image", Toast.LENGTH_SHORT).show();
			// Returning here means the chooser is never opened when the file couldn't be written.
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		// The stream is passed as a file URI pointing at the public storage path written above.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.get_more_text));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_text));
		startActivity(Intent.createChooser(intent, getString(R.string.share_this)));
	}

	public void saveImage ()
	{
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(R.string.setname));
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		final EditText e = new EditText(this);
		ll.addView(e);
		b.setView(ll);
		// Prefilled default file name that the user can edit.
		e.setText("PhotoEditor_Image");
		// The name is taken from the text field as typed, with ".jpg" appended. The same name is
		// rebuilt below for the media scan. After OK, the activity finishes whenever
		// finishAfterSave is set, unless writing failed.
		b.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					drawView.getBmp().compress(Bitmap.CompressFormat.JPEG, 100, bytes);
					File wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory("BackgroundChanger").getPath());
					wallpaperDirectory.mkdirs();

					File f = new File(wallpaperDirectory, e.getText().toString() + ".jpg");
					try {
						// Creates the file when it doesn't exist yet. An existing file of the same
						// name is overwritten by the stream that follows.
						f.createNewFile();
						FileOutputStream fo = new FileOutputStream(f);
						fo.write(bytes.toByteArray());
						fo.close();
					} catch (IOException e1) {
						e1.printStackTrace();
						Toast.makeText(EditorActivity.this, "Unable to save Image", Toast.LENGTH_SHORT).show();
						return;
					}

					String path = Environment.getExternalStoragePublicDirectory("BackgroundChanger").getPath() + "/" + e.getText().toString() + ".jpg";
					MediaScannerConnection.scanFile(EditorActivity.this, new String[]{path}, null, null);
					Toast.makeText(EditorActivity.this, "Save Successfully", Toast.LENGTH_SHORT).show();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				if ( finishAfterSave ) {
					finish();
				}
			}});
		b.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Closes only when the dialog came from the Back key, so that cancelling from the
				// save button leaves the editor open.
				if ( saveOnExit ) {
					finish();
				}
			}
		});
		b.show();
	}

	/**
	 * Draws the optional scaled background image, the committed strokes and the stroke in
	 * progress, and turns touch events into paths.
	 */
	public class DrawView extends View
	{
		boolean isTouching = false;

		/**
		 * Offscreen bitmap and its canvas, sized to the view in onSizeChanged. Until that call
		 * both are null.
		 */
		private Bitmap bitmap;
		/**
		 * Computed once, the first time onDraw runs with a scratch bitmap, and reused after that.
		 */
		private Matrix matrix;
		private Bitmap scratchBitmap;
		private int bgColor;
		private float lastX;
		private float lastY;
		private Canvas                canvas;
		private Drawable background = null;
		boolean isDrawable = true;

		/**
		 * The stroke in progress. Once finished it is stored by reference in undoPaths, so it must
		 * be replaced and never reset.
		 */
		private Path        currentPath = new Path();
		private Paint       scratchPaint;

		public DrawView (Context context) {
			super(context);
			scratchPaint = new Paint(Paint.DITHER_FLAG);
			initPaint();
		}

		public Bitmap getScratchBitmap () {
			return scratchBitmap;
		}

		public void setScratchBitmap (Bitmap scratchBitmap) {
			this.scratchBitmap = scratchBitmap;
		}
		@SuppressWarnings("deprecation")
		private void initPaint ()
		{
			bgColor = Color.WHITE;
			if ( background != null ) {
				Drawable dr = getResources().getDrawable(R.drawable.trans);
				setScratchBitmap(((BitmapDrawable) dr).getBitmap());
			}
			scratchPaint = new Paint();
			scratchPaint.setAntiAlias(true);
			scratchPaint.setFilterBitmap(true);
			scratchPaint.setDither(true);
		}

		// Smooths the stroke with a quadratic curve once the touch moved far enough.
		private void continuePath (float x, float y)
		{
			// A move shorter than 4 pixels on both axes is ignored, and lastX and lastY stay put.
			// For example, from (10,10) to (13,12) nothing is added, while from (10,10) to (16,10)
			// a curve is added with control point (10,10) ending at the midpoint (13,10).
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			float tolerance = 4;
			if ( dx >= tolerance || dy >= tolerance ) {
				currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
			}
		}

		private void startPath (float x, float y)
		{
			// Safe to reset because finishPath has already swapped in a fresh Path for the
			// previously stored stroke.
			currentPath.reset();
			currentPath.moveTo(x, y);
			lastX = x;
			lastY = y;
		}

		private void finishPath ()
		{
			saveIcon.setImageResource(R.drawable.updateok);
			// Ends the stroke at the last accepted point. A tap with no move gives moveTo and
			// lineTo to the same point, which the round cap draws as a dot.
			currentPath.lineTo(lastX, lastY);
			// This needs the canvas made in onSizeChanged. Whatever is drawn here is erased again
			// by getBmp before any export.
			canvas.drawPath(currentPath, paint);
			undoPaths.add(currentPath);
			usedPaints.add(paint);
			if ( undoPaths.size() > 0 ) {
				undoIcon.setImageResource(R.drawable.backyes);
			} else {
				undoIcon.setImageResource(R.drawable.ic_undo);
			}
			if ( redoPaths.size() > 0 ) {
				redoIcon.setImageResource(R.drawable.next2);
			} else {
				redoIcon.setImageResource(R.drawable.ic_redo);
			}
			// The finished stroke keeps its own paint, and a fresh one is built from the current
			// colour, opacity, eraser mode and width. Later setting changes therefore never alter earlier
			// strokes.
			paint = createPaint();
			// A new object is needed because the old path now lives in undoPaths, and startPath's
			// reset would otherwise wipe the stored stroke.
			currentPath = new Path();
			finishOnBack = false;
		}

		public void undo ()
		{
			redoIcon.setImageResource(R.drawable.next2);
			// The top entries are copied to the redo lists before they are removed, and the path
			// and paint move together to keep the pairs aligned.
			redoPaints.add(usedPaints.get(usedPaints.size() - 1));
			redoPaths.add(undoPaths.get(undoPaths.size() - 1));
			undoPaths.remove(undoPaths.size() - 1);
			usedPaints.remove(usedPaints.size() - 1);
			if ( undoPaths.size() == 0 ) {
				saveIcon.setImageResource(R.drawable.updateno);
			}
		}

		public void redo ()
		{
			undoIcon.setImageResource(R.drawable.backyes);
			// Mirrors undo: the newest redo pair goes back onto the end of the undo lists.
			undoPaths.add(redoPaths.get(redoPaths.size() - 1));
			usedPaints.add(redoPaints.get(redoPaints.size() - 1));
			redoPaths.remove(redoPaths.size() - 1);
			redoPaints.remove(redoPaints.size() - 1);
			if ( undoPaths.size() > 0 ) {
				saveIcon.setImageResource(R.drawable.updateok);
			}
		}

		/**
		 * The alpha is set after the colour, so opacity replaces the colour's own alpha. For
		 * example, opacity 100 turns the eraser's transparent colour into alpha 200.
		 */
		public Paint createPaint ()
		{
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setDither(true);
			if ( isEraserMode ) {
				p.setColor(eraserColor);
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			} else {
				p.setColor(penColor);
			}
			p.setAlpha(opacity * 2);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeJoin(Paint.Join.ROUND);
			p.setStrokeCap(Paint.Cap.ROUND);
			p.setStrokeWidth(strokeWidth);
			return p;
		}

		/**
		 * Redraws the offscreen bitmap from the strokes in undoPaths on the white shown behind them,
		 * so strokes that were undone or cleared are not saved, and JPEG has no transparency to
		 * turn black.
		 */
		public Bitmap getBmp () {
			// Wiping the bitmap first stops strokes left from earlier finishPath calls, including
			// undone ones, from staying in the output.
			bitmap.eraseColor(bgColor);
			for (int i = 0; i < undoPaths.size(); i++) {
				canvas.drawPath(undoPaths.get(i), usedPaints.get(i));
			}
			return bitmap;
		}

		@Override
		protected void onDraw (Canvas canvas)
		{
			if ( scratchBitmap != null ) {
				Logger.log("onDraw scratchBitmap not null");
				if ( matrix == null ) {
					// The image is stretched on each axis separately to fill the view. For
					// example, a 540x960 image on a 1080x1920 canvas is scaled by 2 on both axes.
					final float scaleX = ((float) canvas.getWidth()) / ((float) scratchBitmap.getWidth());
					final float scaleY = ((float) canvas.getHeight()) / ((float) scratchBitmap.getHeight());
					matrix = new Matrix();
					matrix.postScale(scaleX, scaleY);
				}
				canvas.drawBitmap(scratchBitmap, matrix, scratchPaint);
			} else {
				canvas.drawColor(bgColor);
			}
			// Strokes are painted oldest first, so later strokes, including eraser strokes, cover
			// earlier ones.
			for (int i = 0; i < undoPaths.size(); i++) {
				canvas.drawPath(undoPaths.get(i), usedPaints.get(i));
			}

			// The unfinished stroke is drawn last with the live paint, so it appears on screen
			// while the finger moves.
			canvas.drawPath(currentPath, paint);
		}

		@Override
		protected void onSizeChanged (int w, int h, int oldw, int oldh)
		{
			super.onSizeChanged(w, h, oldw, oldh);
			// A size change replaces the bitmap and drops its pixels. This costs nothing, because
			// getBmp rebuilds it from the stroke lists.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}

		@Override
		public boolean onTouchEvent (MotionEvent e)
		{
			float x = e.getX();
			float y = e.getY();
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startPath(x, y);
				invalidate();
				break;

			case MotionEvent.ACTION_MOVE:
				continuePath(x, y);
				invalidate();
				break;

			case MotionEvent.ACTION_UP:
				finishPath();
				invalidate();
				break;
			}
			// Consuming every event keeps the move and up events coming to this view after a down.
			return true;
		}
	}

}
