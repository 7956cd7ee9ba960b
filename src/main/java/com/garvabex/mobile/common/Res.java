package com.garvabex.mobile.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * <p class="detail">
 * 类功能描述：全局资源管理，将全局需要的资源用类似代码格式集中到这个中
 * <p/>
 * 常用方法：
 * <ul>
 * <li>
 * {@link #getColor(Context, String)}</li>
 * <li>{@link #getDrawableID(Context, String)}</li>
 * <li>{@link #getStringID(Context, String)}</li>
 * <li>{@link #getArrayID(Context, String)}</li>
 * <li>{@link #setImageResource(ImageView, String)}</li>
 * </ul>
 * </p>
 * 
 */
public class Res {
	/**
	 * These constants are resource names, not IDs. They are resolved at runtime by getIdentifier
	 * against the app package, so each must match a resource name exactly.
	 */
	public static final class ResString {
		public static final String app_name = "app_name";
		public static final String welcome_image_bg = "welcome_image_bg";
		public static final String copyright_str = "copyright_str";
	}

	public static final class Drawable {
		/** 标题的后退按钮 **/
		public static final String title_back = "ui_title_back";
		/** 选择照相或者摄像框背景图片 **/
		public static final String submenu = "ui_submenu";
		/** 选择照相或者摄像框图片 **/
		public static final String submenu_selector = "ui_submenu_selector";
		/** 关于的logo **/
		public static final String about_logo = "ui_about_logo";
		/** 勾选的框图片 **/
		public static final String checkbox_checked_01 = "ui_checkbox_checked_01";
		/** 勾选的框图片 **/
		public static final String checkbox_checked_02 = "ui_checkbox_checked_02";
		/** 未 勾选的框图片 **/
		public static final String checkbox_normal_01 = "ui_checkbox_normal_01";
		/** 未 勾选的框图片 **/
		public static final String checkbox_normal_02 = "ui_checkbox_normal_02";

		/** 视频被选择的 截图 **/
		public static final String photo_video_small = "ui_photo_video_small";
		/** 拍视频 **/
		public static final String photo_video = "ui_photo_video";
		/** 拍照片 **/
		public static final String photo_take = "ui_photo_take";
		/** 拍摄类型图片 **/
		public static final String ptoto_types = "ui_ptoto_types";

		/** 列表listview 未点击和点击后颜色 图片 */
		public static final String listview_item_selector = "listview_item_selector";
	}

	/**
	 * 类功能描述：数组资源名
	 */
	public static final class Array {
		/**
		 * This shares the name "ui_submenu" with Drawable.submenu, but it is looked up as an array
		 * resource.
		 */
		public static final String submenu = "ui_submenu";
	}

	/**
	 * 类功能描述：颜色资源名，请使用{@link Res#getColor(Context, String)} 获取颜色
	 * 
	 */
	public static final class Color {
	}

	/**
	 * 根据资源名得到一个资源Id，该方法用于根据Drawable获得资源ID
	 * 
	 * @param con
	 * @param resName
	 *            Drawable中的字符常量
	 * @return
	 */
	public static int getDrawableID(Context con, String resName) {
		if (con == null) {
			// A null context yields 0, the same value getIdentifier returns for an unknown name.
			// Callers treat 0 as "not found".
			return 0;
		}
		return con.getResources().getIdentifier(resName, "drawable",
				con.getPackageName());
	}

	/**
	 * 根据资源名得到一个资源Id，该方法用于根据ResString获得资源ID
	 * 
	 * @param con
	 * @param resName
	 *            ResString中的字符常量
	 * @return
	 */
	public static int getStringID(Context con, String resName) {
		if (con == null) {
			return 0;
		}
		return con.getResources().getIdentifier(resName, "string",
				con.getPackageName());
	}

	/**
	 * 获取颜色资源
	 * 
	 * @param con
	 *            上下文
	 * @param resName
	 *            颜色命名
	 * @return 颜色值整形
	 */
	public static int getColor(Context con, String resName) {
		// The -1 fallback is returned both for a null context and for an unknown name. As an ARGB
		// int it equals opaque white, so that colour cannot be told apart from a missing resource.
		int color = -1;
		if (con == null) {
			return color;
		}

		int c = con.getResources().getIdentifier(resName, "color",
				con.getPackageName());
		if (c != 0) {
			color = con.getResources().getColor(c);
		}
		return color;
	}

	/**
	 * 根据资源名得到一个资源Id，该方法用于根据Array获得资源ID
	 * 
	 * @param con
	 * @param resName
	 *            Array里面的字段
	 * @return
	 */
	public static int getArrayID(Context con, String resName) {
		if (con == null) {
			return 0;
		}
		return con.getResources().getIdentifier(resName, "array",
				con.getPackageName());
	}

	/**
	 * 设置ImageView的图像的快速方法
	 * 
	 * @param img
	 * @param resName
	 *            资源名
	 */
	public static void setImageResource(ImageView img, String resName) {
		// img must be non-null. When the drawable name does not resolve, the view keeps its
		// current image.
		Context con = img.getContext();
		int resID = getDrawableID(con, resName);
		if (resID != 0)
			img.setImageResource(resID);
	}
}
