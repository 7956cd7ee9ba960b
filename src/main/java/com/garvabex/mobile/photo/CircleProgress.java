/*
 * Fixed-size circular percentage indicator. It draws a gray disc, a blue pie wedge from the top
 * sweeping clockwise in proportion to mProgress/mMax, and a black inner disc that leaves only a
 * ring of the wedge visible, then centered white percent text. setMax and setProgress change the
 * state and call postInvalidate, so they can be called from a non-UI thread. onDraw recomputes the
 * angle and text through initProgress on every draw.
 */
package com.garvabex.mobile.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garvabex.mobile.common.Tools;

/**
 * 圆形的进度
 * 
 */
public class CircleProgress extends View {
	private Paint textPaint = new Paint();
	private Paint rimPaint = new Paint();
	private Paint centerPaint = new Paint();
	private Paint progressPaint = new Paint();
	
	
	/**
	 * Defaults to 20dp from init; the view is always measured as a square of twice this value.
	 */
	private int mRadius;
	private int mMax;
	private int mProgress;
	private float mProgressAngle;
	private RectF rectBounds;
	private Rect circleBounds;
	private String mProgressText;
	private Context mContext;

	public CircleProgress(Context context) {
		super(context);
		init();
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mContext = this.getContext();
		//半径
		mRadius = Tools.dip2px(mContext, 20);
		//字
		textPaint.setColor(Color.WHITE);
		textPaint.setStyle(Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(Tools.sp2px(mContext, 10));
		textPaint.setShadowLayer(2, 1, 1, Color.GRAY);
		//边框
		rimPaint.setColor(Color.GRAY);
		rimPaint.setAntiAlias(true);
		//进度
		progressPaint.setColor(0xFF0191E8);
		progressPaint.setAntiAlias(true);
		//中心
		centerPaint.setColor(0xFF000000);
		centerPaint.setAntiAlias(true);
		//圆形大小
		rectBounds = new RectF(0, 0, mRadius * 2, mRadius * 2);
		circleBounds = new Rect(0, 0, mRadius * 2, mRadius * 2);
		mMax = 100;
		mProgress = 0;
		mProgressText = "";
	}
	
	public void setRadius(int radius) {
		mRadius = radius;
	}

	public void setMax(int max) {
		mMax = max;
		// A new maximum restarts progress at 0.
		mProgress = 0;
		mProgressText="";
		this.postInvalidate();
	}

	/**
	 * 设置进度
	 * @param progress
	 */
	public void setProgress(int progress) {
		// Clamps to the range 0 to mMax: with mMax 100, 150 becomes 100 and -5 becomes 0.
		if (progress > mMax) {
			mProgress = mMax;
		} else if (progress < 0) {
			mProgress = 0;
		} else {
			mProgress = progress;
		}
		this.postInvalidate();
	}

	/**
	 * 调整大小
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's measure specs entirely.
		setMeasuredDimension(mRadius * 2, mRadius * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		initProgress();

		canvas.drawARGB(0, 0, 0, 0);

		canvas.drawCircle(mRadius, mRadius, mRadius, rimPaint);
		// Start angle -90 is twelve o'clock; useCenter true draws a pie slice rather than an arc
		// line.
		canvas.drawArc(rectBounds, -90, mProgressAngle, true, progressPaint);

		// The inner disc is 3dp smaller than the radius, leaving a 3dp progress ring.
		int small = mRadius - Tools.dip2px(mContext, 3);
		canvas.drawCircle(mRadius, mRadius, small, centerPaint);

		// Half the text width and half the text size offset the baseline so the label sits roughly
		// centered.
		float textWidth = textPaint.measureText(mProgressText) / 2.0f;
		float textHeight = Tools.sp2px(mContext, 10)/ 2;

		canvas.drawText(mProgressText, mRadius - textWidth, mRadius
				+ textHeight, textPaint);
	}

	/**
	 * 初始化进度
	 */
	private void initProgress() {
		// Float division for the angle: 25 of 100 gives 90 degrees. The text uses integer
		// division, so 1 of 3 gives "33%", and mMax must be non-zero or this throws
		// ArithmeticException.
		mProgressAngle = (float) mProgress / mMax * 360.0f;
		
		mProgressText=mProgress*100/mMax + "%";
	}
}
