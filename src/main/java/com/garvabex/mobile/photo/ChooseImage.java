/*
 * Obtains one image for the caller, either picked through a content chooser with crop extras or
 * taken with the camera, and returns the output file path. onCreate settles the output path from
 * saved state, the intent or a millisecond-timestamp default, reads FROM and CUT from the intent,
 * and calls takeImage only on a fresh start. onActivityResult chains a camera shot into a crop
 * step when CUT is set, and on final success puts the path under IMAGE_CACHE_PATH in the result
 * and finishes. FROM and CUT are static, so all instances share them.
 */
package com.garvabex.mobile.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvabex.mobile.common.BasePath;

import java.io.File;
import java.util.Calendar;

public class ChooseImage extends Activity {
	public static final int FROM_CHOOSE = 1;
	public static final int FROM_CAMEIA = 2;

	public static final String IMAGE_FROM = "Image_From";
	public static final String IMAGE_CACHE_PATH = "Image_Cache_Path";
	public static final String TAG_CUT = "tag_cut";

	public static boolean CUT = false;// 编辑拍照的图片
	public static int FROM = FROM_CHOOSE;// 图片来源

	private String mImageCachePath;
	/**
	 * When CUT is set the camera writes here, the crop reads from here and writes to
	 * mImageCachePath, and the file is deleted once the FROM_CHOOSE result arrives.
	 */
	private String mTempPath = BasePath.getSDImagePath() + "temp.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		
		// 保存图片路径
		mImageCachePath = data.getStringExtra(IMAGE_CACHE_PATH);
		// Saved state wins over the intent extra, so after recreation the path is the one the
		// already-started activity is writing to.
		if (savedInstanceState != null) {
			mImageCachePath = savedInstanceState.getString(IMAGE_CACHE_PATH);
		}
		if (TextUtils.isEmpty(mImageCachePath)) {
			mImageCachePath = BasePath.getSDImagePath()
					+ Calendar.getInstance().getTimeInMillis() + ".jpg";
		}

		// 图片来源，相机或者标准的Android获取图片方式
		FROM = data.getIntExtra(IMAGE_FROM, FROM_CHOOSE);
		// 编辑拍照的图片
		CUT = data.getBooleanExtra(TAG_CUT, false);

		// After recreation the earlier request is still pending, so launching again would start a
		// second picker or camera.
		if (savedInstanceState == null) {
			this.takeImage();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(IMAGE_CACHE_PATH, mImageCachePath);
	}

	/***
	 * 选择图片处理
	 */
	public void takeImage() {
		// 来自标准的Android获取图片方式
		if (FROM == FROM_CHOOSE) {
			// Asks the chooser to crop and write a JPEG to mImageCachePath; request code
			// FROM_CHOOSE routes the result to the completion case.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.setType("image/*");

			intent.putExtra("output",
					Uri.fromFile(new File(mImageCachePath)));
			intent.putExtra("outputFormat", "JPEG");
			startActivityForResult(intent, FROM_CHOOSE);
		} 
		// 来自手机自身相机的获取图片
		else if (FROM == FROM_CAMEIA) {
			String status = Environment.getExternalStorageState();
			// Without mounted external storage only a toast is shown; nothing is launched and the
			// activity stays open.
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				String pathTmp = mImageCachePath;
				if (CUT) {
					// 编辑图片拍照的临时图片路径
					pathTmp = mTempPath;
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(pathTmp);
				// Removes any earlier file so that a file at this path afterwards comes from this
				// capture.
				if (file.exists()) {
					file.delete();
				}
				Uri uri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, FROM_CAMEIA);
			} else {
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 处理返回结果
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed step finishes without setResult, so the caller gets the default
		// cancelled result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FROM_CAMEIA:
				// 拍照后启动裁剪
				if (CUT) {
					Intent intent = new Intent();
					intent.setAction("com.android.camera.action.CROP");
					intent.setDataAndType(
							Uri.fromFile(new File(mTempPath)),
							"image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("output",
							Uri.fromFile(new File(mImageCachePath)));
					intent.putExtra("outputFormat", "JPEG");
					// Request code FROM_CHOOSE makes the crop result go through the same
					// completion case as a chooser pick.
					FROM = FROM_CHOOSE;
					startActivityForResult(intent, FROM_CHOOSE);
				} 
				// 直接拍照获取大图片
				else {
					Intent intent = new Intent();
					intent.putExtra(IMAGE_CACHE_PATH, mImageCachePath);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			// 图片获取成功或者从拍照中裁剪成功
			case FROM_CHOOSE:
				// Runs for both chooser and crop results; the temp file exists only if a camera
				// shot for cropping was taken.
				File tempFile = new File(mTempPath);
				if (tempFile.exists()) {
					tempFile.delete();
				}
				Intent intent = new Intent();
				intent.putExtra(IMAGE_CACHE_PATH, mImageCachePath);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		} else {
			finish();
		}
	}
}
