/*
 * Shows pages in a full-screen pager, with a row of indicator dots and an optional skip control
 * laid over its bottom edge. setAdapter and notifyDataSetChanged build one dot per page and set
 * mCurPosition. Each page selection in the inner pager updates mCurPosition, redraws the dots
 * through pageChanged, and is then forwarded to any listener set on this view. With a
 * WelcomeAdapter, the adapter also supplies the skip view, and the inner pager shifts a background
 * view inside each page by an offset tied to the scroll position.
 */
package com.garvabex.mobile.view.welcome;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.garvabex.mobile.common.Tools;

public class WelcomeView extends FrameLayout {

	private MyViewPager mViewPager;// 滚动视图
	private LinearLayout mPointLayout;// 点点的布局
	private PagerAdapter mAdapter;
	/**
	 * Dot diameter in pixels (14 dp), which is also the dot row's height, so initScreen, which
	 * sets it, must run before initPoints and createPoint.
	 */
	private int mPointRadius;// 点点的大小(px)
	/**
	 * Receives each pager callback after this view has handled it; null means nobody is told.
	 */
	private android.support.v4.view.ViewPager.OnPageChangeListener mHoldOnPageChangeListener;
	private boolean hidePoint;// 是否隐藏点点
	private Context mContext;
	private int mScreenWidth, mScreenHeight, mBarHeight;
	private FrameLayout mSkipLayout;
	private int mCurPosition;// 当前的位置

	public WelcomeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public WelcomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public WelcomeView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Order matters: initScreen supplies mPointRadius for the dot row, and the FrameLayout draws
	 * children in the order added, so the dots and the skip container sit above the pager.
	 */
	private void initView() {
		mContext = getContext();
		initScreen();
		initViewPager();
		initPoints();
		initSkip();
	}

	private void initSkip() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		params.bottomMargin = Tools.dip2px(mContext, 10);
		mSkipLayout = new FrameLayout(mContext);
		mSkipLayout.setLayoutParams(params);
		addView(mSkipLayout);
		// Stays hidden until pageChanged finds at least one page and the current page is not the
		// last.
		mSkipLayout.setVisibility(View.GONE);
	}

	private void initPoints() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				mPointRadius);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.bottomMargin = Tools.dip2px(mContext, 20);
		mPointLayout = new LinearLayout(mContext);
		mPointLayout.setOrientation(LinearLayout.HORIZONTAL);
		mPointLayout.setLayoutParams(params);
		addView(mPointLayout);

	}

	/**
	 * Marks the current dot by disabling it, which switches its drawable to black, and enables the
	 * rest, which show gray. The skip container shows on every page but the last: with 3 pages,
	 * position 1 shows it and position 2 hides it. A position outside the dot range leaves
	 * everything unchanged.
	 */
	private void pageChanged() {
		int pointNum = mPointLayout.getChildCount();
		if (mCurPosition < 0 || mCurPosition >= pointNum)return;
		if (pointNum != 0) {
			mSkipLayout.setVisibility(View.VISIBLE);
			mPointLayout.setVisibility(hidePoint ? View.GONE : View.VISIBLE);
			View child;
			for (int i = 0; i < pointNum; i++) {
				child = mPointLayout.getChildAt(i);
				if (i == mCurPosition) {
					child.setEnabled(false);
				} else {
					child.setEnabled(true);
				}
			}
			if (mCurPosition == pointNum - 1) {
				mSkipLayout.setVisibility(View.GONE);
			}
		} else {
			mSkipLayout.setVisibility(View.GONE);
			mPointLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Each dot holds a state list, gray while enabled and black while disabled, so pageChanged
	 * only has to toggle the enabled state.
	 */
	private ImageView createPoint() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mPointRadius, mPointRadius);
		params.leftMargin = Tools.dip2px(mContext, 2);
		params.rightMargin = Tools.dip2px(mContext, 2);
		ImageView img = new ImageView(mContext);
		img.setScaleType(ScaleType.CENTER_INSIDE);
		img.setLayoutParams(params);
		Drawable enDrable = new BitmapDrawable(
				createPointBitmap(Color.GRAY));
		Drawable disDrable = new BitmapDrawable(
				createPointBitmap(Color.BLACK));
		StateListDrawable sd = new StateListDrawable();
		sd.addState(new int[] { android.R.attr.state_enabled }, enDrable);
		sd.addState(new int[] { -android.R.attr.state_enabled }, disDrable);
		img.setImageDrawable(sd);
		img.setEnabled(true);
		return img;
	}

	/**
	 * Draws an anti-aliased filled circle touching all four edges of a square bitmap; with a 28 px
	 * diameter the center is (14, 14) and the radius is 14.
	 */
	private Bitmap createPointBitmap(int color) {
		Bitmap bitmap = Bitmap.createBitmap(mPointRadius, mPointRadius,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);
		canvas.drawCircle(mPointRadius / 2, mPointRadius / 2, mPointRadius / 2,
				paint);
		return bitmap;
	}

	private void initViewPager() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mViewPager = new MyViewPager(mContext);
		mViewPager.setLayoutParams(params);
		mViewPager.setOverScrollMode(OVER_SCROLL_NEVER);
		// The pager reports to the internal listener, so the dots update before the external
		// listener hears of the change.
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		addView(mViewPager);
	}

	private void initScreen() {
		int resourceId = Resources.getSystem().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId == 0) {
			mBarHeight = 40;
		} else {
			mBarHeight = Resources.getSystem().getDimensionPixelSize(resourceId);
		}
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
		mPointRadius = Tools.dip2px(mContext, 14);
	}

	public void setOnPageChangeListener(
			android.support.v4.view.ViewPager.OnPageChangeListener pageListener) {
		this.mHoldOnPageChangeListener = pageListener;
	}

	/**
	 * ViewPager keeps a single page change listener, so setting one on the returned pager would
	 * replace the internal one and stop dot updates; use this view's setOnPageChangeListener
	 * instead.
	 */
	public android.support.v4.view.ViewPager getViewPager() {
		return mViewPager;
	}

	public void hidePoints(boolean hide) {
		hidePoint = hide;
		if (hidePoint) {
			mPointLayout.setVisibility(View.GONE);
		} else {
			mPointLayout.setVisibility(View.VISIBLE);
			pageChanged();
		}
	}

	/**
	 * A null adapter is ignored and the old one is kept. The dots come from getCount at this
	 * moment, so later data changes need notifyDataSetChanged here. The skip view is attached only
	 * when it has no parent, since a view can belong to one parent only.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (adapter == null) return;
		mAdapter = adapter;
		mViewPager.setAdapter(adapter);
		int pointNum = adapter.getCount();
		mPointLayout.removeAllViews();
		for (int i = 0; i < pointNum; i++) {
			mPointLayout.addView(createPoint(), i);
		}
		mSkipLayout.removeAllViews();
		if (mAdapter instanceof WelcomeAdapter) {
			View skipView = ((WelcomeAdapter) mAdapter).getSkipView();
			if (skipView != null && skipView.getParent() == null) {
				mSkipLayout.addView(skipView);
			}
		}
		mCurPosition = 0;
		pageChanged();
	}

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mCurPosition = position;
			pageChanged();
			if (mHoldOnPageChangeListener != null) {
				mHoldOnPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (mHoldOnPageChangeListener != null) {
				mHoldOnPageChangeListener.onPageScrolled(position,
						positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mHoldOnPageChangeListener != null) {
				mHoldOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	public class MyViewPager extends android.support.v4.view.ViewPager {

		private View mCenterView;

		public MyViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MyViewPager(Context context) {
			super(context);
		}

		@Override
		protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
			if (mAdapter instanceof WelcomeAdapter) {
				startCenterAnima(child, drawingTime);
			}
			return super.drawChild(canvas, child, drawingTime);
		}

		/**
		 * left is the page's left edge relative to the visible area, and a page at 0 is remembered
		 * as the center page. With width 1000 and the center page dragged left 300, it gets move
		 * 150. The page entering from the right has left 700, which becomes -300 after subtracting
		 * the width, and gets move 150 - 500 = -350. Dragging right by 300 gives the center page
		 * -150 and the left neighbour (right edge 300) gets 500 - 150 = 350.
		 */
		private void startCenterAnima(View child, long drawingTime) {
			if (mAdapter instanceof WelcomeAdapter) {
				WelcomeAdapter myadapter = (WelcomeAdapter) mAdapter;
				int backgroundID = myadapter.getBackgroundID();
				View view = child.findViewById(backgroundID);
				if (view == null || backgroundID < 1) {
					return;
				}
				int left = child.getLeft() - getScrollX();
				int move = 0;
				if (left == 0) {
					// 第一个View显示时记录它，它会在向前一页和向后一页时频繁显示
					mCenterView = child;
				} else if (left < 0) {
					// 滑动到左边，右边的view显示时
					if (child == mCenterView) {
						// 上一页是中心view
						move = -left / 2;
					} else {
						int right = child.getRight() - getScrollX();
						move = getMeasuredWidth() / 2 - right / 2;
					}
				} else if (left > 0) {
					// 滑动到右边，左边的view显示时
					if (child == mCenterView) {
						// 下一页是中心view
						move = -left / 2;
					} else {
						left -= getMeasuredWidth();
						move = -left / 2 - getMeasuredWidth() / 2;
					}
				}
				// The last applied offset is stored on the background view under the background
				// id, so each frame scrolls only the change: if the last value was 100 and now it
				// is 150, the view scrolls by -50. Android requires that key to be an application
				// resource id.
				int tag = myadapter.getBackgroundID();
				// 获取上一次滚动位移，并减去上一次位移，实现随着滚动，背景也跟着滚动
				if (view.getTag(tag) == null) {
					view.scrollBy(-move, 0);
				} else {
					int lastLeft = (Integer) view.getTag(tag);
					left = move - lastLeft;
					view.scrollBy(-left, 0);
				}
				view.setTag(tag, move);
			}
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent arg0) {
			boolean b = false;
			try {
				// An IllegalArgumentException from the base class is logged and treated as not
				// intercepting.
				b = super.onInterceptTouchEvent(arg0);
			} catch (IllegalArgumentException ex) {
				Log.e("Log_", null, ex);
			}
			return b;
		}
	}

	/**
	 * getBackgroundID names the view inside each page that is shifted during scrolls, and a value
	 * below 1 turns the shift off. getSkipView may return null for no skip control.
	 */
	public abstract static class WelcomeAdapter extends PagerAdapter {
		public abstract int getBackgroundID();

		public abstract View getSkipView();
	}

	/**
	 * Unlike setAdapter, keeps the pager's current item instead of resetting to page 0 before
	 * redrawing the dots.
	 */
	public void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mPointLayout.removeAllViews();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				mPointLayout.addView(createPoint(), i);
			}
			mCurPosition = mViewPager.getCurrentItem();
			pageChanged();
		}
	}
}
