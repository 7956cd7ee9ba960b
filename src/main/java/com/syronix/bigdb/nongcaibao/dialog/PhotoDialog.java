/*
 * Shows one image full screen with pinch zoom in a dialog built on BaseDialog. The image comes
 * either from a path loaded through the shared ImageLoader or from a drawable resource. Every
 * constructor builds the view at once, so setPhonePath can be called before show. Tapping the
 * image or the close icon cancels the dialog, and only the close icon also notifies CloseListen.
 */
package com.syronix.bigdb.nongcaibao.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.syronix.bigdb.nongcaibao.R;
import uk.co.senab.photoview.PhotoView;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PhotoDialog extends BaseDialog {

	CloseListen closeListen;
	/**
	 * 放大缩小控件
	 */
	private PhotoView iv_photoview;
	/**
	 * 最大的缩放值
	 */
	private int maxScale = 100;

	private String phonePath;

	public PhotoDialog(Activity context) {
		super(context);
		initView();
	}

	public PhotoDialog(Context context) {
		super(context);
		initView();
	}

	public PhotoDialog(Context context, float alpha, int gravity) {
		super(context, alpha, gravity);
		initView();
	}

	public PhotoDialog(Context context, int themeResId) {
		super(context, themeResId);
		initView();
	}

	public PhotoDialog(Context context, boolean cancelable,
					   DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView();

	}

	/**
	 * Inflates through mContext, so the BaseDialog constructor must have set it before this runs.
	 */
	private void initView() {
		//填充视图
		View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_photo_layout, null);
		//初始化控件
		iv_photoview = (PhotoView) dialogView.findViewById(R.id.iv_photoview);
		ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);
		//设置监听
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses cancel rather than dismiss, so any cancel listener passed to the
				// constructor also fires before CloseListen is called.
				cancel();
				if (closeListen != null){
					closeListen.ClickClose();
				}
			}
		});
		iv_photoview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		//设置全屏
		setFullScreen();
		//设置内容
		setContentView(dialogView);
	}

	public String getPhonePath() {
		return phonePath;
	}

	public void setPhonePath(String phonePath) {
		this.phonePath = phonePath;
		ImageLoader mImageLoader = ImageLoader.getInstance();
		mImageLoader.displayImage(phonePath, iv_photoview, Utils.getOptions());
	}

	/**
	 * Only sets the image; phonePath keeps its previous value, so getPhonePath does not reflect a
	 * resource image.
	 */
	public void setPhonePath(int drawId) {
		iv_photoview.setImageResource(drawId);
	}

	public void setListenClose(CloseListen closeListen) {
		this.closeListen = closeListen;
	}

	public interface  CloseListen{
		void ClickClose();
	}

}
