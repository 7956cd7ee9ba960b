/*
 * Obtains a JPEG for its caller either from the gallery (imageFrom 1) or from the camera
 * (imageFrom 2), with an optional crop step after the camera, and returns the image's file path in
 * EXTRA_CACHE_PATH. The source, the crop flag and the output path come from intent extras and are
 * saved and restored across recreation. Any non-OK result from the gallery, camera or crop
 * activity finishes this activity without setting a result.
 */
package com.garvabex.eimcloud.files;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvabex.mobile.common.BasePath;

import core.org.spark.apkplug.util.ApkFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class MyChooseImage extends Activity {

	/**
	 * startImageIntent uses imageFrom as the request code, so a gallery pick returns as
	 * CROP_REQUEST_CODE (1) and a camera capture returns as CAMERA_REQUEST_CODE (2).
	 */
	public static final int CROP_REQUEST_CODE = 1;
	public static final int CAMERA_REQUEST_CODE = 2;
	public static final String EXTRA_CACHE_PATH = "Image_Cache_Path";
	public static final String EXTRA_IMAGE_FROM = "Image_From";
	public static final String EXTRA_CUT = "tag_cut";
	/**
	 * cut and imageFrom are static, so every instance shares them and the last value written stays
	 * in place after the activity finishes.
	 */
	public static boolean cut = false;

	public static int imageFrom = 1;
	private String cachePath;
	/**
	 * When cut is set, the camera writes to this temporary file, and only the cropped result goes
	 * to cachePath.
	 */
	private String tempPath = BasePath.getSDImagePath() + "temp.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation, the gallery or camera activity is already running, so the code only
		// restores the fields and waits for its result instead of launching it again.
		if (savedInstanceState != null) {
			cachePath = savedInstanceState.getString(EXTRA_CACHE_PATH);
			imageFrom = savedInstanceState.getInt(EXTRA_IMAGE_FROM, 1);
			cut = savedInstanceState.getBoolean(EXTRA_CUT, false);
			return;
		}
		Intent intent = getIntent();
		cachePath = intent.getStringExtra(EXTRA_CACHE_PATH);
		if (TextUtils.isEmpty(cachePath)) {
			// Without a caller-supplied path, the output file is named after the current time in
			// milliseconds with ".jpg" added, inside the SD image directory.
			cachePath = BasePath.getSDImagePath() + Calendar.getInstance().getTimeInMillis() + ".jpg";
		}
		imageFrom = intent.getIntExtra(EXTRA_IMAGE_FROM, 1);
		cut = intent.getBooleanExtra(EXTRA_CUT, false);

		startImageIntent();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(EXTRA_CACHE_PATH, cachePath);
		outState.putInt(EXTRA_IMAGE_FROM, imageFrom);
		outState.putBoolean(EXTRA_CUT, cut);
	}

	public void startImageIntent() {
		if (imageFrom == 1) {// TYPE_IMAGE_GALLERY
			Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
			// 设置为裁剪
			mIntent.putExtra("crop", "true");
			mIntent.putExtra("aspectX", 1);

			mIntent.setType("image/*");
			// 裁剪之后存放的URI
			File cacheFile = new File(cachePath);
			Uri uri = Uri.fromFile(cacheFile);
			// From API 24 on, the plain file Uri is replaced with a content Uri from FileProvider
			// for the same file.
			if (Build.VERSION.SDK_INT >= 24) {
				uri = FileProvider.getUriForFile(MyChooseImage.this,
						"com.syronix.bigdb.nongcaibao.fileProvider",
						cacheFile);
			}
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			mIntent.putExtra("outputFormat", "JPEG");

			startActivityForResult(mIntent, imageFrom);

		} else if (imageFrom == 2) {// TYPE_IMAGE_CAMERA
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// With cut set, the capture goes to tempPath so that the crop step can read it and
				// write its output to cachePath.
				String path = cut ? tempPath
						: cachePath;
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(path);
				// Any old file at the target path is deleted first, so the capture starts with no
				// file at that path.
				if (file.exists()) {
					file.delete();
				}
				Uri uri = Uri.fromFile(file);
				if (Build.VERSION.SDK_INT >= 24) {
					uri = FileProvider.getUriForFile(MyChooseImage.this,
							"com.syronix.bigdb.nongcaibao.fileProvider",
							file);
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						uri);
				startActivityForResult(intent, imageFrom);
			} else {
				// Without mounted storage the user sees a toast, and the activity finishes with no
				// result set.
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE:
				if (cut) {
					Intent intent = new Intent();
					intent.setAction("com.android.camera.action.CROP");
					Uri tempUri = Uri.fromFile(new File(tempPath));
					if (Build.VERSION.SDK_INT >= 24) {
						tempUri = FileProvider.getUriForFile(MyChooseImage.this,
								"com.syronix.bigdb.nongcaibao.fileProvider",
								new File(tempPath));
						// The crop activity needs read permission for the content Uri of the
						// temporary capture.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					intent.setDataAndType(tempUri,
							"image/*");
					intent.putExtra("crop", "true");
					// The crop output is cachePath, the same path that is later returned to the
					// caller.
					intent.putExtra("output", Uri.fromFile(new File(cachePath)));
					intent.putExtra("outputFormat", "JPEG");
					// Setting imageFrom to 1 makes the crop result arrive under CROP_REQUEST_CODE,
					// and a recreation during cropping then saves the gallery source.
					imageFrom = 1;
					startActivityForResult(intent, imageFrom);
				} else {
					Intent intent = new Intent();
					intent.putExtra(MyChooseImage.EXTRA_CACHE_PATH, cachePath);
					// Without cropping, the camera has already written to cachePath, so that path
					// is returned directly.
					setResult(RESULT_OK, intent);
					finish();
				}

				break;
			case CROP_REQUEST_CODE:
				// A gallery that leaves EXTRA_OUTPUT unwritten hands back the picked picture's Uri,
				// which is copied to cachePath; if that fails, no result is set.
				if (!new File(cachePath).exists() && data != null && data.getData() != null) {
					try {
						ApkFileUtils.writeStreamToFile(getContentResolver().openInputStream(data.getData()), new File(cachePath));
					} catch (IOException e) {
						e.printStackTrace();
						finish();
						return;
					}
				}

				// The temporary camera file is removed after a crop or a gallery pick; the gallery
				// path never writes it.
				File cacheImg = new File(tempPath);
				if (cacheImg.exists()) {
					cacheImg.delete();
				}

				Intent intent = new Intent();
				intent.putExtra(MyChooseImage.EXTRA_CACHE_PATH, cachePath);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		} else {
			// A canceled or failed step finishes without calling setResult, so the caller receives
			// RESULT_CANCELED and no path.
			finish();
		}
	}
}
