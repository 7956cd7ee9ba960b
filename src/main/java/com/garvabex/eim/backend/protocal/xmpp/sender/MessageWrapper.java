/*
 * Extends the Smack Message packet with what the sender needs for media messages: a MIME type, a
 * message type, a transfer mode, an encryption flag, an upload file name and a download URL. Each
 * add method builds a MessgeExtension with an empty namespace and a fixed element name (attach,
 * extype or appdata) and adds it to the packet. The body and the attachment fields pass through
 * encrypt, which returns its input unchanged.
 */
package com.garvabex.eim.backend.protocal.xmpp.sender;

import com.garvabex.eim.backend.protocal.xmpp.extension.MessgeExtension;
import com.garvabex.eim.framework.db.model.MsgType;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 
 * 类MessageWrapper.java的实现描述：消息wrapper. <br/>
 * 
 */
public class MessageWrapper extends Message {

    /*
     * Mime Type
     */
    /** 语音 */
    public static final String MIMETYPE_VOICE = "audio/spx";
    /** 图片 */
    public static final String MIMETYPE_PIC = "image/png";
    /** 视频 */
    public static final String MIMETYPE_VEDIO = "vedio/mp4";

    /*
     * Message mode
     */
    /** 语音模式，可使用流或存储 */
    public static final String MODE_VOICE = "store";
    public static final String MODE_IBBVOICE = "ibb";
    /** 图片模式，可使用流或存储 */
    public static final String MODE_PIC = "store";

    public static final String MODE_VEDIO = "store";

    /** 图片默认body */
    public static final String DEFAULT_PIC_BODY = "picture";
    /** 语音默认body */
    public static final String DEFAULT_VOICE_BODY = "voice";
    /** 视频默认body */
    public static final String DEFAULT_VEDIO_BODY = "vedio";

    public static final String DEFAULT_BODY = "";

    /**
     * Written into the attach extension by addAttachment. The factory leaves it null for every
     * type except video, picture and voice.
     */
    protected String mimeType;
    /**
     * Supplies the numeric value that addExtype sends, and drives the per-type branches in
     * SendMessage.
     */
    protected MsgType msgType;
    /*
     * 语音和图片的传输方式
     */
    protected String mode;

    /** 是否已加密(true:表示已加密；false表示未加密) */
    private boolean isEncrypt;
    
    /**
     * Set by SendMessage.setAttachment to a fixed temporary file name for each media type.
     */
    private String uploadName;
    
    /**
     * Copied from the record's URL by SendMessage, and sent through encrypt as the attach addr.
     */
    private String downloadUrl;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String type) {
        this.mimeType = type;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Returns the md5 that was actually used, which differs from the argument when traceless is
     * true. With a null md5 no extension is added and null is returned.
     */
    public String addAttachment(String md5, long size, int duration, int blockNum, byte[] data, boolean traceless) {
        if (md5 != null) {
            MessgeExtension ext = new MessgeExtension();
            // Traceless mode appends four random characters. For example, md5 "abc" becomes a
            // 7-character key starting with "abc", which differs between sends.
            if (traceless) {
                md5 = addRandomSuffix(md5);
            }
            ext.setElementName("attach");
            ext.setNameSpace("");
            ext.getAttachPacket().setBlockNum(blockNum);
            ext.getAttachPacket().addData(data);
            ext.getAttachPacket().setDuration(duration);
            ext.getAttachPacket().setFileSize(size);
            ext.getAttachPacket().setMd5(encrypt(md5));
            ext.getAttachPacket().setMimeType(encrypt(this.getMimeType())); // mime
            // The mode is the only attach field that does not pass through encrypt.
            ext.getAttachPacket().setMode(this.getMode());
            ext.getAttachPacket().setAddr(encrypt(getDownloadUrl()));
            this.addExtension(ext);
        }
        return md5;
    }

    public void addExtype() {
        MessgeExtension ext = new MessgeExtension();
        // The type is sent as its numeric MsgType value turned into a string by concatenation with
        // "".
        ext.setExtype(MsgType.getValue(this.getMsgType()) + "");
        ext.setElementName("extype");
        ext.setNameSpace("");
        this.addExtension(ext);
    }

    public void addAppData(String feeddata) {
        MessgeExtension ext = new MessgeExtension();
        ext.setAppdata(feeddata);
        ext.setElementName("appdata");
        ext.setNameSpace("");
        this.addExtension(ext);
    }

    private String addRandomSuffix(String md5) {
        return md5 + StringUtils.randomString(4);
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    @Override
    public void setBody(String body) {
        // The body goes through encrypt only when the flag is true. SendMessage.setSendMessage
        // turns the flag off for non-text packets.
        body = isEncrypt ? encrypt(body) : body;
        super.setBody(body);
    }

    /**
     * Identity transform: the text is returned as given, so encrypted and plain output are the
     * same.
     */
    public String encrypt(String text) {
        return text;
    }

    /**
     * getter method
     * 
     * @see MessageWrapper#.uploadName
     * @return the uploadName
     */
    public String getUploadName() {
        return uploadName;
    }

    /**
     * setter method
     * 
     * @see MessageWrapper#.uploadName
     * @param uploadName the uploadName to set
     */
    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    /**
     * getter method
     * 
     * @see MessageWrapper#.downloadUrl
     * @return the downloadUrl
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * setter method
     * 
     * @see MessageWrapper#.downloadUrl
     * @param downloadUrl the downloadUrl to set
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
