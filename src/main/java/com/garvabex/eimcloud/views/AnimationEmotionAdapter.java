/*
 * Supplies a grid or list with animation emoticon images decoded from app assets. The constructor
 * decodes one bitmap per position into a list, and getView reuses item views through a ViewHolder
 * kept in each view's tag to show the bitmap at that position. Positions map to asset names
 * through getEmotionPath, offset by the from value given at construction.
 */
package com.garvabex.eimcloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvabex.batianimsdk.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AnimationEmotionAdapter extends BaseAdapter {

	private Context context;

	private int imgCount;

	private int from;

	private int to;

	private List<Bitmap> emotions = new ArrayList<Bitmap>();

	public AnimationEmotionAdapter(Context context, int from, int to) {

		this.context = context;
		// The end bound is exclusive: from 5 and to 9 give four positions, for numbers 5 through
		// 8.
		this.imgCount = to - from;
		this.from = from;
		this.to = to;
		// Decoding runs on the calling thread, so every image is decoded before the constructor
		// returns.
		load(context);
	}

	private void load(Context context) {
		// One picture per cell, read from the asset that getEmotionPath names.
		for (int i = 0; i < imgCount; i++) {
			InputStream is = null;
			try {
				is = context.getAssets().open(getEmotionPath(i));
				emotions.add(BitmapFactory.decodeStream(is));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Builds the asset path by zero-padding the emotion number to three digits: from 5 and index 2
	 * give "animEmotion/f007.gif".
	 */
	public String getEmotionPath(int index) {
		String realPath = "animEmotion/f";
		String name = formatNumber(from + index, "000");
		realPath += name + ".gif";
		return realPath;
	}

	/**
	 * 
	 * format number
	 * 
	 * @param index number to format
	 * @param formatString DecimalFormat pattern
	 * @return formatted number
	 */
	private String formatNumber(int index, String formatString) {

		DecimalFormat format = new DecimalFormat(formatString);
		return format.format(index);
	}

	@Override
	public int getCount() {

		return imgCount;
	}

	@Override
	public Object getItem(int location) {

		return null;
	}

	@Override
	public long getItemId(int id) {

		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int location, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			// The layout is found by name at runtime among the app's own resources, not through R.
			XmlResourceParser parser = context.getResources().getLayout(
					context.getResources().getIdentifier("emotion_item",
					"layout", context.getPackageName()));
			view = LayoutInflater.from(context).inflate(
					parser, null);
			holder = new ViewHolder();
			holder.ivEmotion = (ImageView) view.findViewById(R.id.imgEmotion);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The bitmap list is indexed directly by position, so it needs one entry for each position
		// from zero to getCount minus one.
		holder.ivEmotion.setImageBitmap(emotions.get(location));
		return view;
	}

	public class ViewHolder {
		ImageView ivEmotion;
	}
}
