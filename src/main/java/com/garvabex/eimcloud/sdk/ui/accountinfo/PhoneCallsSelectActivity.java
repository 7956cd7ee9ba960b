/*
 * Shows up to three phone numbers passed in by the launching Intent, under the extras "phone",
 * "shortNum" and "workTel", each in its own row, and dials the one the user taps. onCreate sizes
 * the window, registers the activity with ActivityStackManager, binds the rows, and then fills
 * them from the Intent. Rows whose number is blank are hidden. Tapping a row calls
 * PhoneHelper.call with the number stored in the matching field and then closes the activity.
 * Touches that no row consumes also close it, and onDestroy clears the top entry of the activity
 * stack that onCreate pushed.
 */
package com.garvabex.eimcloud.sdk.ui.accountinfo;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.util.PhoneHelper;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.garvabex.eimcloud.base.BaseActivity;

/**
 * 拨打电话选择页面
 * 
 */
public class PhoneCallsSelectActivity extends BaseActivity implements
		View.OnClickListener {
	public static final int TYPE_PHONE = 0;// 手机号码
	public static final int TYPE_SHORT_NUM = 1;// 短号
	public static final int TYPE_WORK_TEL = 2;// 工作电话
	/**
	 * Each row is both the click target for its number and the view hidden when that number is
	 * blank.
	 */
	LinearLayout phoneLayout;// 手机
	LinearLayout shortNumLayout;// 短号
	LinearLayout workTelLayout;// 工作电话

	TextView phoneText;// 手机
	TextView shortNumText;// 短号
	TextView workTelText;// 工作电话

	/**
	 * onClick dials from these fields, not from the text views, so a blank number only closes the
	 * activity.
	 */
	String phone;// 手机号码
	String shortNum;// 短号
	String workTel;// 工作电话

	/**
	 * 默认模式
	 */
	protected static final int MODE_DEFAULT = 0;

	/**
	 * 交替显示模式
	 */
	protected static final int MODE_ALTERNATE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		setContentView(R.layout.activity_phonecalls_select);
		// Width becomes the screen width in pixels and height wraps the rows, so the dialog-style
		// window spans the full screen width.
		getWindow().setLayout(screenWidth, LayoutParams.WRAP_CONTENT);// 使得对话框满屏
		// Paired with clearTopActivity in onDestroy.
		ActivityStackManager.getInstance().addActivityInStack(this);
		// bindViews must run first, because loadIntentData writes to the text views and layouts
		// that it looks up; in the other order these would still be null.
		this.bindViews();
		// 加载意图数据
		this.loadIntentData();

	}

	/**
	 * 加载意图数据
	 * 
	 */
	private void loadIntentData() {
		Intent data = this.getIntent();
		// With no Intent the activity finishes without touching any view.
		if (null != data) {
			// 设置手机号码
			phone = data.getStringExtra("phone");
			// A missing or blank extra hides the whole row, so only usable numbers are offered.
			if (StringUtil.isNotBlank(phone)) {
				phoneText.setText(phone);
			} else {
				this.phoneLayout.setVisibility(View.GONE);
			}
			// 设置短号
			shortNum = data.getStringExtra("shortNum");
			if (StringUtil.isNotBlank(shortNum)) {
				shortNumText.setText(shortNum);
			} else {
				this.shortNumLayout.setVisibility(View.GONE);
			}
			// 设置工作电话
			workTel = data.getStringExtra("workTel");
			if (StringUtil.isNotBlank(workTel)) {
				workTelText.setText(workTel);
			} else {
				this.workTelLayout.setVisibility(View.GONE);
			}
		} else {
			this.finish();
		}
	}

	/**
	 * 绑定控件
	 * 
	 */
	private void bindViews() {
		// 手机
		phoneLayout = (LinearLayout) findViewById(R.id.callMore_ly_phone);
		phoneLayout.setOnClickListener(this);
		// 短号
		shortNumLayout = (LinearLayout) findViewById(R.id.callMore_ly_shortNum);
		shortNumLayout.setOnClickListener(this);
		// 工作电话
		workTelLayout = (LinearLayout) findViewById(R.id.callMore_ly_workTel);
		workTelLayout.setOnClickListener(this);

		phoneText = (TextView) findViewById(R.id.callMore_phone);
		shortNumText = (TextView) findViewById(R.id.callMore_shortNum);
		workTelText = (TextView) findViewById(R.id.callMore_worktel);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 清除界面堆栈中的顶部界面元素
		ActivityStackManager.getInstance().clearTopActivity();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This is reached only by touches that no child view consumed, such as taps outside the
		// rows; returning true marks the event handled.
		finish();
		return true;
	}

	public void cancelclearDelete(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch checks its number again and then finishes whether or not a call was placed,
		// so any tap on a row closes the dialog.
		if (id == R.id.callMore_ly_phone) {
			if (StringUtil.isNotBlank(phone)) {
				PhoneHelper.call(this, phone);
			}
			this.finish();
		} else if (id == R.id.callMore_ly_shortNum) {
			if (StringUtil.isNotBlank(shortNum)) {
				PhoneHelper.call(this, shortNum);
			}
			this.finish();
		} else if (id == R.id.callMore_ly_workTel) {
			if (StringUtil.isNotBlank(workTel)) {
				PhoneHelper.call(this, workTel);
			}
			this.finish();
		}
	}

}
