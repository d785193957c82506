/*
 * Starts the photo flow. A camera capture or a gallery pick comes back in onActivityResult, which
 * turns it into a file URI and passes it to openPicture. openPicture decodes the image through the
 * shared ImageLoader, appends the bitmap to App.bitmaps and opens PictureActivity with its
 * position. The other buttons only launch their screens.
 */
package com.bramerel.editor.background.changer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.app.ads.AdActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * Home screen: take a photo or pick one to cut out, open the drawing editor, the promoted apps or
 * the sign-in screen.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	// Where the camera writes its photo; BackgroundChangeActivity reads it too.
	public static File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.camera).setOnClickListener(this);
		findViewById(R.id.gallery).setOnClickListener(this);
		findViewById(R.id.imgeditor).setOnClickListener(this);
		findViewById(R.id.btn_apps).setOnClickListener(this);
		findViewById(R.id.btn_sign_in).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera:
			// Every capture goes to the same path, so a new photo overwrites the previous one.
			cameraFile = new File(Environment.getExternalStorageDirectory() + "/PhotoEditor/" + "cameraimg.jpg");
			// Creates the PhotoEditor folder first so that the output path exists when the camera
			// writes to it.
			cameraFile.getParentFile().mkdirs();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			// Request code 100 marks a camera result in onActivityResult, and 101 below marks a
			// gallery pick.
			startActivityForResult(camera, 100);
			break;
		case R.id.gallery:
			Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pickPhoto.setType("image/*");
			startActivityForResult(Intent.createChooser(pickPhoto, "Choose Image"), 101);
			break;
		case R.id.imgeditor:
			startActivity(new Intent(this, EditorActivity.class));
			break;
		case R.id.btn_apps:
			startActivity(new Intent(this, AdActivity.class));
			break;
		case R.id.btn_sign_in:
			startActivity(new Intent(this, PlusActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Anything but RESULT_OK is ignored, so cameraFile and data are read only after a success.
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == 100) {
			// The photo is read back from cameraFile rather than from data.
			openPicture("file:///" + cameraFile.getPath());
		} else if (requestCode == 101) {
			// The MediaStore DATA column gives the picked image's file path.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
			// Only the first row is read; a single picked image gives one row.
			cursor.moveToFirst();
			String filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			cursor.close();
			openPicture("file:///" + filePath);
		}
	}

	// Loads the photo into App.bitmaps and opens PictureActivity on it, with no "from" extra, so
	// that its save goes on to BackgroundChangeActivity.
	private void openPicture(String uri) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		// The loader decodes to about 500x500 rather than to the photo's full size, and ARGB_8888
		// keeps full colour with alpha.
		ImageLoader.getInstance().loadImage(uri, new ImageSize(500, 500), options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The new bitmap's position is the list size before adding; for example, with two
				// bitmaps already stored it goes at 2 and PictureActivity receives index 2.
				int i = App.bitmaps.size();
				App.bitmaps.add(i, loadedImage);
				startActivity(new Intent(MainActivity.this, PictureActivity.class).putExtra("index", i));
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Toast.makeText(MainActivity.this, "Unable to load Image", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
