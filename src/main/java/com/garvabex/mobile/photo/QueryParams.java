package com.garvabex.mobile.photo;

import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;

/** 图片查询参数总管
 */
public abstract class QueryParams {
	/**
	 * Defaults to a query of all external images, newest modified first. Each subclass's reset()
	 * overrides only what differs.
	 */
	public Uri PHOTO_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	public String[] PHOTO_STORE = new String[] { MediaStore.Images.Media.DATA };
	public String PHOTO_SELECTION = null;
	public String[] PHOTO_SELECTION_ARGS = null;
	public String PHOTO_ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

	{
		// Runs after the field initializers above, so the values set in reset() win.
		reset();
	}

	public abstract void reset();

	public Uri getUri() {
		return PHOTO_URI;
	}

	public String[] getStore() {
		return PHOTO_STORE;
	}

	public String getSelection() {
		return PHOTO_SELECTION;
	}

	public String[] getSelectionArgs() {
		return PHOTO_SELECTION_ARGS;
	}

	/** 返回排序依据字段 */
	public String getOrder() {
		return PHOTO_ORDER;
	}

	public static class AllImage extends QueryParams {
		public static final int WHAT = 2;

		@Override
		public void reset() {
		}
	}

	public static class AllVideo extends QueryParams {
		public static final int WHAT = 4;

		@Override
		public void reset() {
			PHOTO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			PHOTO_STORE = new String[]{ MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
		}
	}
	
	public static class AllTypes extends QueryParams {
		public static final int WHAT = 1;

		@Override
		public void reset() {
			PHOTO_STORE = new String[] { "count(1) length", Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA };
			// The closing parenthesis and the opening one before the column let a GROUP BY slip into
			// the WHERE clause with balanced parentheses, and the sort order still follows it. Each
			// row is then one bucket, with "count(1) length" as its image count.
			PHOTO_SELECTION = "1=1) GROUP BY (" + Media.BUCKET_ID;
		}
	}

	public static class Image extends QueryParams {
		public static final int WHAT = 3;
		public static String mDirId = null;

		@Override
		public void reset() {
			PHOTO_STORE = new String[] { Media.DATA };
			// mDirId is static and read only when reset() runs, so a change takes effect on the
			// next instance or the next reset().
			PHOTO_SELECTION = (mDirId == null ? null : "bucket_id=" + mDirId);
		}
	}
}
