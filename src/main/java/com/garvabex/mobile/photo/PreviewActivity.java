/*
 * Shows a swipeable full-screen preview of media paths passed in by intent, where each entry
 * carries a SIGN_IMG or SIGN_VIDEO prefix, and lets the user tick entries into a chosen list and a
 * separate original-size list. The view tree is built in code. Page changes sync the two
 * checkboxes and the size label with the current entry, and each click updates the lists and the
 * send button count. Both lists go back to the caller through onBackPressed, with RESULT_OK for
 * back or RESULT_FINISH for send. Before returning, send writes downscaled copies of chosen images
 * that are not marked original, using a background task.
 */
package com.garvabex.mobile.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvabex.mobile.common.BasePath;
import com.garvabex.mobile.common.Res;
import com.garvabex.mobile.common.Tools;
import com.garvabex.mobile.common.UBitmap;
import com.garvabex.mobile.photo.view.OnClickCallBack;
import com.garvabex.mobile.photo.view.PhotoView;
import com.garvabex.mobile.view.welcome.WelcomeView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class PreviewActivity extends Activity implements View.OnClickListener {
	public static final String TAG_CHOOSED = "choosed_Image";
	public static final String TAG_SHOW = "show_Image";
	public static final String TAG_BIG = "big_image";
	public static final String TAG_START = "start_position";
	/**
	 * Prefix on image paths; it is cut off with substring(SIGN_IMG.length()) before the file is
	 * read or loaded.
	 */
	public static final String SIGN_IMG = "#IMAGE#";
	/**
	 * Prefix on video entries. These pages show a video tag and hide the original-size controls,
	 * and send passes them on unscaled.
	 */
	public static final String SIGN_VIDEO = "#VIDEO#";
	/**
	 * Result code set only by the send button; back uses RESULT_OK.
	 */
	public static final int RESULT_FINISH = 16;
	/**
	 * Replaced in onCreate by the intent's list, so these initial lists only exist until then.
	 */
	public ArrayList<String> mShowList = new ArrayList<String>();
	public ArrayList<String> mChoosedList = new ArrayList<String>(9);
	/**
	 * Pool of page views reused by getPagerView; it grows only when every pooled view is attached
	 * to the pager.
	 */
	private ArrayList<PagerItemView> mPagerList = new ArrayList<PreviewActivity.PagerItemView>(3);
	/**
	 * Paths to send at original size; the click handling adds a path here only while it is also in
	 * mChoosedList.
	 */
	private ArrayList<String> mBigImage = new ArrayList<String>();

	protected PreviewActivity mActivity;
	protected FrameLayout mMainLayout, mTitleLayout, mBottomLayout;
	protected WelcomeView mViewPager;
	protected Button mBtnBack, mBtnSend;
	protected TextView mTvTitleName, mTvPicSize;
	protected ImageCheckbox mRightCheck, mLeftCheck;
	protected LinearLayout mBottomLeft;
	private SamplePagerAdapter mAdapter;
	private PhotoManager mPhotoManager;
	/**
	 * Result handed to setResult in onBackPressed.
	 */
	private int mResult = RESULT_OK;
	private int mCurPosition, mMaxChoose;
	/**
	 * True while the title and bottom bars are hidden; toggled by a single tap and by
	 * onSizeChanged on page views.
	 */
	private boolean isFullScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity = this;
		mPhotoManager = new PhotoManager();
		// Views are built before the intent is read, so the title and checkboxes exist when the
		// title text and onPageSelected run below.
		setContentView(createViews());

		Intent intent = getIntent();
		mShowList = intent.getStringArrayListExtra(TAG_SHOW);
		mChoosedList = intent.getStringArrayListExtra(TAG_CHOOSED);
		mBigImage = intent.getStringArrayListExtra(TAG_BIG);
		mCurPosition = intent.getIntExtra(TAG_START, 0);
		mMaxChoose = intent.getIntExtra("MAX_CHOOSED", 9);

		// For example, start position 2 with five entries gives "3/5".
		mTvTitleName.setText((mCurPosition + 1) + "/" + mShowList.size());

		mAdapter = new SamplePagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.hidePoints(true);
		mViewPager.getViewPager().setCurrentItem(mCurPosition);
		// Position 0 is pushed to the listener by hand so the checkboxes and size label match the
		// first entry.
		if (mCurPosition == 0) {
			mPageChandedListener.onPageSelected(0);
		}
		// Shows the count of entries that arrived already chosen.
		resetSendBtn();
	}

	private View createViews() {
		mMainLayout = new FrameLayout(mActivity);
		mMainLayout.setBackgroundColor(0xff000000);
		// The add order sets drawing order: the pager is at the back and both bars lie over it.
		mMainLayout.addView(initViewPager());// 图片区域
		mMainLayout.addView(initTitle());// 头
		mMainLayout.addView(initBottom());// 底
		return mMainLayout;
	}

	private View initBottom() {
		mBottomLayout = new FrameLayout(mActivity);
		// A 45dp bar pinned to the bottom, over the pager.
		LayoutParams fParams = new LayoutParams(LayoutParams.MATCH_PARENT, Tools.dip2px(mActivity, 45));
		fParams.gravity = Gravity.BOTTOM;
		mBottomLayout.setLayoutParams(fParams);
		mBottomLayout.setBackgroundColor(0xEF22292C);
		
		// Left group: the original-size checkbox and its size label; onPageSelected hides it on
		// video pages.
		mBottomLeft = new LinearLayout(mActivity);
		LayoutParams fParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fParams1.gravity = Gravity.LEFT;
		mBottomLeft.setOrientation(LinearLayout.HORIZONTAL);
		mBottomLeft.setLayoutParams(fParams1);
		mBottomLeft.setGravity(Gravity.CENTER_VERTICAL);
		mLeftCheck = new ImageCheckbox(mActivity);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mLeftCheck.setLayoutParams(params);
		mLeftCheck.setOnClickListener(mActivity);
		mLeftCheck.setStateDrable(new String[] { "ui_checkbox_normal_02", "ui_checkbox_checked_02" });
		int padding = Tools.dip2px(mActivity, 5);
		// 5dp at the sides and 10dp above and below widen the touch area around the checkbox.
		mLeftCheck.setPadding(padding, padding*2, padding, padding*2);
		mBottomLeft.addView(mLeftCheck);
		mTvPicSize = new TextView(mActivity);
		mTvPicSize.setTextColor(Color.WHITE);
		mTvPicSize.setText("原图");
	    mTvPicSize.setShadowLayer(1, 1, 1, 0xff000000);
		mBottomLeft.addView(mTvPicSize);
		
		// Right group: the checkbox that chooses the current entry.
		LinearLayout rightLayout = new LinearLayout(mActivity);
		LayoutParams fParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fParams2.gravity = Gravity.RIGHT;
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout.setLayoutParams(fParams2);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		mRightCheck = new ImageCheckbox(mActivity);
		android.widget.LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mRightCheck.setLayoutParams(params1);
		mRightCheck.setOnClickListener(mActivity);
		mRightCheck.setStateDrable(new String[] { "ui_checkbox_normal_02", "ui_checkbox_checked_02" });
		mRightCheck.setPadding(padding, padding*2, padding, padding*2);
		rightLayout.addView(mRightCheck);
		TextView choose = new TextView(mActivity);
		choose.setTextColor(Color.WHITE);
		choose.setText("选择");
		choose.setShadowLayer(1, 1, 1, 0xff000000);
		rightLayout.addView(choose);
		mBottomLayout.addView(mBottomLeft);
		mBottomLayout.addView(rightLayout);
		mBottomLayout.setPadding(padding, 0, padding, 0);
		return mBottomLayout;
	}

	private View initViewPager() {
		mViewPager = new WelcomeView(mActivity);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(params);
		mViewPager.setOnPageChangeListener(mPageChandedListener);
		return mViewPager;
	}

	private View initTitle() {
		mTitleLayout = new FrameLayout(mActivity);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Tools.dip2px(mActivity, 50));
		params.gravity = Gravity.TOP;
		mTitleLayout.setLayoutParams(params);
		mTitleLayout.setBackgroundColor(0xEF22292C);

		mBtnBack = new Button(mActivity);
		mBtnBack.setBackgroundColor(Color.TRANSPARENT);
		mBtnBack.setText("返回");
		mBtnBack.setTextColor(Color.WHITE);
	    mBtnBack.setShadowLayer(1, 1, 1, 0xff000000);
		LayoutParams bParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		mBtnBack.setLayoutParams(bParams);
		mTitleLayout.addView(mBtnBack);
		mBtnBack.setOnClickListener(this);

		mTvTitleName = new TextView(mActivity);
		mTvTitleName.setTextColor(Color.WHITE);
		mTvTitleName.setText("所有图片");
        mTvTitleName.setShadowLayer(1, 1, 1,0xff000000);
		LayoutParams bParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bParams1.gravity = Gravity.CENTER;
		mTvTitleName.setLayoutParams(bParams1);
		mTvTitleName.getPaint().setFakeBoldText(true);
		mTvTitleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTitleLayout.addView(mTvTitleName);

		mBtnSend = new Button(mActivity);
		mBtnSend.setBackgroundColor(Color.TRANSPARENT);
		mBtnSend.setText("发送");
		mBtnSend.setTextColor(Color.WHITE);
	    mBtnSend.setShadowLayer(1, 1, 1, 0xff000000);
		LayoutParams bParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		mBtnSend.setLayoutParams(bParams2);
		mTitleLayout.addView(mBtnSend);
		mBtnSend.setOnClickListener(this);

		return mTitleLayout;
	}

	@Override
	public void onClick(View v) {
		// Back returns RESULT_OK, so it still returns both lists. Send returns
		// RESULT_FINISH instead.
		if (v == mBtnBack) {
			mResult = RESULT_OK;
			onBackPressed();
		} else if (v == mBtnSend) {
			mResult = RESULT_FINISH;
			// With nothing ticked, send takes the current entry, so the returned list holds at
			// least one path.
			if (mChoosedList.size() == 0) {
				mChoosedList.add(mShowList.get(mCurPosition));
			}
			final HintDialog dialog = new HintDialog(mActivity);
			dialog.loadWaitingLayout();
			dialog.showWaiting();
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					// Counter restarts at 0 on every send, so cache files are named by index: the
					// first scaled image goes to the small-image path plus "0", the next to "1",
					// and so on.
					int pathName = 0;
					ArrayList<String> result = new ArrayList<String>();
					dialog.setMax(mChoosedList.size());
					int progress = 0;
					for (String imgPath : mChoosedList) {
						progress++;
						// Entries marked original and videos are kept as they are. Other entries
						// are scaled to fit 480x800, saved, and replaced by SIGN_IMG plus the
						// cache path.
						if (mBigImage.contains(imgPath) || imgPath.startsWith(SIGN_VIDEO)) {
							result.add(imgPath);
						} else {
							Bitmap bit = UBitmap.getThumbnailBitmap(imgPath.substring(SIGN_IMG.length()), 480, 800);
							String imageCachePath = BasePath.getSDImageSmallPath() + pathName;
							UBitmap.saveFile(bit, imageCachePath, mActivity);
							pathName++;
							result.add(SIGN_IMG + imageCachePath);
						}
						dialog.setProgress(progress);
					}
					// The list is refilled in place so onBackPressed returns the converted paths;
					// mBigImage is not changed here.
					mChoosedList.clear();
					mChoosedList.addAll(result);
					return null;
				}

				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// Returns through onBackPressed with mResult already RESULT_FINISH.
					onBackPressed();
				}
			}.execute();
		} else if (v == mRightCheck) {
			String path = mShowList.get(mCurPosition);
			if (mChoosedList.contains(path)) {
				// Unchoosing an entry also drops its original-size mark, so every path in
				// mBigImage stays in mChoosedList.
				mChoosedList.remove(path);
				mRightCheck.setChecked(false);
				if (mBigImage.contains(path)) {
					mBigImage.remove(path);
					mLeftCheck.setChecked(false);
				}
			} else {
				if (mChoosedList.size() >= mMaxChoose) {
					// In single-choice mode the new entry replaces the old choice, and original
					// marks are cleared, instead of hitting the limit.
					if (mMaxChoose == 1) {
						mBigImage.clear();
						mChoosedList.clear();
						mChoosedList.add(path);
						mRightCheck.setChecked(true);
					} else {
						// With a larger limit the click is refused with a toast and the box is
						// unticked.
						Toast.makeText(mActivity, "最多能选" + mMaxChoose + "张图片！", 300).show();
						((ImageCheckbox) v).setChecked(false);
					}
				} else {
					mChoosedList.add(path);
					mRightCheck.setChecked(true);
				}
			}
			resetSendBtn();
		} else if (v == mLeftCheck) {
			String path = mShowList.get(mCurPosition);
			// Ticking original size also chooses the entry. Unticking only clears the size mark
			// and keeps the choice.
			if (mBigImage.contains(path)) {
				mBigImage.remove(path);
				mLeftCheck.setChecked(false);
				reserImageSize(null);
			} else {
				// The entry is already counted, so marking it original needs no limit check.
				if (mChoosedList.contains(path)) {
					mBigImage.add(path);
					mRightCheck.setChecked(true);
					mLeftCheck.setChecked(true);
					reserImageSize(path);
				} else {
					// The same limit rule as the right checkbox, except that both boxes and the
					// size label are reset on refusal.
					if (mChoosedList.size() >= mMaxChoose) {
						if (mMaxChoose == 1) {
							mBigImage.clear();
							mChoosedList.clear();
							mBigImage.add(path);
							mChoosedList.add(path);
							mRightCheck.setChecked(true);
							mLeftCheck.setChecked(true);
							reserImageSize(path);
						} else {
							Toast.makeText(mActivity, "最多能选" + mMaxChoose + "张图片！", 300).show();
							mRightCheck.setChecked(false);
							mLeftCheck.setChecked(false);
							reserImageSize(null);
						}
					} else {
						mBigImage.add(path);
						mChoosedList.add(path);
						mRightCheck.setChecked(true);
						mLeftCheck.setChecked(true);
						reserImageSize(path);
					}
				}
			}
			resetSendBtn();
		}
	}
	
	/**
	 * For example, two chosen with a limit of nine reads "发送(2/9)" in blue; with none, the plain
	 * white label returns.
	 */
	private void resetSendBtn(){
		if(mChoosedList.size() < 1){
			mBtnSend.setText("发送");
			mBtnSend.setTextColor(Color.WHITE);
		}else{
			mBtnSend.setText("发送("+ mChoosedList.size()+"/"+mMaxChoose+")");
			mBtnSend.setTextColor(0xFF0191E8);
		}
	}

	/**
	 * A null or empty path resets the label. A size is added only for an image entry whose file
	 * exists and is not a directory.
	 */
	private void reserImageSize(String path) {
		if (TextUtils.isEmpty(path)) {
			mTvPicSize.setText("原图");
			return;
		}
		if(path.startsWith(SIGN_IMG)){
			String realPath = path.substring(SIGN_IMG.length());
			
			File file = new File(realPath);
			if (file != null && !file.isDirectory() && file.exists()) {
				FileInputStream fis = null;
				long filesize = 0;
				try {
					fis = new FileInputStream(file);
					// The size is read with available() on a freshly opened stream; any exception
					// leaves it 0, which shows as 0.00KB.
					filesize = fis.available();
					fis.close();
				} catch (Exception e) {
				}
				// For example, 1,572,864 bytes is 1536 KB, which is above 1024, so it shows
				// 1.50MB; 512,000 bytes shows 500.00KB.
				double sizek = filesize / 1024.0;
				if(sizek > 1024){
					mTvPicSize.setText(String.format("原图(%.2fMB)", (sizek/1024)));
				}else{
					mTvPicSize.setText(String.format("原图(%.2fKB)", sizek));
				}
			}
		}else{
			mTvPicSize.setText("原图");
		}
	}

	/**
	 * Both the back button and the system back key end here, so the caller always gets both lists
	 * with the current mResult.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(TAG_CHOOSED, mChoosedList);
		intent.putStringArrayListExtra(TAG_BIG, mBigImage);
		setResult(mResult, intent);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the photo manager created in onCreate.
		mPhotoManager.destroy();
	}

	private ViewPager.OnPageChangeListener mPageChandedListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// With no entries there is nothing to index, so the bars keep their current state.
			if (mShowList.size() == 0)
				return;
			mCurPosition = position;
			if (mTvTitleName != null) {
				mTvTitleName.setText((mCurPosition + 1) + "/" + mShowList.size());
			}
			String path = mShowList.get(mCurPosition);
			if (mChoosedList.contains(path)) {
				mRightCheck.setChecked(true);
			} else {
				mRightCheck.setChecked(false);
			}
			// Original size applies only to images, so video pages hide the whole left group.
			if(path.startsWith(SIGN_VIDEO)){
				mBottomLeft.setVisibility(View.GONE);
			}else{
				mBottomLeft.setVisibility(View.VISIBLE);
				if (mBigImage.contains(path)) {
					mLeftCheck.setChecked(true);
					reserImageSize(path);
				} else {
					mLeftCheck.setChecked(false);
					reserImageSize(null);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Supplies one page per entry in mShowList, taking page views from the mPagerList pool.
	 */
	class SamplePagerAdapter extends WelcomeView.WelcomeAdapter {
		@Override
		public int getCount() {
			return mShowList.size();
		}

		/** 复用未挂载的页面 View */
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PagerItemView photoView = getPagerView();
			int[] screen = Tools.getScreen(mActivity);
			// Width is capped at 480, and a capped width pairs with 800 for height. A 720x1280
			// screen gives 480x800, and a 320x480 screen keeps 320x480.
			int width = screen[0] > 480 ? 480 : screen[0];
			int height = width == 480 ? 800 : screen[1];
			String imgPath = mShowList.get(position);
			if(imgPath.startsWith(SIGN_IMG)){//图片
				photoView.setVideoTagVisible(false);
				String realPath = imgPath.substring(SIGN_IMG.length());
				mPhotoManager.loadLocalImage(photoView.getImageView(), realPath, width, height, photoView.getProgressBar());
			}else{//视频
				photoView.setVideoTagVisible(true);
				mPhotoManager.loadLocalImage(photoView.getImageView(), imgPath, width,
						height, photoView.getProgressBar());
			}
			container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		private PagerItemView getPagerView() {
			// A view with no parent has been detached by destroyItem and can take a new position.
			for (PagerItemView item : mPagerList) {
				if (item.getParent() == null)
					return item;
			}
			PagerItemView item = new PagerItemView(mActivity);
			mPagerList.add(item);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching is what frees the view for reuse by getPagerView.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getBackgroundID() {
			return Res.getStringID(mActivity, "welcome_image_bg");
		}

		@Override
		public View getSkipView() {
			return null;
		}
	}

	/**
	 * One pager page: a centred progress bar, the zoomable photo over it, and a centred video tag
	 * shown only for video entries.
	 */
	public class PagerItemView extends FrameLayout implements OnClickCallBack {
		private ProgressBar progress;
		private PhotoView photoView;
		private Context mContext;
		private ImageView mVideoTag;

		public PagerItemView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		public PagerItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public PagerItemView(Context context) {
			super(context);
			init();
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// A zero old size means first layout and is skipped. After that, a taller view means
			// the bars are gone, and a shorter one means they are back.
			if (oldw * oldh != 0) {
				if (h > oldh) {
					isFullScreen = true;
				}else if(h < oldh){
					isFullScreen = false;
				}
			}
		}

		@SuppressLint("NewApi")
		private void init() {
			mContext = getContext();

			progress = new ProgressBar(mContext);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			progress.setLayoutParams(params);
			// View.setAlpha exists only from API 11, so older devices keep the bar opaque.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				progress.setAlpha(0.5f);
			}
			addView(progress);

			photoView = new PhotoView(mContext);
			LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			photoView.setLayoutParams(params1);
			photoView.setBackgroundColor(0x0);
			photoView.setOnClickCallBack(this);
			// Takes the same resource id that the adapter's getBackgroundID returns.
			photoView.setId(Res.getStringID(mActivity, "welcome_image_bg"));
			addView(photoView);
			
			mVideoTag = new ImageView(mContext);
			LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER;
			mVideoTag.setLayoutParams(params2);
			Res.setImageResource(mVideoTag, "ui_photo_video_small");
			mVideoTag.setVisibility(GONE);
			addView(mVideoTag);
		}
		
		public void setVideoTagVisible(boolean visible){
			if(visible){
				mVideoTag.setVisibility(VISIBLE);
			}else{
				mVideoTag.setVisibility(GONE);
			}
		}

		public PhotoView getImageView() {
			return photoView;
		}

		public ProgressBar getProgressBar() {
			return progress;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A tap on a video page opens the file in an external viewer; on an image page it
			// toggles full screen.
			if(mVideoTag.getVisibility() == View.VISIBLE){
				String path = mShowList.get(mCurPosition);
				// The file path starts after the first "#" past the prefix, so "#VIDEO#x#/a.mp4"
				// searches from index 7, finds "#" at 8, and yields "/a.mp4".
				int index = path.indexOf("#", SIGN_VIDEO.length());
				String realPath = path.substring(index+1); 
				Uri uri = Uri.parse(realPath);  
                Intent intent = new Intent(Intent.ACTION_VIEW);  
                intent.setDataAndType(uri, "video/mp4");  
                startActivity(intent);  
			}else{
				// Full screen sets the window flag and hides both bars together; the other branch
				// undoes both.
				if (isFullScreen) {
					PreviewActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					mTitleLayout.setVisibility(View.VISIBLE);
					mBottomLayout.setVisibility(View.VISIBLE);
					isFullScreen = false;
				} else {
					PreviewActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					mTitleLayout.setVisibility(View.GONE);
					mBottomLayout.setVisibility(View.GONE);
					isFullScreen = true;
				}
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent ev) {
			return false;
		}
	}
}
