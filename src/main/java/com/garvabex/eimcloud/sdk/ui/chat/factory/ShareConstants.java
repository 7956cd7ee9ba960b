/*
 * Holds the integer codes and string keys used when a share request is passed between this app and
 * another one. ShareMessageType says what kind of content is shared, ReqType says which command a
 * request carries, and IntentParamKey names the keys under which the command, the sender's package
 * and name, and the content are stored. The class has only constants and keeps no state.
 */
package com.garvabex.eimcloud.sdk.ui.chat.factory;

/**
 * 
 * 描述 分享常量
 * 
 */
public class ShareConstants {

    /**
     * 分享消息类型
     * 
     */
    public static class ShareMessageType {
        /** 分享类型不明 */
        public static final int TYPE_UNKNOWN = 0;
        /** 文本分享 */
        public static final int TYPE_TEXT = 1;
        /** 图片分享 */
        public static final int TYPE_IMAGE = 2;
        /** 音乐分享 */
        public static final int TYPE_MUSIC = 3;
        /** 视频分享 */
        public static final int TYPE_VIDEO = 4;
        /** 链接分享 */
        public static final int TYPE_URL = 5;
        /** 文件分享 */
        public static final int TYPE_FILE = 6;
        /** 应用数据分享 */
        public static final int TYPE_APPDATA = 7;
        /**
         * Code 8. The share types run from 0 to 10 with no gaps or repeats, so a new type needs an
         * unused number.
         */
        public static final int TYPE_EMOJI = 8;
        /** 发起讨论组 */
        public static final int TYPE_INITLATE_DISCUSSION = 9;

        /**
         * Code 10 has the same name as ReqType.COMMAND_SELECT_CONTACT but not the same value,
         * which is 6. The two sets are separate numberings, so a share type must never be compared
         * with a request code.
         */
        public static final int TYPE_SELECT_CONTACT = 10;
    }

    /**
     * 请求类型
     * 
     */
    public static class ReqType {

        /**
         * Zero means unknown here, as it does in ShareMessageType, so an int that is left at its
         * default of 0 reads as unknown and not as a real command.
         */
        public static final int COMMAND_UNKNOWN = 0;
        /**
         * 请求认证
         */
        public static final int COMMAND_SENDAUTH = 1;
        /**
         * 第三方应用向EIM发送消息
         */
        public static final int COMMAND_SENDMESSAGE_TO_EIM = 2;
        /** 从EIM获取消息 */
        public static final int COMMAND_GETMESSAGE_FROM_EIM = 3;
        /** 展示来自EIM的消息 */
        public static final int COMMAND_SHOWMESSAGE_FROM_EIM = 4;
        /** 获取用户信息 */
        public static final int COMMAND_GET_USERINFO = 5;
        /** 选择应用内联系人*/
        public static final int COMMAND_SELECT_CONTACT = 6;
        /** 创建讨论组*/
        public static final int COMMAND_INITLATE_DISCUSSION = 7;
    }

    /**
     * All keys share the "_eim" prefix. The writer and the reader must use the identical strings,
     * so renaming a key breaks reading any value that was stored under the old name.
     */
    public static class IntentParamKey {
    	/**
    	 * The value stored under this key is one of the ReqType codes.
    	 */
    	public static final String REQ_TYPE = "_eimapi_command_type";
        /** 对方应用的包名 */
        public static final String OTHER_APP_PKG = "_eimmessage_appPackage";
        /** 对方应用的名字 */
        public static final String OTHER_APP_NAME = "_eimmessage_appName";
        /** 分享消息类型 */
        public static final String SHARE_MSG_TYPE = "_eimobject_type";
        /** 分享消息内容- 文本 */
        public static final String SHARE_MSG_TEXT_CONTENT = "_eimtextobject_text";
        /** 分享消息内容- 图片Url */
        public static final String SHARE_MSG_IMAGE_URL = "_eimimageobject_imageUrl";
        /** 分享消息内容- 图片路径 */
        public static final String SHARE_MSG_IMAGE_PATH = "_eimimageobject_imagePath";
        /** 分享消息内容- 图片Data */
        public static final String SHARE_MSG_IMAGE_DATA = "_eimimageobject_imageData";
        /** 分享消息内容- 链接Url */
        public static final String SHARE_MSG_URL_URL = "_eimwebpageobject_webpageUrl";
        /** 分享消息内容- 链接标题 */
        public static final String SHARE_MSG_URL_TITLE = "_eimobject_title";
        /** 分享消息内容- 描述信息 */
        public static final String SHARE_MSG_URL_DESCR = "_eimobject_description";
        /** 分享消息内容- 缩略图Data */
        public static final String SHARE_MSG_URL_THUMBDATA = "_eimobject_thumbdata";
        /** 分享消息内容- 视频Url */
        public static final String SHARE_MSG_VIDEO_URL = "_eimvideoobject_videoUrl";
        /** 分享消息内容- 文件路径 */
        public static final String SHARE_MSG_FILE_PATH = "_eimfileobject_filePath";
        /** 分享消息内容- 文件Data */
        public static final String SHARE_MSG_FILE_DATA = "_eimfileobject_fileData";
    }
    
}
