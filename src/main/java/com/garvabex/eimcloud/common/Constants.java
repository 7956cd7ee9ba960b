/*
 * Shared constants: the default SMS length, a non-greedy regex for bracketed emotion codes, names
 * of temporary image files, room-notice types and audit results, dialog timeouts, and
 * chat-background numbers. The regex matches each bracket pair separately, so "[a]x[b]" yields "a"
 * and "b". convertResId turns a background number from BG_RESID_001 to BG_RESID_009 into a
 * drawable resource ID.
 */
package com.garvabex.eimcloud.common;

import com.garvabex.batianimsdk.R;

/**
 * 公用常量.
 */
public class Constants {
	/** 默认短信长度 DEFAULT_SMS_LENGTH. */
	public static final int DEFAULT_SMS_LENGTH = 500;
	/** 表情识别正则字串. **/
	public static final String EMOTION_REX = "\\[(.*?)]";

	/**
	 * SetHead临时保存图片的名称. SetHead.
	 */
	public static final String SET_HEAD_JPG = "head.temp";
	/** 头像上传任务保存裁剪后的图片文件. **/
	public static final String HEAD_UPLOADTASK_JPG = "upload_head.jpg";

	/**
	 * 分享时的图片保存.
	 */
	public static final String SHARE_IMAGE_JPG = "share_img.jpg";

	/** 未读消息列表PhotoView用途保存图片的名称. **/
	public static final String ALL_CHAT_JPG = "allchat.temp";

	/**
	 * 拍照和相册背景.
	 */
	public static final String PHOTO_ALBUM_BG_JPG = "bg_photo.temp";

	/** 相册消息图片. */
	public static final String PHOTO_ALBUM_MAG_JPG = "msg_photo.temp";
	/** 拍照和相册背景. */
	public static final String CAMERA_BG_JPG = "bg_camera.temp";
	/** CAMERA_MSG_JPG. */
	public static final String CAMERA_MSG_JPG = "msg_camera.temp";
	/** PHOTO_TRANSPOND. */
	public static final String PHOTO_TRANSPOND = "transpondTemp.jpg";
	/** 多媒体临时文件扩展名. */
	public static final String TEMP_FILE_SUFFIX = ".temp";

	/** 通知类型：申请入群. */
	public static final String ROOM_NOTICE_TYPE_APPLY = "apply";
	/** 通知类型：拒绝入群. */
	public static final String ROOM_NOTICE_TYPE_REFUSE = "refuse";

	/** 通知的处理结果：未审批. */
	public static int ROOM_NOTICE_AUDIT_RESULT_UNDO = 0;
	/** 通知的处理结果：同意入群. */
	public static int ROOM_NOTICE_AUDIT_RESULT_OK = 1;
	/** 通知的处理结果：NO. */
	public static int ROOM_NOTICE_AUDIT_RESULT_NO = 2;
	/** 通知的处理结果：暂不处理. */
	public static int ROOM_NOTICE_AUDIT_RESULT_DOOTHER = 3;
	/** 通知的处理结果：拒绝入群. */
	public static int ROOM_NOTICE_AUDIT_RESULT_REFUSE = 4;
	/** 通知的处理结果：待处理. */
	public static int ROOM_NOTICE_AUDIT_RESULT_TODO = 5;

    /**
     * Timeouts are in milliseconds: 30*1000 gives 30000 (30 s) and 10*60*1000 gives 600000 (10
     * min).
     */
    public static class CustomDialogTimeOut {
    	/**
    	 * 缺省超时时间,30秒
    	 */
    	public final static int DEFAULT_TIMEOUT = 30*1000;
    	
    	/**
    	 * 基本的,较长的操作超时时间,10分钟
    	 */
    	public final static int BASIC_TIMEOUT = 10*60*1000;
    }
	
	/**
	 * BG_RESID_001.
	 */
	public static final int BG_RESID_001 = 1001;
	/**
	 * BG_RESID_002.
	 */
	public static final int BG_RESID_002 = 1002;
	/**
	 * BG_RESID_003.
	 */
	public static final int BG_RESID_003 = 1003;
	/**
	 * BG_RESID_004.
	 */
	public static final int BG_RESID_004 = 1004;
	/**
	 * BG_RESID_005.
	 */
	public static final int BG_RESID_005 = 1005;
	/**
	 * BG_RESID_006.
	 */
	public static final int BG_RESID_006 = 1006;
	/**
	 * BG_RESID_007.
	 */
	public static final int BG_RESID_007 = 1007;
	/**
	 * BG_RESID_008.
	 */
	public static final int BG_RESID_008 = 1008;
	/**
	 * BG_RESID_009.
	 */
	public static final int BG_RESID_009 = 1009;

	/**
	 * convertResId. 将背景编号转换为drawable资源ID.
	 * 
	 * @param resId
	 *            背景编号 BG_RESID_*
	 * @return drawable资源ID，未知编号返回0
	 */
	public static int convertResId(int resId) {
		/** 聊天背景. **/
		int id = 0;
		// Maps background numbers 1001 to 1009 to chat drawables. For example, 1003 gives
		// chat_bg_3_big. Numbers 1001, 1002 and 1005 map to "_repeat" images and the rest to
		// "_big" images.
		switch (resId) {
		case BG_RESID_001:
			id = R.drawable.chat_bg_01_repeat;
			break;
		case BG_RESID_002:
			id = R.drawable.chat_bg_02_repeat;
			break;
		case BG_RESID_003:
			id = R.drawable.chat_bg_3_big;
			break;
		case BG_RESID_004:
			id = R.drawable.chat_bg_04_big;
			break;
		case BG_RESID_005:
			id = R.drawable.chat_bg_05_repeat;
			break;
		case BG_RESID_006:
			id = R.drawable.chat_bg_06_big;
			break;
		case BG_RESID_007:
			id = R.drawable.chat_bg_07_big;
			break;
		case BG_RESID_008:
			id = R.drawable.chat_bg_08_big;
			break;
		case BG_RESID_009:
			id = R.drawable.chat_bg_09_big;
			break;
		// Any other number, including 0, leaves id at 0, which is never a valid resource ID, so
		// callers can test for 0.
		default:
			break;
		}
		// Returns 0 only when the number is unknown.
		return id;
	}
}
