/*
 * Extends Smack's Message with media fields (MIME type, message type, store mode, upload name, URL
 * and an encryption flag) plus helpers that add custom extensions. addAttachment, addExtype and
 * addAppdataExtension each build a MessagePacket with an element name and an empty namespace and
 * add it to this message. setBody, and the md5, MIME type and URL in an attachment, pass through
 * encrypt, which consults the encrypted flag.
 */
package com.garvabex.eim.backend.message2;

import com.garvabex.eim.backend.iq.ext.MessagePacket;
import com.garvabex.eim.framework.db.model.MsgType;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

public class MediaMessage extends Message {

    /**
     * 图片附件MIME类
     */
    public static final String PICTURE_MIME_TYPE = "image/png";

    /**
     * 视频MIME类
     */
    public static final String VIDEO_MIME_TYPE   = "vedio/mp4";

    /**
     * 语音附件MIME类
     */
    public static final String VOICE_MIME_TYPE   = "audio/spx";

    /**
     * 传输方式设为二进制字节流传输
     */
    public static final String IBB_TRANSPORT     = "ibb";

    /**
     * 设定图片存储方式为store
     */
    public static final String STORE_MODE_PICTURE= "store";

    /**
     * 设定语音存储方式为store
     */
    public static final String STORE_MODE_VOICE  = "store";

    /**
     * 设定视频存储方式为store
     */
    public static final String STORE_MODE_VIDEO  = "store";

    /**
     * 空值
     */
    public static final String EMPTY_VALUE       = "";

    /**
     * 图片类型
     */
    public static final String PICTURE_TYPE      = "picture";

    /**
     * 视频类型
     */
    public static final String VIDEO_TYPE        = "vedio";

    /**
     * 语音类型
     */
    public static final String VOICE_TYPE        = "voice";

    /**
     * MIME类型
     */
    protected String           mimeType;

    /**
     * 消息类型
     */
    protected MsgType          msgType;

    /**
     * 存储类型
     */
    protected String           storeMode;

    /**
     * 是否加密
     */
    private boolean            encrypted;

    /**
     * 上传的文件名
     */
    private String uploadName;

    /**
     * 下载地址
     */
    private String url;

    /**
     * 获得MIME类型
     * 
     * @return MIME类型
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * 设置MIME类型
     * 
     * @param type
     *            MIME类型
     */
    public void setMimeType(String type) {
        this.mimeType = type;
    }

    /**
     * 获取消息类型
     * 
     * @return 消息类型
     */
    public MsgType getMsgType() {
        return msgType;
    }

    /**
     * 设置消息类型
     * 
     * @param type
     *            消息类型
     */
    public void setMsgType(MsgType type) {
        this.msgType = type;
    }

    /**
     * 获取存储类型
     * 
     * @return 存储类型
     */
    public String getStoreMode() {
        return storeMode;
    }

    /**
     * 设置存储类型
     * 
     * @param mode
     *            存储类型
     */
    public void setStoreMode(String mode) {
        this.storeMode = mode;
    }


    /**
     * 添加附件数据
     * 
     * @param md5
     *            文件md5值
     * @param fileSize
     *            文件大小
     * @param duration
     *            文件时长
     * @param blockNum
     *            块数量
     * @param data
     *            二进制数据
     * @param traceless
     *            阅后即焚
     * @return md5 文件md5值
     */
    public String addAttachment(String md5, long fileSize, int duration, int blockNum, byte[] data, boolean traceless) {
        // With a null md5, nothing is added and null is returned. Otherwise the md5 actually used
        // is returned, which differs from the input only when traceless is set.
        if (md5 != null) {
            MessagePacket extension = new MessagePacket();
            if (traceless) {
                // A traceless attachment gets four random characters appended, so "ab12" becomes
                // something like "ab12k9Qz". The sent md5 then no longer matches the file, and the
                // caller must keep the returned value.
                md5 = appendRandomSuffix(md5);
            }
            extension.setElementName("attach");
            extension.setNameSpace(EMPTY_VALUE);
            extension.getAttachPacket().setBlockNum(blockNum);
            extension.getAttachPacket().setData(data);
            extension.getAttachPacket().setDuration(duration);
            extension.getAttachPacket().setFileSize(fileSize);
            // md5, MIME type and URL go through encrypt, while store mode, size, duration, block
            // count and data are stored as given. MIME type, store mode and URL are read from this
            // message, so they must be set before this call.
            extension.getAttachPacket().setMd5(encrypt(md5));
            extension.getAttachPacket().setMimeType(encrypt(getMimeType()));
            extension.getAttachPacket().setStoreMode(getStoreMode());
            extension.getAttachPacket().setUrl(encrypt(getUrl()));
            // Adding does not replace an earlier attach extension, so a caller that wants only one
            // must remove the old one first.
            addExtension(extension);
        }
        return md5;
    }

    /**
     * 添加extype值
     */
    public void addExtype() {
        MessagePacket extypeExtension = new MessagePacket();
        // The extype value is MsgType.getValue of this message's type written as decimal text, so
        // msgType should be set before this is called.
        extypeExtension.setExtype("" + MsgType.getValue(this.getMsgType()));
        extypeExtension.setElementName("extype");
        extypeExtension.setNameSpace(EMPTY_VALUE);
        addExtension(extypeExtension);
    }

    /**
     * 添加appdata扩展
     * 
     * @param appdata
     *            appdata
     */
    public void addAppdataExtension(String appdata) {
        MessagePacket appdataExtension = new MessagePacket();
        appdataExtension.setAppdata(appdata);
        appdataExtension.setElementName("appdata");
        appdataExtension.setNameSpace(EMPTY_VALUE);
        addExtension(appdataExtension);
    }

    /**
     * 向字符串末尾随机添加4个字符
     * 
     * @param md5
     *            待处理字符串
     * @return 处理后的字符串
     */
    private String appendRandomSuffix(String md5) {
        // Smack's randomString draws the four characters from letters and digits, so the result is
        // always exactly four characters longer than the input.
        return md5 + StringUtils.randomString(4);
    }

    /**
     * 获取是否加密
     * 
     * @return 是否加密
     */
    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * 设置是否加密
     * 
     * @param isEncrypt
     *            是否加密
     */
    public void setEncrypted(boolean isEncrypt) {
        this.encrypted = isEncrypt;
    }

    /**
     * 设置body，假若设置加密则加密后设置至body
     * 
     * @param body
     *            body
     */
    @Override
    public void setBody(String body) {
        // The flag is read at call time, so setEncrypted must come before setBody to affect it. A
        // body set earlier is not revisited.
        super.setBody(encrypted ? encrypt(body) : body);
    }

    /**
     * 加密数据的方法，当前直接返回原数据
     * 
     * @param content
     *            数据
     * @return 数据
     */
    public String encrypt(String content) {
        if (encrypted) {
        }
        return content;
    }

    /**
     * 获取上传的文件名称
     * @return 上传的文件名称
     */
    public String getUploadName() {
        return uploadName;
    }

    /**
     * 设置上传的文件名称
     * @param uploadName 上传的文件名称
     */
    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    /**
     * 返回下载地址
     * 
     * @return 下载地址
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置下载地址
     * 
     * @param url
     *            下载地址
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
