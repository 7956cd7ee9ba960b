/*
 * Builds an activity's page skeleton in code, without a layout file. The root is a vertical
 * LinearLayout holding a fixed-height title bar, a center FrameLayout that takes the leftover
 * height, and a bottom FrameLayout that wraps its content. onCreate creates all of these and only
 * then calls the subclass's afterViews, so subclasses fill the protected fields there. The
 * activity is the click listener for both title buttons, and their clicks arrive in onClick, which
 * does nothing unless overridden.
 */
package com.garvabex.mobile.common.pages;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.mobile.common.Tools;

/**
 * 基类UI模板，分头部、中间、底部三部分，
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to this in onCreate. It is used both as the Context for new views and as their click
	 * listener.
	 */
	protected BaseActivity mAct;
	/**
	 * These view fields stay null until createViews runs, so they are usable only from afterViews
	 * onward.
	 */
	protected ViewGroup mMainlayout;
	protected ViewGroup mTitleLayout;
	protected Button mBtnBack;
	protected Button mBtnMore;
	protected TextView mTvTitleName;
	protected FrameLayout mCenterLayout;
	protected FrameLayout mBottomLayout;

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = this;
		// The order matters: calling afterViews before createViews would hand subclasses null view
		// fields.
		createViews();
		afterViews();
	}

	private void createViews() {
		// main
		mMainlayout = new LinearLayout(mAct);
		((LinearLayout) mMainlayout).setOrientation(LinearLayout.VERTICAL);
		setContentView(mMainlayout);
		mMainlayout.setBackgroundColor(Color.BLACK);

		// The order of these calls sets the top-to-bottom order of the three areas inside the
		// vertical root.
		createTitle();
		createCenter();
		createBottom();
	}

	private void createTitle() {
		mTitleLayout = new FrameLayout(mAct);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				Tools.dip2px(mAct, 50));
		mTitleLayout.setLayoutParams(params);
		mTitleLayout.setBackgroundColor(0xff22292c);
		mMainlayout.addView(mTitleLayout);

		// back
		mBtnBack = new Button(mAct);
		mBtnBack.setBackgroundColor(Color.TRANSPARENT);
		// The back button starts with no text and a transparent background. Subclasses give it a
		// look, as AboutBaseActivity does with a background resource.
		mBtnBack.setText("");
		mBtnBack.setTextColor(Color.WHITE);
		mBtnBack.setShadowLayer(1, 1, 1, Color.BLACK);
		FrameLayout.LayoutParams bParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		mBtnBack.setLayoutParams(bParams);
		mTitleLayout.addView(mBtnBack);
		mBtnBack.setOnClickListener(this);

		// title name
		mTvTitleName = new TextView(mAct);
		mTvTitleName.setTextColor(Color.WHITE);
		mTvTitleName.setText("");
		mTvTitleName.setShadowLayer(1, 1, 1, Color.BLACK);
		FrameLayout.LayoutParams bParams1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bParams1.gravity = Gravity.CENTER;
		mTvTitleName.setLayoutParams(bParams1);
		mTvTitleName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTitleLayout.addView(mTvTitleName);

		// more
		mBtnMore = new Button(mAct);
		mBtnMore.setBackgroundColor(Color.TRANSPARENT);
		mBtnMore.setText("");
		mBtnMore.setTextColor(Color.WHITE);
		mBtnMore.setShadowLayer(1, 1, 1, Color.BLACK);
		// The more button starts disabled and empty, so it delivers no clicks until a subclass
		// enables it.
		mBtnMore.setEnabled(false);
		FrameLayout.LayoutParams bParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		bParams2.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		mBtnMore.setLayoutParams(bParams2);
		mTitleLayout.addView(mBtnMore);
		mBtnMore.setOnClickListener(this);
	}

	private void createCenter() {
		mCenterLayout = new FrameLayout(mAct);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 1);
		mCenterLayout.setLayoutParams(params);
		mMainlayout.addView(mCenterLayout);
	}

	private void createBottom() {
		mBottomLayout = new FrameLayout(mAct);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mBottomLayout.setLayoutParams(params);
		mMainlayout.addView(mBottomLayout);
	}
	
	/**
	 * 各类控件已创建，在子类中初始化控件
	 */
	public abstract void afterViews();

	/**
	 * 响应基类中设置的OnClickListener
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
	}
}
