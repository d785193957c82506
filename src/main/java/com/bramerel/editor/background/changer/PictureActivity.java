/*
 * Lets the user paint strokes over a picture taken from the shared App.bitmaps list, then hands
 * the result on as a new bitmap. onCreate scales the picture to fit the display, builds the shared
 * pen Paint and only then builds a DrawingView, which turns touch events into Paths. Each finished
 * stroke is stored as a Path and Paint at the same index of two parallel lists, and onDraw replays
 * those lists over the base image. Undo and redo move pairs between these lists and two redo
 * lists, and the toolbar icons follow the list sizes. Saving captures the view's drawing cache,
 * appends it to App.bitmaps and passes the new index to the next screen or back to the caller.
 */
package com.bramerel.editor.background.changer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import unnamed.ColorPickerDialog;
import unnamed.Logger;

public class PictureActivity extends Activity {

	Context context;
	Display display;
	// white with zero alpha
	int backgroundColor = 0x00FFFFFF;
	/**
	 * Not read by the code below; the bottom alignment in onDraw uses bottomOffset.
	 */
	int bgOffset = 0;
	/**
	 * Applied to each new stroke Paint made after a stroke ends, and restored whenever erase mode
	 * is left.
	 */
	int penColor = Color.RED;
	int strokeTemp = 0;
	boolean ready = false;
	boolean isErasing = false;
	/**
	 * Has two uses: doubled, it becomes the stroke alpha (100 gives 200), and it is also how many
	 * pixels strokes and the cursor ring sit above the finger.
	 */
	int opacity = 100;
	boolean bottomAligned = false;
	boolean isDrawing = false;
	/**
	 * Set to the scaled picture height, so onDraw can place the picture's bottom edge at the
	 * bottom of the view.
	 */
	int bottomOffset = 0;

	boolean saveFlag = false;

	/**
	 * The live pen. Each finished stroke keeps this object in paintHistory, and touchUp then
	 * replaces it, so later setting changes never reach strokes already drawn.
	 */
	private Paint paint;
	private MaskFilter blurFilter;
	private MaskFilter embossFilter;

	/**
	 * paintHistory and pathHistory are parallel: index i of one pairs with index i of the other,
	 * and every add and remove below touches both lists together.
	 */
	private final ArrayList paintHistory = new ArrayList();
	private final ArrayList redoPaints = new ArrayList();
	private final ArrayList pathHistory = new ArrayList();
	private final ArrayList redoPaths = new ArrayList();

	boolean pending = false;

	/**
	 * Kept in the range -270..270: with Java's remainder, 0 - 90 gives -90 and 270 + 90 gives 0.
	 */
	int rotation = 0;
	DrawingView drawingView;
	RelativeLayout canvasContainer;
	LinearLayout saveButton, clearButton, undoButton, colorButton, redoButton,
			eraseButton, rotatePlusButton, rotateMinusButton;
	/**
	 * Half the drawn width, since every stroke Paint uses strokeWidth * 2; it is also the radius
	 * of the cursor ring.
	 */
	int strokeWidth = 12;
	Bitmap scaledBitmap;
	SeekBar alphaSeekBar, strokeSeekBar;
	ImageView undoImage, redoImage, toolImage, saveImage;
	boolean enabled = true;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture);

		AdView adView = (AdView) findViewById(R.id.adView);
		if (adView != null) {
			// Request for Ads
			AdRequest adRequest = new AdRequest.Builder().build();

			// Load ads into Banner Ads
			adView.loadAd(adRequest);
		}

		canvasContainer = (RelativeLayout) findViewById(R.id.rl1);
		saveButton = (LinearLayout) findViewById(R.id.btn_save);
		saveImage = (ImageView) findViewById(R.id.img_btn_save);
		clearButton = (LinearLayout) findViewById(R.id.button2);
		undoButton = (LinearLayout) findViewById(R.id.button3);
		redoButton = (LinearLayout) findViewById(R.id.button4);
		eraseButton = (LinearLayout) findViewById(R.id.button6);
		rotatePlusButton = (LinearLayout) findViewById(R.id.btn_rotate_plus);
		rotateMinusButton = (LinearLayout) findViewById(R.id.btn_rotate_minus);
		toolImage = (ImageView) findViewById(R.id.img_button6);
		colorButton = (LinearLayout) findViewById(R.id.button8);
		alphaSeekBar = (SeekBar) findViewById(R.id.button9);
		strokeSeekBar = (SeekBar) findViewById(R.id.button10);

		undoImage = (ImageView) findViewById(R.id.img_undo);
		redoImage = (ImageView) findViewById(R.id.img_redo);

		context = this;

		rotatePlusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the base picture is rotated. Strokes in pathHistory keep their view
				// coordinates, and the rotated bitmap is still drawn from the left edge.
				rotation = (rotation + 90) % 360;
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				drawingView.baseBitmap = Bitmap.createBitmap(
						drawingView.baseBitmap, 0, 0,
						drawingView.baseBitmap.getWidth(),
						drawingView.baseBitmap.getHeight(), matrix, true);
				drawingView.invalidate();
				Logger.log("Image rotate plus called");
			}
		});

		rotateMinusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotation = (rotation - 90) % 360;
				Matrix matrix = new Matrix();
				matrix.postRotate(-90);
				drawingView.baseBitmap = Bitmap.createBitmap(
						drawingView.baseBitmap, 0, 0,
						drawingView.baseBitmap.getWidth(),
						drawingView.baseBitmap.getHeight(), matrix, true);
				drawingView.invalidate();
			}
		});

		eraseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering erase mode changes only the transfer mode of the live paint;
				// createStrokePaint reads isErasing to build every later paint the same way.
				if (!isErasing) {
					isErasing = true;
					paint.setXfermode(new PorterDuffXfermode(
							PorterDuff.Mode.CLEAR));
					toolImage.setImageResource(R.drawable.eraser);
				} else {
					isErasing = false;
					paint.setColor(penColor);
					// Leaving erase mode drops the CLEAR transfer mode, and penColor is restored.
					paint.setXfermode(null);
					toolImage.setImageResource(R.drawable.ic_pen);
				}
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetTools();
			}
		});

		colorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColorPickerDialog cpd = new ColorPickerDialog(context, penColor, new ColorPickerDialog.OnColorChangedListener() {
				
					@Override
					public void onDismiss(ColorPickerDialog dialog) {

					}
					
					@Override
					public void onColorChanged(ColorPickerDialog dialog, int color) {
						penColor = color;
						paint.setColor(penColor);

						// setColor also replaces the alpha with the picked colour's own alpha, so
						// the opacity chosen on the seek bar is applied again afterwards.
						paint.setAlpha(opacity * 2);

						// A picked colour also leaves erase mode, so the pen icon shows.
						paint.setXfermode(null);
						isErasing = false;
						toolImage.setImageResource(R.drawable.ic_pen);
					}
				});
				cpd.show();
			}
		});

		display = getWindowManager().getDefaultDisplay();
		Logger.log("bitmap " + App.bitmaps.get(getIntent().getIntExtra("index", 0)));
		Logger.log("Picture Activity received index"
				+ getIntent().getIntExtra("index", 0) + "size"
				+ App.bitmaps.size());
		// The copy is a mutable ARGB_8888 bitmap, so the stored entry is not changed by this
		// screen.
		Bitmap preScaledBitmap = App.bitmaps.get(getIntent().getIntExtra("index", 0))
				.copy(Bitmap.Config.ARGB_8888, true);

		float scaleFactor = 0, widthScale = 0, heightScale = 0;
		widthScale = (float) (display.getWidth()) / preScaledBitmap.getWidth();
		heightScale = (float) (display.getHeight())
				/ preScaledBitmap.getHeight();

		// Taking the smaller of the two ratios fits the whole picture on the display. For a
		// 1080x1920 display and a 2000x1000 picture, widthScale is 0.54 and heightScale 1.92, so
		// 0.54 is used and the result is 1080x540.
		if (widthScale > heightScale)
			scaleFactor = heightScale;
		else
			scaleFactor = widthScale;

		float scaledBitmapWidth = preScaledBitmap.getWidth() * scaleFactor;
		float scaledBitmapHeight = preScaledBitmap.getHeight() * scaleFactor;

		bottomAligned = true;
		bottomOffset = (int) scaledBitmapHeight;

		scaledBitmap = Bitmap.createScaledBitmap(preScaledBitmap,
				(int) (scaledBitmapWidth), (int) (scaledBitmapHeight), true);

		alphaSeekBar.setProgress(opacity);

		alphaSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// lastP is written but never read; opacity changes only when the finger lifts,
					// in onStopTrackingTouch.
					int lastP = 0;

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						lastP = progress;
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						opacity = seekBar.getProgress();
						paint.setAlpha(opacity * 2);
					}
				});

		strokeSeekBar.setProgress(strokeWidth);

		strokeSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					int lastP = 0;

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						lastP = progress;
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						strokeWidth = seekBar.getProgress();
						// With the default width of 12, the pen draws 24 pixels wide.
						paint.setStrokeWidth(strokeWidth * 2);
					}
				});

		undoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// undo reads the last element with no check of its own, so this size test is the
				// guard that keeps it off an empty list.
				if (pathHistory.size() > 0) {
					drawingView.undo();
					drawingView.invalidate();

					// The size is checked again after undo, because the last undone stroke empties
					// the list and the icons must switch to their empty state.
					if (pathHistory.size() > 0) {
						undoImage.setImageResource(R.drawable.backyes);
					} else {
						undoImage.setImageResource(R.drawable.ic_undo);
						saveImage.setImageResource(R.drawable.updateno);
					}
				}
			}
		});
		redoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like undo, redo takes the last entry without checking, so it runs only when a
				// redo entry exists.
				if (redoPaths.size() > 0) {
					drawingView.redo();
					drawingView.invalidate();

					if (redoPaths.size() > 0) {
						redoImage.setImageResource(R.drawable.next2);
					} else {
						redoImage.setImageResource(R.drawable.ic_redo);
					}
				}
			}
		});

		getResources();

		// This paint must exist before the DrawingView is built on the line further down, because
		// the view's constructor calls toggleEraser, which uses it.
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(penColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth * 2);

		// The emboss and blur filters are built here but are not set on any Paint in this code.
		float emboss[] = new float[] { 1f, 1f, 1f };
		float blurRadius = 8f;
		float ambient = 0.4f;
		float specular = 6f;
		float blurRadiusRef = 3.5f;

		embossFilter = new EmbossMaskFilter(emboss, ambient,
				specular, blurRadiusRef);
		blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);

		// Since isErasing starts as false, the toggleEraser call inside this constructor sets the
		// pen to transparent with CLEAR mode and leaves isErasing true, while the tool icon does
		// not change.
		drawingView = new DrawingView(this, scaledBitmap);

		canvasContainer.addView(drawingView);
		canvasContainer.setBackgroundColor(backgroundColor);

		App application = (App) getApplication();
		Tracker tracker = application.getTracker(App.TrackerName.TRACKER);

		tracker.setScreenName(getClass().getSimpleName());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected Dialog onCreateDialog(int which) {
		Dialog dialog = null;

		// Only id 1, the confirmation for clearing every stroke, is handled; any other id returns
		// null.
		switch (which) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.message));
			builder.setMessage(getString(R.string.cnp));
			builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int button) {
					// All four lists are cleared, so the cleared strokes cannot be brought back
					// with redo either.
					pathHistory.clear();
					paintHistory.clear();
					redoPaths.clear();
					redoPaints.clear();
					drawingView.invalidate();

					if (pathHistory.size() > 0) {
						undoImage.setImageResource(R.drawable.backyes);
					} else {
						undoImage.setImageResource(R.drawable.ic_undo);
					}
					if (redoPaths.size() > 0) {
						redoImage.setImageResource(R.drawable.next2);
					} else {
						redoImage.setImageResource(R.drawable.ic_redo);
					}
					// Removing the dialog makes the next showDialog(1) build it again from scratch
					// instead of reusing a cached one.
					removeDialog(1);
				}
			});
			builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int button) {
					removeDialog(1);
				}
			});
			builder.setCancelable(true);

			dialog = builder.create();

			break;
		}

		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key closes the screen at once and does not save; returning true stops further
		// handling of the key.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void resetTools() {
		showDialog(1);
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			saveFlag = false;
			save();
			break;
		}
	}

	public void save() {

		// In both branches the index sent on is the list size taken before the add, which is the
		// position of the bitmap just appended. With three bitmaps stored, the new one lands at
		// index 3.
		if (getIntent().hasExtra("from")) {
			// The "from" extra means another screen started this one and expects a result, so the
			// index is returned with RESULT_OK instead of opening a new screen.
			Intent returnData = new Intent();
			int i1 = App.bitmaps.size();
			App.bitmaps.add(i1, drawingView.getBmp());
			Logger.log("sending bitmap"
					+ App.bitmaps.get(i1));
			returnData.putExtra("index", i1);
			this.setResult(Activity.RESULT_OK, returnData);
			finish();
		} else {
			Intent i = null;
			int i1 = App.bitmaps.size();
			App.bitmaps.add(i1, drawingView.getBmp());
			i = new Intent(this, BackgroundChangeActivity.class);
			i.putExtra("index", i1);

			startActivity(i);
			finish();
		}
	}

	@SuppressLint("Recycle")
	public class DrawingView extends View {
		boolean dirty = false;

		/**
		 * Stays null in this code, so the trans drawable is never loaded in initPaints.
		 */
		private Drawable background = null;

		private Paint circlePaint, circleStrokePaint, circleFillPaint,
				bitmapPaint;

		/**
		 * drawBitmap is the offscreen target of drawCanvas, while baseBitmap is the picture shown
		 * and rotated.
		 */
		private Bitmap drawBitmap, baseBitmap;
		private Path currentPath;
		private Canvas drawCanvas;

		/**
		 * The last point that was added to the current path, used to apply the touch tolerance and
		 * as the curve's control point.
		 */
		private float lastX, lastY;

		private Bitmap scratchBitmap;

		public Bitmap getScratchBitmap() {
			return this.scratchBitmap;
		}

		public void setScratchBitmap(Bitmap scratchBitmap) {
			this.scratchBitmap = scratchBitmap;
		}

		/**
		 * touchX/touchY place the ring and cursorX/cursorY place the filled dot; both hold raw
		 * finger coordinates, and only the ring is moved up by opacity.
		 */
		float touchX = 0, touchY = 0;
		float cursorX = 0, cursorY = 0;

		int bgColor;

		boolean showBase = true;

		public void hideCursor() {
			circleStrokePaint.setColor(Color.TRANSPARENT);
			circleFillPaint.setColor(Color.TRANSPARENT);
			invalidate();
		}

		/**
		 * The outlines and the dot both start blue. hideCursor makes them transparent and nothing
		 * here sets them back.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private void initPaints() {
			bgColor = Color.DKGRAY;
			if (background != null) {
				this.setScratchBitmap(((BitmapDrawable) getResources()
						.getDrawable(R.drawable.trans)).getBitmap());
			}

			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);
			bitmapPaint.setDither(true);

			circleStrokePaint = new Paint();
			circleStrokePaint.setColor(Color.BLUE);
			circleStrokePaint.setStyle(Paint.Style.STROKE);
			circleStrokePaint.setStrokeWidth(2);

			circleFillPaint = new Paint();
			circleFillPaint.setColor(Color.BLUE);
			circleFillPaint.setStyle(Paint.Style.FILL);

			// Above API 10, the view draws into a software layer, so CLEAR strokes act on that
			// layer.
			if (Build.VERSION.SDK_INT > 10)
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);

			toggleEraser();

			circlePaint = new Paint();
			circlePaint.setAntiAlias(true);
			circlePaint.setDither(true);
			circlePaint.setColor(Color.BLUE);
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setStrokeCap(Paint.Cap.ROUND);
			circlePaint.setStrokeJoin(Paint.Join.ROUND);
			circlePaint.setStrokeWidth(2);
		}

		/**
		 * In pixels; a move smaller than this on both axes is ignored, which drops jitter from a
		 * finger held still.
		 */
		private final float TOUCH_TOLERANCE = 4;

		private void touchMove(float x, float y) {
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);

			// The last point is the control point and the midpoint is the end, which smooths the
			// path. From (10,10) to (20,14), dx is 10, so quadTo(10,10,15,12) is added and the
			// last point becomes (20,14).
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				currentPath.quadTo(lastX, lastY, (x + lastX) / 2,
						(y + lastY) / 2);
				lastX = x;
				lastY = y;
			}
		}

		private void touchDown(float x, float y) {
			// Clearing the path matters: after touchUp a fresh Path is set, but a touch down that
			// comes without a matching up would otherwise extend the old one.
			currentPath.reset();
			currentPath.moveTo(x, y);
			lastX = x;
			lastY = y;
		}

		private void touchUp() {
			// Finishes the path at the last point that was accepted; movement after that point, if
			// smaller than the tolerance, is not added.
			currentPath.lineTo(lastX, lastY);

			// This draws the stroke into the offscreen bitmap as well; the screen is still redrawn
			// from the history lists in onDraw.
			drawCanvas.drawPath(currentPath, paint);

			pathHistory.add(currentPath);
			paintHistory.add(paint);

			// The redo lists are left as they are, so a new stroke keeps whatever was undone and
			// redo can still bring it back.
			if (pathHistory.size() > 0) {
				undoImage.setImageResource(R.drawable.backyes);
			} else {
				undoImage.setImageResource(R.drawable.ic_undo);
			}
			if (redoPaths.size() > 0) {
				redoImage.setImageResource(R.drawable.next2);
			} else {
				redoImage.setImageResource(R.drawable.ic_redo);
			}

			// A new paint and a new path replace the stored ones, so the history keeps its own
			// objects and later drawing cannot change them.
			paint = createStrokePaint();
			circlePaint = getCirclePaint();

			currentPath = new Path();
			isDrawing = false;

		}

		public DrawingView(Context c, Bitmap bitmap) {
			super(c);
			drawBitmap = bitmap.copy(bitmap.getConfig(), true);
			baseBitmap = bitmap.copy(bitmap.getConfig(), true);
			currentPath = new Path();

			bitmapPaint = new Paint(Paint.DITHER_FLAG);

			showBase = false;

			initPaints();
		}

		/**
		 * Builds the same outline paint as initPaints except for the stroke width, which stays at
		 * the Paint default.
		 */
		public Paint getCirclePaint() {
			Paint circleTemp = new Paint();
			circleTemp.setAntiAlias(true);
			circleTemp.setDither(true);
			circleTemp.setColor(Color.BLUE);
			circleTemp.setStyle(Paint.Style.STROKE);
			circleTemp.setStrokeCap(Paint.Cap.ROUND);
			circleTemp.setStrokeJoin(Paint.Join.ROUND);

			return circleTemp;
		}

		public void undo() {
			redoImage.setImageResource(R.drawable.next2);
			// Precondition: the history lists are non-empty, since this takes element size - 1
			// with no check.
			redoPaints.add(paintHistory.get(paintHistory.size() - 1));
			redoPaths.add(pathHistory.get(pathHistory.size() - 1));
			pathHistory.remove(pathHistory.size() - 1);
			paintHistory.remove(paintHistory.size() - 1);

			if (pathHistory.size() == 0) {
				saveImage.setImageResource(R.drawable.updateno);
			}
		}

		public void redo() {
			undoImage.setImageResource(R.drawable.backyes);

			// The inverse of undo: the most recently undone pair goes back on top of the history,
			// in the same order.
			pathHistory.add(redoPaths.get(redoPaths.size() - 1));
			paintHistory.add(redoPaints.get(redoPaints.size() - 1));
			redoPaths.remove(redoPaths.size() - 1);
			redoPaints.remove(redoPaints.size() - 1);

			if (pathHistory.size() > 0) {
				saveImage.setImageResource(R.drawable.updateok);
			}
		}

		/**
		 * This toggles only the shared flag and the live paint's colour and mode. Leaving erase
		 * mode here restores the colour but keeps the CLEAR mode on this paint.
		 */
		public void toggleEraser() {
			if (!isErasing) {
				paint.setColor(Color.TRANSPARENT);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

				isErasing = true;

			} else {

				isErasing = false;
				paint.setColor(penColor);

			}
		}

		public Paint createStrokePaint() {

			Paint newPaint = new Paint();

			newPaint.setAntiAlias(true);
			newPaint.setDither(true);

			// In both branches the alpha ends as opacity * 2, because the setAlpha call below runs
			// after either branch.
			if (isErasing) {
				Logger.log(
						"generatePaint()  PictureActivity.this.erase was true");
				newPaint.setAlpha(255);
				newPaint.setXfermode(new PorterDuffXfermode(
						PorterDuff.Mode.CLEAR));
			} else {
				newPaint.setColor(penColor);
			}

			newPaint.setStyle(Paint.Style.STROKE);
			newPaint.setStrokeJoin(Paint.Join.ROUND);
			newPaint.setStrokeCap(Paint.Cap.ROUND);

			newPaint.setStrokeWidth(strokeWidth * 2);

			newPaint.setAlpha(opacity * 2);

			return newPaint;

		}

		public Bitmap getBmp() {
			// The cursor paints go transparent first, so the ring and dot are left out of the
			// captured image. A copy is returned, since the view recycles its drawing cache when it
			// is detached.
			hideCursor();
			this.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
			this.setDrawingCacheEnabled(true);

			return this.getDrawingCache(true).copy(Bitmap.Config.ARGB_8888, true);
		}

		// here we paint all the canvas bitmaps and any paths we need
		@Override
		protected void onDraw(Canvas canvas) {
			// showBase is set false in the constructor and never changed here, so the picture is
			// always drawn underneath.
			if (showBase == false) {
				// With bottomAligned, the top of the picture goes at view height minus the scaled
				// height. A 1600-pixel view and a 540-pixel picture put it at y 1060.
				if (bottomAligned)
					canvas.drawBitmap(baseBitmap, 0, getHeight() - bottomOffset,
							bitmapPaint);
				else
					canvas.drawBitmap(baseBitmap, 0, 0, bitmapPaint);
			}

			// Strokes are replayed oldest first, so later strokes, including CLEAR erasing, act on
			// the ones drawn before them.
			for (int i = 0; i < pathHistory.size(); i++) {
				canvas.drawPath((Path) pathHistory.get(i),
						(Paint) paintHistory.get(i));
			}
			// The stroke still in progress uses the live paint, because it has no history entry
			// yet.
			canvas.drawPath(currentPath, paint);
			Logger.log("Path Drawn");
			// The ring's centre is moved up by opacity to match the y of the drawn path, so the
			// ring marks where ink goes while the dot marks the finger.
			canvas.drawCircle(touchX, touchY - opacity, strokeWidth,
					circleStrokePaint);
			canvas.drawCircle(cursorX, cursorY, 10, circleFillPaint);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

			// The offscreen bitmap is replaced at the view's full size each time the size changes,
			// so anything drawn into the old one is dropped.
			drawBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			drawCanvas = new Canvas(drawBitmap);
			drawCanvas.drawBitmap(drawBitmap, 0, 0, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			// Path points are shifted up by opacity pixels, so the finger does not cover the line.
			// With opacity 100, a touch at y 500 draws at y 400.
			float y = event.getY() - opacity;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDown(x, y);
				touchX = event.getX();
				touchY = event.getY();
				cursorX = event.getX();
				cursorY = event.getY();
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(x, y);
				touchX = event.getX();
				touchY = event.getY();
				cursorX = event.getX();
				cursorY = event.getY();

				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// The touch and cursor points are not updated on lift, so the ring and dot stay
				// where the finger last moved.
				touchUp();
				invalidate();
				break;
			}
			// Returning true for every action keeps this view receiving the move and up events
			// that follow a down.
			return true;
		}

	}

}
