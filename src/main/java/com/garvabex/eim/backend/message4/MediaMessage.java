/*
 * Smack Message extended with media metadata (MIME type, store mode, url, upload name, message
 * type) and helpers that append attach, extype and appdata child extensions. MessageFactory fills
 * in the type fields, and MessageSender sets the url and body and calls the helpers. The body and
 * the attach md5, MIME type and url pass through encryptContent, which returns its input
 * unchanged.
 */
package com.garvabex.eim.backend.message4;

import com.garvabex.eim.backend.iq.ext.MessagePacket;
import com.garvabex.eim.framework.db.model.MsgType;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 *
 * 消息对象类（图片、视频、语音等）
 *
 */
public class MediaMessage extends Message {

    /** PNG类型文件 */
    public static final String PNG_MIME_TYPE = "image/png";

    /** 视频类型文件 */
    public static final String VIDEO_MIME_TYPE = "vedio/mp4";

    /** 音频类型文件 */
    public static final String AUDIO_MIME_TYPE = "audio/spx";

    /** 媒体文件传输方式 ibb */
    public static final String IBB_TRANSPORT = "ibb";

    /** 媒体文件存储类型 */
    public static final String STORE_MODE = "store";

    /** 媒体文件存储类型store */
    public static final String STORE_MODE_FILE = "store";

    /** 媒体文件存储类型store */
    public static final String STORE_MODE_IMAGE = "store";

    /** 空字符串 */
    public static final String EMPTY = "";

    /** 图片类型 */
    public static final String PICTURE_TYPE = "picture";

    /** 视频类型 */
    public static final String VIDEO_TYPE = "vedio";

    /** 语音类型 */
    public static final String VOICE_TYPE = "voice";

    /** 是否加密，默认false */
    private boolean encrypted = false;

    /** 上传文件名 */
    private String uploadName;

    /** 存放url */
    private String url;

    /** 媒体文件存储方式 */
    protected String storeMode;

    /** 媒体文件的Mime类型 */
    protected String mimeType;

    /** 消息类型 */
    protected MsgType msgType;

    /**
     * 取得mimeType的值
     * 
     * @return mimeType
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * 设置mimeType的值
     * 
     * @param type
     */
    public void setMimeType(String type) {
        mimeType = type;
    }

    /**
     * 取得msgType的值
     * 
     * @return msgType
     */
    public MsgType getMsgType() {
        return msgType;
    }

    /**
     * 设置msgType的值
     * 
     * @param type
     */
    public void setMsgType(MsgType type) {
        msgType = type;
    }

    /**
     * 取得storeMode的值
     * 
     * @return storeMode
     */
    public String getStoreMode() {
        return storeMode;
    }

    /**
     * 设置storeMode的值
     * 
     * @param mode
     */
    public void setStoreMode(String mode) {
        storeMode = mode;
    }

    /**
     * 增加附件扩展（attach）。traceless 为 true 时给 md5 加随机后缀。
     *
     * @param data
     *            附件数据
     * @return 实际使用的 md5
     */
    public String addAttachment(String md5, long fileSize, int duration, int blockNum, byte[] data, boolean traceless) {
        // With a null md5 nothing is added and null is returned. Otherwise the md5 actually
        // written is returned, and it differs from the input when traceless is true.
        if (null != md5) {
            MessagePacket extension = new MessagePacket();
            if (traceless) {
                // For example, md5 "abc" becomes "abc" followed by four random characters, so each
                // send of the same file carries a different key.
                md5 = withRandomSuffix(md5);
            }
            extension.setElementName("attach");
            // An empty namespace lets MessageSender find this node with getExtension("attach",
            // EMPTY) and remove it before adding a new one.
            extension.setNameSpace(EMPTY);
            extension.getAttachPacket().setBlockNum(blockNum);
            extension.getAttachPacket().setData(data);
            extension.getAttachPacket().setDuration(duration);
            extension.getAttachPacket().setFileSize(fileSize);
            // The md5, MIME type and url go through encryptContent, while store mode, size,
            // duration, block number and data are written as given.
            extension.getAttachPacket().setMd5(encryptContent(md5));
            extension.getAttachPacket().setMimeType(encryptContent(this.getMimeType()));
            extension.getAttachPacket().setStoreMode(this.getStoreMode());
            extension.getAttachPacket().setUrl(encryptContent(this.getUrl()));
            // Appends without removing an earlier attach, so calling it twice leaves two attach
            // nodes unless the caller removes the first.
            this.addExtension(extension);
        }
        return md5;
    }

    /**
     *
     * 音视频图片等文件类型加契约扩展 extype
     *
     */
    public void addExtype() {
        MessagePacket extypeExtension = new MessagePacket();
        // The extype text is the numeric value from MsgType.getValue, turned into a string by
        // concatenation with EMPTY; each call adds another extype node.
        extypeExtension.setExtype(EMPTY + MsgType.getValue(getMsgType()));
        extypeExtension.setElementName("extype");
        extypeExtension.setNameSpace(EMPTY);
        this.addExtension(extypeExtension);
    }

    /**
     * 增加动漫消息等消息appdata扩展
     * 
     * @param appdata
     *            动漫消息
     */
    public void addAppdata(String appdata) {
        MessagePacket appdataExtension = new MessagePacket();
        // The appdata string is carried as given, without going through encryptContent.
        appdataExtension.setAppdata(appdata);
        appdataExtension.setElementName("appdata");
        appdataExtension.setNameSpace(EMPTY);
        this.addExtension(appdataExtension);
    }

    /**
     * md5 文件特征串的随机后缀
     * 
     * @param md5
     *            文件的MD5标识字符串
     * @return 加上4位随机后缀的特征串
     */
    private String withRandomSuffix(String md5) {
        // Uses Smack's StringUtils.randomString(4), so the suffix is always four characters long.
        return md5 + StringUtils.randomString(4);
    }

    /**
     * 取得encrypted的值
     * 
     * @return encrypted
     */
    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * 设置encrypted的值
     * 
     * @param isEncrypt
     */
    public void setEncrypted(boolean isEncrypt) {
        this.encrypted = isEncrypt;
    }

    /**
     * 设置消息的内容
     *
     * @param body
     *            必须是明文的。或者依据是否加密，来设置密文。
     */
    @Override
    public void setBody(String body) {
        // The flag is read at call time, so setEncrypted must come before setBody to take effect;
        // MessageSender.setMediaMessage forces it to false for non-text types.
        super.setBody(this.encrypted ? encryptContent(body) : body);
    }

    /**
     * 加密处理的预留位置，目前原样返回给定的内容
     *
     * @param content
     *            加密的内容
     * @return
     */
    public String encryptContent(String content) {
        // The branch is empty, so the content is returned unchanged, null included, whatever the
        // flag.
        if (encrypted) {
        }
        return content;
    }

    /**
     * 取得uploadName的值
     * 
     * @return uploadName
     */
    public String getUploadName() {
        return uploadName;
    }

    /**
     * 设置uploadName的值
     * 
     * @param uploadName
     */
    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    /**
     * 取得url的值
     * 
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置url的值
     * 
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
