/*
 * Turns an ImageView into a two-state checkbox. Each click flips isChecked, swaps the drawable to
 * match and then notifies the listener. The normal and checked drawables can be replaced, but a
 * box that is disabled and checked uses a fixed disabled drawable instead. The constructors do not
 * draw a state image.
 */
package com.garvabex.eimcloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garvabex.batianimsdk.R;

/**
 * ImageView实现的CheckBox
 */
public class MCheckBox extends ImageView {
	private boolean isChecked;
	private int cbxNormal = R.drawable.checkbox_normal;
	private int cbxChecked = R.drawable.checkbox_checked;
	private MCheckBox.OnCheckedChangeListener onCheckedChangeListener;
	public MCheckBox(Context context) {
		super(context);
		initView();
	}
	public MCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public MCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	/**
	 * Only stores the ids. Unlike setImageResource below, it does not redraw; the new images
	 * appear on the next click or setChecked.
	 */
	public void setResource(int normal, int checked){
		cbxNormal = normal;
		cbxChecked = checked;
	}
	
	private void initView(){
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is flipped and drawn before the listener runs, so the callback already
				// sees the new value in isChecked().
				isChecked = !isChecked;
				onChecked();
				if (onCheckedChangeListener != null)
					onCheckedChangeListener.onCheckedChanged(v, isChecked);
			}
		});
	}
	
	private void onChecked(){
		// The enabled flag is read at draw time. A disabled, unchecked box shows the normal
		// drawable.
		if( !isEnabled() ){
			if( isChecked ){
				setImageDrawable(getContext().getResources().getDrawable(R.drawable.checkbox_checked_disabled));
			}else{
				setImageDrawable(getContext().getResources().getDrawable(cbxNormal));
			}
		}else{
			if( isChecked ){
				setImageDrawable(getContext().getResources().getDrawable(cbxChecked));
			}else{
				setImageDrawable(getContext().getResources().getDrawable(cbxNormal));
			}
		}
		
	}

	public void setOnCheckedChangeListener(
			MCheckBox.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	/**
	 * Does not call the listener; only user clicks do.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		onChecked();
	}
	
	public void setImageResource(int imgNotChecked, int imgChecked) {
		cbxNormal = imgNotChecked;
		cbxChecked = imgChecked;
		setImageDrawable(getContext().getResources().getDrawable(isChecked ? imgChecked : imgNotChecked));
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(View v, boolean isChecked);
	}
}
