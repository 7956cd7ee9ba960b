/*
 * Supplies one page of emotion images, numbered from..to, to a grid with a delete icon as the last
 * cell. The constructor reads emotion/explain.txt once into the static explains array and the
 * static explainsMap (trimmed line to line index). Emotion number i therefore has the text
 * explains[i]. Bitmaps are decoded from assets and kept in the static emotionsMap so that later
 * pages and instances reuse them. getView shows emotions.get(position), and getEmotionIndex maps a
 * position back to an emotion number.
 */
package com.garvabex.eimcloud.common;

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
import com.garvabex.eim.framework.resource.ResourceManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 表情界面Adapter.
 */
public class DefaultEmotionAdapter extends BaseAdapter {
	/** 表情图片缓存，按表情号索引. **/
	public static Hashtable<Integer, Bitmap> emotionsMap = new Hashtable<Integer, Bitmap>();
	/** 表情图片集合. **/
	private List<Bitmap> emotions = new ArrayList<Bitmap>();
	/** 画面上下文. **/
	private Context context;
	/** 表情图片数量. **/
	private int imgCount;
	/** 起始表情图号. **/
	private int from;
	/** 最终表情图号. **/
	private int to;

	/**
	 * DefaultEmotionAdapter 构造函数.
	 *
	 * @param context
	 *            Context
	 * @param from
	 *            int
	 * @param to
	 *            int
	 */
	public DefaultEmotionAdapter(Context context, int from, int to) {
		super();
		this.context = context;
		// The loader adds to-from emotions plus the delete icon. For example, from=0 and to=20
		// gives 20 emotions at positions 0 to 19, delete at 20, and a count of 21.
		imgCount = to - from + 1;
		this.from = from;
		this.to = to;
		// One slot per emotion (to-from), with no slot for the delete icon.
		exp = new String[imgCount-1];
		// explains is static, so the file is read once per process and later adapters reuse it.
		// The line index equals the emotion number.
		if (null == explains) {
			explains = ReadAllLines("emotion/explain.txt");
			explainsMap = new Hashtable<String, Integer>();
			for (int i = 0; i < explains.length; i++) {
				explainsMap.put(explains[i].trim(), i);
			}
		}
		// Assets are opened through ResourceManager.getContext40(), not the constructor's context.
		loadEmotionBitmap(ResourceManager.getContext40());
	}

	/**
	 * 清除所有表情. clearCacheEmotions
	 */
	public void clearCacheEmotions() {
		// Also recycles bitmaps that are shared through emotionsMap. The loader skips recycled
		// cache entries, so they are decoded again next time.
		for (Bitmap emo : emotions) {
			emo.recycle();
		}
		emotions.clear();
	}

	/**
	 * 读取表情图片.
	 *
	 * @param c
	 *            Context
	 */
	private void loadEmotionBitmap(Context c) {
		Bitmap bmp;
		int index = 0;
		for (int i = from; i < to; i++) {
			try {
				if (emotionsMap.containsKey(i)
						&& !emotionsMap.get(i).isRecycled()) {
					bmp = emotionsMap.get(i);
				} else {
					InputStream in = c.getAssets().open("emotion/" + i + "@2x.png");
					try {
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					// Hashtable rejects a null value, so a failed decode throws here and the
					// emotion is skipped, just as when the file is missing.
					emotionsMap.put(i, bmp);
				}
				emotions.add(bmp);
				// exp is filled in load order, so a skipped emotion leaves no entry in either
				// list.
				exp[index++] = explains[i];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Added after all emotions, so the delete icon is always the last bitmap.
			InputStream delIn = c.getAssets().open("emotion/del.png");
			try {
				bmp = BitmapFactory.decodeStream(delIn);
			} finally {
				delIn.close();
			}
			emotions.add(bmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 表情解析集合. **/
	private String[] exp;
	/** 表情解析集合. **/
	public static String[] explains;
	
	/** 表情解析文字到索引的映射. **/
	public static Hashtable<String,Integer> explainsMap;
	public static final String EMOTION_REX = "\\[(.*?)]";
	
	/**
	 * Reads the whole asset into a buffer sized by available(), decodes it as UTF-8 and splits it
	 * on "\r\n" only. Any exception makes it return null.
	 */
	private String[] ReadAllLines(String filePath) {
		String[] emos = null;
		try {
			InputStream is = ResourceManager.getContext40().getAssets().open(filePath);
			int size = is.available();
	        byte[] buffer = new byte[size];
	        is.read(buffer);
	        is.close();
	        String text = EncodingUtils.getString(buffer, "UTF-8");
			emos = text.split("\r\n");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return emos;
	}

	/**
	 * 获取实际表情索引号.
	 *
	 * @param pos
	 *            int
	 * @return int
	 */
	public int getEmotionIndex(int pos) {
		// Position 0 maps to from. For example, with from=20, position 3 is emotion 23.
		return pos + from;
	}

	@Override
	public int getCount() {
		return imgCount;
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The layout is looked up by name in the "com.garvabex.eim" package of
			// ResourceManager.getContext40(), so listitem_emotion must exist there.
			XmlResourceParser parser = ResourceManager.getContext40()
					.getResources().getLayout( ResourceManager.getContext40().getResources().getIdentifier
							("listitem_emotion", "layout", "com.garvabex.eim"));
			convertView = LayoutInflater.from(context).inflate(parser, null);
			holder = new ViewHolder();
			holder.ivEmotion = (ImageView) convertView
					.findViewById(R.id.imgEmotion);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The last position holds the delete icon.
		Bitmap emo = emotions.get(position);
		holder.ivEmotion.setImageBitmap(emo);
		return convertView;
	}

	/**
	 * 表情显示在界面上的视图定义.
	 *
	 *         ViewHolder
	 */
	public class ViewHolder {
		/**
		 * ivEmotion .
		 */
		ImageView ivEmotion;
	}
}
