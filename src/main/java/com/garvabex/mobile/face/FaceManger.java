/*
 * Shared manager that turns face markers such as "[face/a.png]" into image spans and animates
 * them. replaceToFace matches markers with the class regex and hands each one to setSpanPng, which
 * gets a bitmap through an LRU cache filled from assets, or to setSpanGif, which decodes an
 * animation from assets. startPlayAnim steps the frames of a view's spans on its message queue.
 * The view list it shares with stopPlayAnim, clearAnima and isPlaying decides whether each loop
 * goes on.
 */
package com.garvabex.mobile.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.garvabex.mobile.common.UBitmap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理器
 */
public class FaceManger {
	private static FaceManger mFaceManger;
	private static Object key = new Object();
	/**
	 * 表情的Lrucache
	 */
	public LruCache<String, Bitmap> mFaceCache;

	/**
	 * Matches "[face/" then any characters except "]" up to the closing bracket.
	 */
	private static final String mRegex = "\\[face/[^\\]]*\\]";

	public static final int mPlayDuration = 50;

	/**
	 * 动画正在播放的列表
	 */
	private ArrayList<TextView> mCacheTextView = new ArrayList<TextView>();

	/**
	 * 正在播放的表情
	 */
	private HashSet<FaceSpan> mPlayingSpans = new HashSet<FaceSpan>();

	private FaceManger() {

	}

	/**
	 * 获取 facemanger 单例
	 * 
	 * @return 单例
	 */
	public static FaceManger getInstance() {
		// Creation and cache setup both happen under the lock, so callers on any thread get one
		// instance with its cache ready.
		synchronized (key) {
			if (mFaceManger == null) {

				mFaceManger = new FaceManger();
				// Sizes are in KiB to match sizeOf. For example, a 64 MiB heap gives 65536 KiB and
				// a cache of 8192 KiB.
				int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
				int cacheSize = maxMemory / 8;

				mFaceManger.mFaceCache = new LruCache<String, Bitmap>(cacheSize) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						// Example: a 48x48 bitmap with 192 row bytes counts 192*48/1024 = 9 KiB.
						// Integer division counts bitmaps under 1 KiB as 0.
						return (value != null) ? ((value.getRowBytes() * value.getHeight()) / 1024)
								: 0;
					}
				};
			}
			return mFaceManger;
		}
	}

	/**
	 * 加载表情的bitmap
	 * 
	 * @param con
	 *            上下文
	 * @param key
	 *            key
	 * @return bitmap
	 */
	public Bitmap loadBitmap(Context con, String key) {
		// Keyed by asset path. A failed load is not cached, so it is retried on each call.
		Bitmap bit = mFaceCache.get(key);
		if (bit == null) {
			bit = UBitmap.getAssetBitmap(con, key);
			if (bit != null) {
				mFaceCache.put(key, bit);
			}
		}
		return bit;
	}

	/**
	 * 取得当前表情的正则表达式
	 * 
	 * @return 正则表达式
	 */
	public String getCurRegex() {
		return mRegex;
	}

	public void clearOldSpanBuilder(SpannableStringBuilder spaBuilder) {
		if (TextUtils.isEmpty(spaBuilder)) {
			return;
		}
		FaceSpan[] faceSpans = spaBuilder.getSpans(0, spaBuilder.length(), FaceSpan.class);
		if (faceSpans != null && faceSpans.length > 0) {

			for (FaceSpan fp : faceSpans) {
				spaBuilder.removeSpan(fp);
				fp.cleanDrawable();
			}

		}
	}

	public SpannableStringBuilder replaceToFace(Context con, CharSequence text, boolean findGif) {
		SpannableStringBuilder spBuilder = new SpannableStringBuilder(text);
		String regex = getCurRegex();
		if (TextUtils.isEmpty(regex) || TextUtils.isEmpty(text))
			return spBuilder;
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String tempText = matcher.group();
			// Dropping the brackets gives the asset path, e.g. "face/a.png".
			String picPath = tempText.substring(1, tempText.length() - 1);
			if (picPath.endsWith(".png")) {
				if (findGif) {
					// Every "png" in the path becomes "gif", so "face/a.png" gives "face/a.gif".
					// If that loads, the png step is skipped; otherwise the png is used.
					String gifPath = picPath.replace("png", "gif");
					boolean suc = setSpanGif(con, spBuilder, gifPath, matcher.start(), matcher.end());
					if (suc) {
						continue;
					}
				}
				setSpanPng(con, spBuilder, picPath, matcher.start(), matcher.end());
				continue;
			}
			// Markers ending in neither extension stay as plain text.
			if (picPath.endsWith(".gif")) {
				setSpanGif(con, spBuilder, picPath, matcher.start(), matcher.end());
			}
		}
		return spBuilder;
	}

	public void setSpanPng(Context con, SpannableStringBuilder spaBuilder, String assetsPath,
			int start, int end) {
		Bitmap bit = loadBitmap(con, assetsPath);
		if (bit != null) {
			BitmapDrawable bitDrawable = new BitmapDrawable(bit);
			// Bounds equal the bitmap's pixel size, which fixes the space the span takes in the
			// line.
			bitDrawable.setBounds(0, 0, bit.getWidth(), bit.getHeight());
			FaceSpan imgSpans = new FaceSpan(bitDrawable);
			// 用这个span替换指定的字符
			spaBuilder.setSpan(imgSpans, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
	}

	public boolean setSpanGif(Context con, SpannableStringBuilder spaBuilder, String assetsPath,
			int start, int end) {
		InputStream input = null;
		try {
			// Any failure to open or decode returns false with no span set, which lets
			// replaceToFace fall back to the png.
			input = con.getAssets().open(assetsPath);
			GifAnimationDrawable animDrawable = new GifAnimationDrawable(input);
			FaceSpan facespan = new FaceSpan(animDrawable);
			spaBuilder.setSpan(facespan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			input.close();
			animDrawable.start();

		} catch (Exception e) {
			e.printStackTrace();
			if (input != null) {
				try {
					input.close();
				} catch (Exception ignored) {
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Only unlists views; each span leaves mPlayingSpans when its loop next runs.
	 */
	public void clearAnima() {
		mCacheTextView.clear();
	}

	public void stopPlayAnim(TextView tv) {
		if (mCacheTextView.contains(tv)) {
			mCacheTextView.remove(tv);
		}
	}

	public void startPlayAnim(final TextView tv) {
		SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder(tv.getText());
		// Text that is empty or has no FaceSpan starts nothing and leaves the view unlisted.
		if (TextUtils.isEmpty(mSpanBuilder)) {
			return;
		}
		FaceSpan[] faceSpans = mSpanBuilder.getSpans(0, mSpanBuilder.length(), FaceSpan.class);
		if (faceSpans == null || faceSpans.length == 0) {
			return;
		}
		// A view keeps looping only while listed; stopPlayAnim or clearAnima lets each loop end
		// after its current frame. It is listed once, and a span already looping gets no second
		// loop, so a second call (a rebinding) starts only the spans of a new text.
		if (!mCacheTextView.contains(tv)) {
			mCacheTextView.add(tv);
		}
		for (final FaceSpan faceSpan : faceSpans) {
			// HashSet.add returns false for a span already looping.
			if (!mPlayingSpans.add(faceSpan)) {
				continue;
			}
			tv.post(new Runnable() {

				@Override
				public void run() {
					// The loop ends when nextFrame fails or the view is unlisted. Either way the
					// span leaves mPlayingSpans, so a later call can start it again.
					boolean suc = faceSpan.nextFrame();
					if (suc) {
						tv.postInvalidate();
						if (mCacheTextView.contains(tv)) {
							tv.postDelayed(this, faceSpan.getDuration());
							return;
						}
					}
					mPlayingSpans.remove(faceSpan);
				}
			});
		}
	}

	/**
	 * Reports only whether the view is listed, not whether any span is still looping.
	 */
	public boolean isPlaying(TextView tv) {
		return mCacheTextView.contains(tv);
	}
}
