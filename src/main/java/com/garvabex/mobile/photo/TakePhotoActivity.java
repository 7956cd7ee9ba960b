/*
 * Media picker screen that lists the device's images and videos, lets the user switch albums,
 * capture a new photo or video, preview and choose items, and returns the chosen file paths.
 * initData and later taps post messages to mBackgroudHandler, each carrying a code (1 album list,
 * 2 all images, 3 one album, 4 all videos) and a QueryParams. backMessage runs that query, fills
 * the shared fields, then sends the same code to mUIHandler. uiMessage reads those fields to fill
 * the adapter or show the album window. mCurPage holds the code of the page on display, so only
 * matching results reach the grid.
 */
package com.garvabex.mobile.photo;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.garvabex.mobile.common.BasePath;
import com.garvabex.mobile.common.UBitmap;

import java.util.ArrayList;
import java.util.Calendar;

public class TakePhotoActivity extends TakephotoBaseAcitiviy {

	/**
	 * These tags prefix every path held in lists so images and videos can be told apart, and they
	 * double as the result intent's extra keys.
	 */
	public static final String SIGN_VIDEO = "#VIDEO#";
	public static final String SIGN_IMG = "#IMAGE#";
	public static final String SIGN_BIG = "Big_Image";
	/**
	 * Request codes that onActivityResult uses to tell the returning screens apart.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 2; // 拍照
	private static final int REQUEST_PREVIEW = 3; // 预览
	protected static final int REQUEST_TAKE_VEDIO = 4; // 录像
	/**
	 * Starts on the all-images page, and its values match the message codes 2, 3 and 4.
	 */
	private int mCurPage = 2;
	private PhotoListItem mAllImageItem; // 所有图片相册
	private PhotoListItem mAllVideoItem; // 所有视频相册
	private int mAllImageCount;
	private int mAllVideoCount;
	/**
	 * Tagged paths of the page on display, which are also sent to the preview as the list to page
	 * through.
	 */
	private ArrayList<String> mCurImagePath = new ArrayList<String>(10);
	/**
	 * Tagged paths the preview marked to keep at full size, so the send step skips compressing
	 * them.
	 */
	private ArrayList<String> mBigImagePath = new ArrayList<String>(10);// 选择的大图
	// 缓存数据
	private ArrayList<PhotoListItem> mPhotoListCache = new ArrayList<PhotoListItem>(10);
	private HintDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}

	protected void initViews() {
	}

	public void setMaxChoosed(int max) {
	}

	private void initData() {
		Message msg = Message.obtain();
		msg.what = 2; // 所有图片
		msg.obj = new QueryParams.AllImage();
		mBackgroudHandler.sendMessage(msg);

		msg = Message.obtain();
		msg.what = 4; // 所有视频
		msg.obj = new QueryParams.AllVideo();
		mBackgroudHandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPhotoManager.destroy();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.close();
		}
	}

	@Override
	protected void backMessage(Message msg) {
		super.backMessage(msg);
		ContentResolver resolver = mActivity.getContentResolver();
		QueryParams params = (QueryParams) msg.obj;
		Uri uri = params.getUri();
		String[] store = params.getStore();
		String selection = params.getSelection();
		String[] selection_args = params.getSelectionArgs();
		String order = params.getOrder();
		Cursor cursor = resolver.query(uri, store, selection, selection_args, order);

		int what = msg.what;
		// The list is emptied only when the result is for the page on display.
		if (mCurPage == what) {
			mCurImagePath.clear();
		}

		switch (msg.what) {
		case 1: // 相册列表
			mPhotoListCache.clear();
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("bucket_id"));
					String path = cursor.getString(cursor.getColumnIndex("_data"));

					// Cuts the file name off to get the album folder, e.g. "/sdcard/DCIM/a.jpg"
					// gives "/sdcard/DCIM"; a path with no slash after its first character is kept
					// whole.
					int index = path.lastIndexOf('/');
					String dirPath = path;
					if (index > 0) {
						dirPath = path.substring(0, index);
					}

					PhotoListItem item = new PhotoListItem();
					item.id = String.valueOf(id);
					item.name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
					item.path = dirPath;
					item.imgPath = SIGN_IMG + path;
					item.count = cursor.getInt(cursor.getColumnIndex("length"));

					mPhotoListCache.add(item);
				}
			}
			break;
		case 2: // 所有图片
			mAllImageItem = null;
			mAllImageCount = cursor.getCount();
			if (mAllImageCount > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					String relPath = cursor.getString(cursor.getColumnIndex("_data"));
					String path = SIGN_IMG + relPath;
					mCurImagePath.add(path);

					// The first row also becomes the cover and count of the synthetic all-images
					// album.
					if (cursor.getPosition() == 0) {
						mAllImageItem = new PhotoListItem();
						mAllImageItem.name = "所有图片";
						mAllImageItem.imgPath = path;
						mAllImageItem.count = mAllImageCount;
					}
				}
			}
			break;
		case 3: // 指定相册
			if (cursor.getCount() > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					String relPath = cursor.getString(cursor.getColumnIndex("_data"));
					String path = SIGN_IMG + relPath;
					if (mCurPage == what) {
						mCurImagePath.add(path);
					}
				}
			}
			break;
		case 4: // 所有视频
			mAllVideoItem = null;
			mAllVideoCount = cursor.getCount();
			if (mAllVideoCount > 0) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					String relPath = cursor.getString(cursor.getColumnIndex("_data"));
					// Videos carry their store id between two markers, e.g. id 17 and
					// "/sdcard/v.mp4" give "#VIDEO#17#/sdcard/v.mp4", which setdata later splits
					// apart.
					String path = SIGN_VIDEO + id + "#" + relPath;
					if (mCurPage == what) {
						mCurImagePath.add(path);
					} else {
						// When videos are not on display only the first row is needed for the
						// album cover, so the loop stops at the second row; the count still comes
						// from getCount.
						if (cursor.getPosition() > 0) {
							break;
						}
					}

					if (cursor.getPosition() == 0) {
						mAllVideoItem = new PhotoListItem();
						mAllVideoItem.name = "所有视频";
						mAllVideoItem.imgPath = path;
						mAllVideoItem.count = mAllVideoCount;
					}
				}
			}
			break;
		default:
			break;
		}
		if (cursor != null) {
			cursor.close();
		}

		// Only the code is passed on, because the UI side reads the results from the fields filled
		// above.
		Message msgNew = Message.obtain();
		msgNew.what = msg.what;
		mUIHandler.sendMessage(msgNew);
	}

	@SuppressLint("NewApi")
	@Override
	protected void uiMessage(Message msg) {
		super.uiMessage(msg);

		switch (msg.what) {
		case 1: // 相册列表
			// The identity checks put the all-images entry at index 0 and all-videos at index 1
			// without inserting either twice.
			if (!mWindow.isShowing()) {
				if (mAllImageItem != null && mPhotoListCache.get(0) != mAllImageItem) {
					mPhotoListCache.add(0, mAllImageItem);
				}
				if (mAllVideoItem != null && mPhotoListCache.get(1) != mAllVideoItem) {
					mPhotoListCache.add(1, mAllVideoItem);
				}

				mWindow.setData(mPhotoListCache);
				mWindow.show(mBottomLayout);

				// ObjectAnimator needs Honeycomb or later, so older devices get a fixed dark
				// drawable instead of a 200 ms fade-in of the shade.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					mShadeView.setImageDrawable(new ColorDrawable(0xe0000000));
				} else {
					ObjectAnimator anm = ObjectAnimator.ofFloat(mShadeView, "alpha", 1f);
					anm.setDuration(200);
					anm.start();
				}
			}
			break;
		case 2:
		case 3:
		case 4:
			if (msg.what == mCurPage) {
				mAdapter.setData(mCurImagePath, mCurPage);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		if (mWindow.isShowing()) { // 选择相册
			PhotoListItem item = mPhotoListCache.get(position);
			// The identity check confirms the tapped row really is the synthetic entry, since
			// without it index 0 holds an ordinary album.
			if (position == 0 && item == mAllImageItem) { // 所有图片
				if (mCurPage == 2) {
					mWindow.dismiss();
				} else {
					mCurPage = 2;

					Message msg = Message.obtain();
					msg.what = mCurPage;
					msg.obj = new QueryParams.AllImage();
					mBackgroudHandler.sendMessage(msg);

					mBtnChooseType.setText("所有图片");
					mTvTitleName.setText("所有图片");

					mWindow.dismiss();
				}
			} else if (position == 1 && item == mAllVideoItem) { // 所有视频
				if (mCurPage == 4) {
					mWindow.dismiss();
				} else {
					mCurPage = 4;

					Message msg = Message.obtain();
					msg.what = mCurPage;
					msg.obj = new QueryParams.AllVideo();
					mBackgroudHandler.sendMessage(msg);

					mBtnChooseType.setText("所有视频");
					mTvTitleName.setText("所有视频");

					mWindow.dismiss();
				}
			} else { // 指定相册
				mCurPage = 3;

				Message msg = Message.obtain();
				msg.what = mCurPage;

				// The album id goes into a static field shared by all QueryParams.Image objects,
				// not into the new object, so it is set before the message is sent.
				QueryParams.Image.mDirId = item.id;
				msg.obj = new QueryParams.Image();
				mBackgroudHandler.sendMessage(msg);

				mBtnChooseType.setText(item.name);
				mTvTitleName.setText(item.name);

				mWindow.dismiss();
			}
		} else {
			// On the all-images and all-videos pages grid position 0 is the capture cell; on an
			// album page it is an ordinary item.
			if (position == 0) { // 拍照
				if (mCurPage == 2) { // 捕获图片
					Intent intent = new Intent(this, ChooseImage.class);
					// The current time in milliseconds makes a new cache file name for each
					// capture.
					intent.putExtra("Image_Cache_Path", BasePath.getSDImagePath() + Calendar.getInstance().getTimeInMillis() + ".jpg");
					intent.putExtra("Image_From", ChooseImage.FROM_CAMEIA);
					intent.putExtra("tag_cut", false);
					startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
					return;
				} else if (mCurPage == 4) { // 捕获视频
					Intent mIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					// Quality 0 asks the camera for low quality, and the duration limit is in
					// seconds, so recordings stop at 45 s.
					mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
					mIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45);
					startActivityForResult(mIntent, REQUEST_TAKE_VEDIO);// 跳转至录像界面
					return;
				}
			}

			// 预览
			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putStringArrayListExtra("choosed_Image", mAdapter.getChoosed());
			intent.putStringArrayListExtra("show_Image", mCurImagePath);
			intent.putStringArrayListExtra("big_image", mBigImagePath);
			// Pages 2 and 4 have the capture cell in front, so their index is shifted back by one,
			// e.g. tapping position 5 on page 2 opens the preview at index 4.
			intent.putExtra("start_position", mCurPage % 2 == 0 ? position - 1 : position);
			intent.putExtra("MAX_CHOOSED", mMaxChoose);
			startActivityForResult(intent, REQUEST_PREVIEW);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnPreview) {
			// 预览
			Intent intent = new Intent(this, PreviewActivity.class);
			intent.putStringArrayListExtra("choosed_Image", mAdapter.getChoosed());
			// The preview here pages through the chosen items only, starting from the first.
			intent.putStringArrayListExtra("show_Image", mAdapter.getChoosed());
			intent.putStringArrayListExtra("big_image", mBigImagePath);
			intent.putExtra("start_position", 0);
			intent.putExtra("MAX_CHOOSED", mMaxChoose);
			startActivityForResult(intent, REQUEST_PREVIEW);
		} else if (v == mBtnSend) {
			// false means the chosen images still have to be compressed before returning.
			setResult(false);
		} else if (v == mBtnChooseType) {
			Message msg = Message.obtain();
			msg.what = 1; // 相册列表
			msg.obj = new QueryParams.AllTypes();
			mBackgroudHandler.sendMessage(msg);
		}
		super.onClick(v);
	}

	private void setResult(boolean isPrepared) {
		if (!isPrepared) {
			// The dialog doubles as a guard: once it exists, further send taps start no second
			// task.
			if (mDialog == null) {
				mDialog = new HintDialog(mActivity);
				mDialog.loadWaitingLayout();
				mDialog.showWaiting();
				// 耗时操作
				new AsyncTask<String, String, ArrayList<String>>() {
					@Override
					protected ArrayList<String> doInBackground(String... params) {
						ArrayList<String> result = new ArrayList<String>();
						int pathName = 0;
						mDialog.setMax(mAdapter.getChoosed().size());
						int progress = 0;
						for (String imgPath : mAdapter.getChoosed()) {
							progress++;
							// Images not marked big are shrunk into numbered files (0, 1, 2, …)
							// under the small-image folder and replaced by those paths; videos and
							// big images pass through unchanged. E.g. [#IMAGE#/a.jpg,
							// #VIDEO#3#/v.mp4] becomes [#IMAGE#<small>0, #VIDEO#3#/v.mp4].
							if (!mBigImagePath.contains(imgPath) && !imgPath.startsWith(SIGN_VIDEO)) { // 没有选择大图,是图片,就压缩
								Bitmap bit = UBitmap.getThumbnailBitmap(imgPath.substring(SIGN_IMG.length()), 480f, 800f);
								String imageCachePath = BasePath.getSDImageSmallPath() + pathName;
								UBitmap.saveFile(bit, imageCachePath, mActivity);
								pathName++;
								result.add(SIGN_IMG + imageCachePath);
							} else {
								result.add(imgPath);
							}
							mDialog.setProgress(progress);
						}
						return result;
					}

					@Override
					protected void onPostExecute(ArrayList<String> result) {
						if (result != null) {
							// The compressed paths replace the adapter's choice so setdata reads
							// them.
							mAdapter.setChoosed(result);
							setdata();
						}
					}
				}.execute();
			}
		} else {
			setdata();
		}
	}

	private void setdata() {
		ArrayList<String> imagePath = new ArrayList<String>(10);
		ArrayList<String> videoPath = new ArrayList<String>(10);
		ArrayList<String> bigPath = new ArrayList<String>(10);

		// Strips the tags to get real paths; big images stay in the chosen list as well, so they
		// appear under both the image key and the big key.
		for (String path : mAdapter.getChoosed()) {
			if (path.startsWith(SIGN_IMG)) {
				String realPath = path.substring(SIGN_IMG.length());
				imagePath.add(realPath);
			} else {
				// The search starts after the leading marker, so it finds the '#' after the id,
				// e.g. "#VIDEO#17#/sdcard/v.mp4" yields "/sdcard/v.mp4".
				int index = path.indexOf("#", SIGN_VIDEO.length());
				String realPath = path.substring(index + 1);
				videoPath.add(realPath);
			}
		}

		for (String path : mBigImagePath) {
			if (path.startsWith(SIGN_IMG)) {
				String realPath = path.substring(SIGN_IMG.length());
				bigPath.add(realPath);
			}
		}

		Intent intent = new Intent();
		intent.putExtra(SIGN_BIG, bigPath);
		intent.putExtra(SIGN_IMG, imagePath);
		intent.putExtra(SIGN_VIDEO, videoPath);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PREVIEW) {
			ArrayList<String> choosedList = data.getStringArrayListExtra("choosed_Image");
			if (choosedList != null) {
				mAdapter.setChoosed(choosedList);
			}
			ArrayList<String> bigList = data.getStringArrayListExtra("big_image");
			// The big list is replaced wholesale and stays empty if the preview returned none.
			mBigImagePath.clear();
			if (bigList != null) {
				mBigImagePath.addAll(bigList);
			}

			// RESULT_FINISH from the preview finishes at once and skips compression.
			if (resultCode == PreviewActivity.RESULT_FINISH) {
				setResult(true);
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			// A camera shot returns at once as the only image, uncompressed, with empty big and
			// video lists.
			if (resultCode == RESULT_OK) { // 选择图片返回
				String mImageCachePath = data.getStringExtra("Image_Cache_Path");
				ArrayList<String> pathList = new ArrayList<String>();
				pathList.add(mImageCachePath);

				Intent intent = new Intent();
				intent.putExtra(SIGN_IMG, pathList);
				intent.putExtra(SIGN_BIG, new ArrayList<String>(0));
				intent.putExtra(SIGN_VIDEO, new ArrayList<String>(0));
				setResult(RESULT_OK, intent);
				finish();
			}
		} else if (requestCode == REQUEST_TAKE_VEDIO && resultCode == RESULT_OK) {
			try {
				Uri vedioUri = data.getData();
				Cursor cursor = this.getContentResolver().query(vedioUri, null, null, null, null);
				try {
					// If the returned video URI has no row, nothing is returned and the screen
					// stays open.
					if (cursor.moveToNext()) {
						String strVideoPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
						ArrayList<String> pathList = new ArrayList<String>();
						pathList.add(strVideoPath);

						Intent intent = new Intent();
						intent.putExtra(SIGN_VIDEO, pathList);
						intent.putExtra(SIGN_BIG, new ArrayList<String>(0));
						intent.putExtra(SIGN_IMG, new ArrayList<String>(0));
						setResult(RESULT_OK, intent);
						finish();
					}
				} finally {
					cursor.close();
				}
			} catch (Exception ex) {
				// Any failure reading the recorded video is printed and the screen stays open.
				ex.printStackTrace();
			}
		}
	}
}
