/*
 * Decodes image files and content streams at a reduced size, rotates and rescales them, rounds
 * their corners, and writes them back out. Decoding runs in two passes: the first reads only the
 * dimensions, and the second decodes with a power-of-two sample size from sampleSize.
 * decodeFileInBound then shrinks the result to fit exactly. processBigBitmap and decodeInputStream
 * chain decoding with saving, and both save methods share one private writer that picks the
 * format.
 */
package com.garvabex.eim.framework.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import com.garvabex.eim.framework.EimCloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片工具: 按尺寸解码、缩放、圆角、保存
 */
public class BitmapUtil {

	private static final String TAG = "BitmapUtil";

	/**
	 * 保证图片宽高不超过 width x height 的采样率
	 */
	private static int sampleSize(BitmapFactory.Options opts, int width, int height) {
		int sample = 1;
		// A zero or negative target disables sampling, so the image decodes at full size.
		if (width <= 0 || height <= 0) {
			return sample;
		}
		// Doubles while one more halving would still leave both sides at or above the target, so
		// the result is the largest power of two that keeps the decoded image no smaller than
		// requested. Example: a 4000x3000 file with a 960x1280 target gives 2, since 2000x1500
		// meets the target but 1000x750 falls below 1280 in height.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * 按宽高采样解码图片文件(缩略图用)
	 */
	public static Bitmap decodeFile(String path, int width, int height) {
		// An OutOfMemoryError is caught and turned into null; a file BitmapFactory cannot decode
		// also yields null.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The bounds-only pass fills outWidth and outHeight without allocating pixels, so the
			// sample size is chosen before any memory is spent.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inSampleSize = sampleSize(opts, width, height);
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decodeFile:" + e.getMessage());
			return null;
		}
	}

	/**
	 * 解码图片, 结果缩放到不超过 width x height
	 */
	public static Bitmap decodeFileInBound(String path, int width, int height) {
		Bitmap bmp = decodeFile(path, width, height);
		// Returned as is when decoding failed or the image already fits the bounds.
		if (bmp == null || (bmp.getWidth() <= width && bmp.getHeight() <= height)) {
			return bmp;
		}
		// One factor for both sides keeps the aspect ratio. Continuing the example, fitting
		// 2000x1500 into 960x1280 gives min(0.48, 0.853) = 0.48 and a 960x720 result.
		float scale = Math.min((float) width / bmp.getWidth(), (float) height / bmp.getHeight());
		// Math.max keeps each side at least one pixel, since a very thin image could otherwise
		// round down to zero, which createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
				Math.max(1, (int) (bmp.getHeight() * scale)), true);
	}

	/**
	 * 按屏幕尺寸解码原图
	 */
	public static Bitmap decodeFileNotThumbnail(String path, int width, int height) {
		return decodeFileInBound(path, width, height);
	}

	/**
	 * 从内容Uri按尺寸解码, 并保存到savePath
	 */
	public static Bitmap decodeInputStream(ContentResolver cr, Uri uri, int width, int height, String savePath)
			throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The stream is opened twice because the bounds pass consumes the first one; each stream
		// is closed in its finally block even if decoding throws.
		InputStream in = cr.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
		opts.inSampleSize = sampleSize(opts, width, height);
		opts.inJustDecodeBounds = false;
		in = cr.openInputStream(uri);
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
		// A failed save discards the decoded bitmap and returns null; a null decode skips saving
		// and also returns null.
		if (bmp != null && !saveFile(bmp, savePath, null)) {
			return null;
		}
		return bmp;
	}

	/**
	 * 照片的EXIF旋转角度
	 */
	public static int getExifOrientation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// Only the three plain rotations map to an angle; every other tag value, including the
			// mirrored ones, gives 0, as does any error while reading.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 拍照的大图: 按EXIF旋转, 缩到不超过960x1280, 以JPEG存到dest
	 */
	public static Bitmap processBigBitmap(String src, String dest, Context context) {
		// The angle is read from the source file before decoding, because the decoded Bitmap
		// carries no EXIF data.
		int angle = getExifOrientation(src);
		// The bound applies before rotation, so a 90 or 270 degree turn can give up to 1280x960; a
		// 4000x3000 photo tagged 90 ends up as 720x960.
		Bitmap bmp = decodeFileInBound(src, 960, 1280);
		if (bmp == null) {
			return null;
		}
		if (angle != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		}
		// The bitmap is returned whatever saveFile reports.
		saveFile(bmp, dest, context);
		return bmp;
	}

	/**
	 * 读取本地头像文件
	 */
	public static Bitmap loadAvatar(String path) {
		// A missing file gives null; an existing one is decoded at full size, without sampling.
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Decodes a drawable resource through the EimCloud application context.
	 */
	public static Bitmap convertRes2Bitmap(int resId) {
		return BitmapFactory.decodeResource(EimCloud.getContext().getResources(), resId);
	}

	/**
	 * Encodes as PNG, which is lossless, so the quality value of 100 does not change the bytes.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// Each axis gets its own factor, so the aspect ratio is not kept: scaling 200x100 to
		// 100x100 uses 0.5 across and 1.0 down.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Clears the new ARGB_8888 canvas to fully transparent, so the corners outside the rounded
		// shape stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		// pixels serves as both the x and the y corner radius.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// The rounded rectangle must already be drawn: SRC_IN keeps source pixels only where the
		// destination is opaque, so the bitmap shows only inside that shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 保存图片到文件(JPEG), 成功返回true
	 */
	public static boolean saveFile(Bitmap bitmap, String path, Context context) {
		// Always writes JPEG, which has no alpha channel; context is not used.
		return save(bitmap, path, Bitmap.CompressFormat.JPEG);
	}

	/**
	 * 保存头像(PNG, 保留透明)
	 */
	public static boolean saveBitmapAsHead(Context context, Bitmap bitmap, String path) {
		// context is not used; PNG keeps transparency, such as rounded corners.
		return save(bitmap, path, Bitmap.CompressFormat.PNG);
	}

	private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		// Null input returns false without touching the file system.
		if (bitmap == null || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// Creates missing parent directories; if that fails, the FileOutputStream constructor
			// throws and the catch returns false.
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			// Quality 90 matters only for JPEG; the result is the success flag from compress.
			return bitmap.compress(format, 90, out);
		} catch (Exception e) {
			Log.e(TAG, "save:" + e.getMessage());
			return false;
		} finally {
			// Errors on close are swallowed, so the returned value reflects only compress or an
			// earlier exception.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
