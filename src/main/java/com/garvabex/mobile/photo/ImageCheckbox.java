/*
 * ImageView that shows one of two named drawables as an unchecked/checked state. It registers
 * itself as its own click listener and forwards every click to the listener given through
 * setOnClickListener; clicking does not change the image by itself.
 */
package com.garvabex.mobile.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garvabex.mobile.common.Res;
import com.garvabex.mobile.common.Tools;

/**
 * 图片选中状态的类型
 * 
 *
 */
public class ImageCheckbox extends ImageView implements View.OnClickListener{
	private String[] mImageRes = new String[2];
	/**
	 * checkChanged shows mImageRes[curIndex] and then flips it, so after setChecked(true) image 1
	 * is shown and curIndex is 0.
	 */
	private int curIndex;
	private Context mContext;
	/**
	 * No-op default gives onClick a target before a listener is set.
	 */
	private OnClickListener onClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
		}};
		
	public ImageCheckbox(Context context) {
		super(context);
		init();
	}
	public ImageCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public ImageCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		this.setFocusable(true);
		this.setClickable(true);
		mContext = this.getContext();
		// Uses super because the override below only stores the listener.
		super.setOnClickListener(this);
		int pad=Tools.dip2px(mContext,5);
		this.setPadding(pad, pad, pad, pad);
	}
	
	/**
	 * 设置图片类型
	 * @param resName 不要加.png
	 */
	public void setStateDrable (String[] resName){
		// Anything other than exactly two names is ignored; otherwise the first image is shown.
		if(resName==null || resName.length!=2){
			return;
		}
		mImageRes[0]=resName[0];
		mImageRes[1]=resName[1];
		curIndex=0;
		checkChanged();
	}
	
	private void checkChanged(){
		Res.setImageResource(this, mImageRes[curIndex]);
		curIndex=curIndex==0?1:0;
	}
	
	/**
	 * 
	 * @param checked 是否选中
	 */
	public void setChecked(boolean checked) {
		curIndex=checked?1:0;
		checkChanged();
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		onClickListener=l;
	}
	@Override
	public void onClick(View v) {
		onClickListener.onClick(v);
	}
}
