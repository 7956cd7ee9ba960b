/*
 * Builds a photo-picker screen entirely in code: a black vertical layout holds a title bar with
 * back, title and send, then a center frame where a three-column grid, a dim shade overlay and a
 * translucent bottom bar are stacked. Work is split between two handlers, one on a background
 * thread shared by every instance and one on the main looper, which pass each message to the empty
 * hooks backMessage and uiMessage for subclasses to fill in. The adapter reports selection changes
 * through chooseChanged, which keeps the send and preview buttons in step with the chosen count.
 * windowDismiss fades the shade back out.
 */
package com.garvabex.mobile.photo;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.mobile.common.Res;
import com.garvabex.mobile.common.Tools;

/**
 * 选择图片
 */
public class TakephotoBaseAcitiviy extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Created in onCreate before the views, because createCenter hands this same manager to the
	 * grid adapter.
	 */
	protected PhotoManager mPhotoManager;
	protected PhotoGridAdapter mAdapter;

	protected ViewGroup mMainlayout;
	protected ViewGroup mTitleLayout;
	protected Button mBtnBack;
	protected Button mBtnSend;
	protected TextView mTvTitleName;

	protected ViewGroup mCenterLayout;
	protected PhotoGridView mImageGrid;
	protected ImageView mShadeView;
	protected ViewGroup mBottomLayout;
	protected TextView mBtnChooseType;
	protected TextView mBtnPreview;
	/**
	 * Self-reference, used as the Context for every view and as the click listener for the popup
	 * window.
	 */
	protected TakephotoBaseAcitiviy mActivity;

	protected PhotoListWindow mWindow;

	private static final String mBackThreadName = "TakePhotoBackground";
	/**
	 * Static, so every instance of this activity shares one background thread. It is started once,
	 * in the static block below.
	 */
	private static HandlerThread mBackgroundThread = new HandlerThread(
			mBackThreadName);
	/**
	 * Intent extra key for the selection limit. onCreate falls back to 9 when the extra is absent.
	 */
	public static final String MAX_CHOOSE = "MAX_CHOOSED";// 最多选中
	protected int mMaxChoose;

	/**
	 * Non-static inner class, so each instance needs an enclosing activity to create it.
	 */
	public class PhotoListItem {
		public int count;
		public String id;
		public String path;
		public String name;
		public String imgPath;
	}

	static {
		// Runs at class load, before any instance field initializer calls getLooper on this
		// thread.
		mBackgroundThread.start();
	}

	/**
	 * Messages posted here run backMessage on the background thread, so overrides must not touch
	 * views directly.
	 */
	protected Handler mBackgroudHandler = new Handler(
			mBackgroundThread.getLooper()) {
		@Override
		public void handleMessage(Message msg) {
			backMessage(msg);
		};
	};

	/**
	 * Bound to the main looper, so uiMessage overrides may update views.
	 */
	protected Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			uiMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mPhotoManager = new PhotoManager();

		// 最多可选数量
		mMaxChoose = getIntent().getIntExtra(MAX_CHOOSE, 9);
		createViews();
	}

	private void createViews() {
		mMainlayout = new LinearLayout(mActivity);
		((LinearLayout) mMainlayout).setOrientation(LinearLayout.VERTICAL);
		setContentView(mMainlayout);
		mMainlayout.setBackgroundColor(Color.BLACK);

		// 头
		createTitle();

		// 图片列表
		createCenter();

		// The bottom bar goes inside mCenterLayout rather than mMainlayout, so it overlays the
		// bottom of the grid instead of taking its own row.
		createBottom();
	}

	private void createTitle() {
		mTitleLayout = new FrameLayout(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Tools.dip2px(mActivity, 50));
		mTitleLayout.setLayoutParams(params);
		mTitleLayout.setBackgroundColor(0xff22292c);
		mMainlayout.addView(mTitleLayout);

		mBtnBack = new Button(mActivity);
		mBtnBack.setBackgroundColor(Color.TRANSPARENT);
		mBtnBack.setText("返回");
		mBtnBack.setTextColor(Color.WHITE);
		mBtnBack.setShadowLayer(1, 1, 1, Color.BLACK);
		LayoutParams bParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		mBtnBack.setLayoutParams(bParams);
		mTitleLayout.addView(mBtnBack);
		mBtnBack.setOnClickListener(this);

		mTvTitleName = new TextView(mActivity);
		mTvTitleName.setTextColor(Color.WHITE);
		mTvTitleName.setText("所有图片");
		mTvTitleName.setShadowLayer(1, 1, 1, Color.BLACK);
		LayoutParams bParams1 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bParams1.gravity = Gravity.CENTER;
		mTvTitleName.setLayoutParams(bParams1);
		mTvTitleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTitleLayout.addView(mTvTitleName);

		mBtnSend = new Button(mActivity);
		mBtnSend.setBackgroundColor(Color.TRANSPARENT);
		mBtnSend.setText("发送");
		mBtnSend.setTextColor(Color.WHITE);
		mBtnSend.setShadowLayer(1, 1, 1, Color.BLACK);
		// Stays disabled until chooseChanged sees at least one chosen photo.
		mBtnSend.setEnabled(false);
		LayoutParams bParams2 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bParams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		mBtnSend.setLayoutParams(bParams2);
		mTitleLayout.addView(mBtnSend);
		mBtnSend.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void createCenter() {
		mCenterLayout = new FrameLayout(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mCenterLayout.setLayoutParams(params);
		mMainlayout.addView(mCenterLayout);

		mImageGrid = new PhotoGridView(mActivity);
		mImageGrid.setNumColumns(3);
		// The 2dp gap is used for both the cell spacing and the outer padding, so the edges match
		// the gutters.
		int gap = Tools.dip2px(mActivity, 2);
		mImageGrid.setHorizontalSpacing(gap);
		mImageGrid.setVerticalSpacing(gap);
		LayoutParams gParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mImageGrid.setLayoutParams(gParams);
		mImageGrid.setOnItemClickListener(this);
		mAdapter = new PhotoGridAdapter(mActivity, mPhotoManager);
		mAdapter.setMaxChoose(mMaxChoose);
		mImageGrid.setAdapter(mAdapter);
		mImageGrid.setPadding(gap, gap, gap, gap);
		// A transparent selector removes the grid's default press highlight.
		mImageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mCenterLayout.addView(mImageGrid);

		// Added after the grid, so it is drawn on top of it and can dim the whole photo area.
		mShadeView = new ImageView(mActivity);
		LayoutParams gParams1 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mShadeView.setLayoutParams(gParams1);
		mShadeView.setFocusable(false);
		// Before Honeycomb, View.setAlpha is not available, so the shade is simply a transparent
		// drawable. On newer versions it holds a dark translucent color with the view's alpha at
		// 0, ready to be animated.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mShadeView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		} else {
			mShadeView.setImageDrawable(new ColorDrawable(0xe0000000));
			mShadeView.setAlpha(0f);
		}
		mCenterLayout.addView(mShadeView);
	}

	private void createBottom() {
		mBottomLayout = new FrameLayout(mActivity);
		LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, Tools.dip2px(mActivity,
						45));
		// Gravity applies because the parent, mCenterLayout, is a FrameLayout; it pins the 45dp
		// bar to the bottom of the grid.
		params.gravity = Gravity.BOTTOM;
		mBottomLayout.setLayoutParams(params);
		mBottomLayout.setBackgroundColor(0x8022292c);
		mCenterLayout.addView(mBottomLayout);

		FrameLayout typeLayout = new FrameLayout(mActivity);
		LayoutParams params1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER_VERTICAL;
		typeLayout.setLayoutParams(params1);

		mBtnChooseType = new TextView(mActivity);
		mBtnChooseType.setBackgroundColor(Color.TRANSPARENT);
		mBtnChooseType.setText("所有图片");
		mBtnChooseType.setTextColor(Color.WHITE);
		mBtnChooseType.setGravity(Gravity.CENTER);
		mBtnChooseType.setShadowLayer(1, 1, 1, Color.BLACK);
		LayoutParams bParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		mBtnChooseType.setLayoutParams(bParams);
		typeLayout.addView(mBtnChooseType);

		int padding = Tools.dip2px(mActivity, 10);
		// The right padding is doubled to leave room for the icon placed at the bottom-right of
		// typeLayout.
		mBtnChooseType.setPadding(padding, padding, padding * 2, padding);

		mBottomLayout.addView(typeLayout);

		mBtnChooseType.setOnClickListener(this);
		ImageView img = new ImageView(mActivity);
		Res.setImageResource(img, "ui_ptoto_types");
		LayoutParams params2 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		params2.bottomMargin = Tools.dip2px(mActivity, 5);
		img.setLayoutParams(params2);
		typeLayout.addView(img);

		mBtnPreview = new TextView(mActivity);
		mBtnPreview.setBackgroundColor(Color.TRANSPARENT);
		mBtnPreview.setText("预览");
		mBtnPreview.setTextColor(Color.WHITE);
		// Disabled until something is chosen, like the send button.
		mBtnPreview.setEnabled(false);
		LayoutParams bParams1 = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bParams1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		mBtnPreview.setLayoutParams(bParams1);
		mBottomLayout.addView(mBtnPreview);
		mBtnPreview.setPadding(padding, padding, padding, padding);
		mBtnPreview.setOnClickListener(this);
		mBtnPreview.setShadowLayer(1, 1, 1, Color.BLACK);

		mWindow = new PhotoListWindow(mActivity);
		// Item clicks in the popup list go to this activity's onItemClick, the same method that
		// handles grid clicks.
		mWindow.setOnItemClickListener(mActivity);
	}

	// 后台进程,子类重写
	protected void backMessage(Message msg) {
	}

	// UI进程,子类重写
	protected void uiMessage(Message msg) {
	}

	// 列表点击
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View v) {
		// Only the back button acts here. Send, preview and the type label are registered with
		// this listener but do nothing unless a subclass handles them.
		if (v == mBtnBack) {
			finish();
		}
	}

	// 被选中变化
	public void chooseChanged() {
		// With nothing chosen, both buttons are disabled and reset to plain white labels.
		// Otherwise, for example with 2 chosen and a limit of 9, they read "发送(2/9)" and "预览(2)"
		// in blue.
		if (mAdapter.getChoosed().size() < 1) {
			mBtnSend.setEnabled(false);
			mBtnSend.setText("发送");
			mBtnPreview.setEnabled(false);
			mBtnPreview.setText("预览");
			mBtnSend.setTextColor(Color.WHITE);
			mBtnPreview.setTextColor(Color.WHITE);
		} else {
			mBtnSend.setEnabled(true);
			mBtnPreview.setEnabled(true);
			mBtnSend.setText("发送(" + mAdapter.getChoosed().size() + "/"
					+ mMaxChoose + ")");
			mBtnPreview.setText("预览(" + mAdapter.getChoosed().size() + ")");
			mBtnSend.setTextColor(0xff0191e8);
			mBtnPreview.setTextColor(0xff0191e8);
		}
	}

	@SuppressLint("NewApi")
	public void windowDismiss() {
		// Matches createCenter's version split. Older devices swap in a transparent drawable;
		// newer ones animate the view's alpha to 0 over 200ms.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mShadeView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		} else {
			ObjectAnimator anm = ObjectAnimator.ofFloat(mShadeView, "alpha",
					0.0f);
			anm.setDuration(200);
			anm.start();
		}
	}
}
