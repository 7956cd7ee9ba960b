/*
 * Converts upload files to and from one string made of a type, the separator '@' and Base64
 * content. getFileType and decode each split that string at its first '@', and encode(UploadFile)
 * builds the same form from an UploadFile's type and bytes.
 */
package com.garvabex.mobile.http.rop;

import java.nio.charset.Charset;

/**
 * 上传文件工具类
 * 
 */
public class UploadFileUtils {
    /** 分隔符 */
    public final static char SPERATOR = '@';
    
    /** 编码 */
    private static final String UTF_8 = "UTF-8";

    /**
     * 获取文件格式
     * 
     * @param encodeFile 文件格式
     * @return String 文件格式
     */
    public final static String getFileType(String encodeFile) {
        // Only the first '@' counts, so "PNG@abc" yields "png"; a string with no '@' at all is
        // rejected.
        int speratorIndex = encodeFile.indexOf(SPERATOR);
        if (speratorIndex <= -1) {
            throw new IllegalUploadFileFormatException("文件格式不对，正确格式为：<文件格式>" + SPERATOR + "<文件内容>");
        }
        String fileType = encodeFile.substring(0, speratorIndex);
        return fileType.toLowerCase();
    }

    /**
     * 文件解码
     * 
     * @param encodeFile 需要解码的文件
     * @return byte[] byte[]流
     */
    public final static byte[] decode(String encodeFile) {
          int speratorIndex = encodeFile.indexOf(SPERATOR);
          if (speratorIndex <= -1) {
              throw new IllegalUploadFileFormatException("文件格式不对，正确格式为：<文件格式>" + SPERATOR + "<文件内容>");
          }
          // Everything after the first '@' is the payload, and its text is turned into UTF-8 bytes
          // before decoding.
          String content = encodeFile.substring(speratorIndex + 1);
          Base64 base64 = new Base64();
        try {
            return base64.decode(content.getBytes(Charset.forName(UTF_8)));
        } catch (DecoderException e) {
            // Decoder failures come out as the same exception type as the missing-separator case,
            // so callers handle only one type.
            throw new IllegalUploadFileFormatException(e.getMessage());
        }
    }

    /**
     * 文件编码
     * 
     * @param content 需要编码的文件
     * @return String 编码后的字符串
     */
    public final static String encode(byte[] content) {
        Base64 base64 = new Base64();
        byte[] encodeBytes = base64.encode(content);
        // A null result from the encoder is passed on as null rather than turned into a string.
        return encodeBytes == null ? null : new String(encodeBytes, Charset.forName(UTF_8));
    }

    /**
     * 文件编码
     * 
     * @param uploadFile 上传文件Model
     * @return String 编码后的字符串
     */
    public final static String encode(UploadFile uploadFile) {
        return uploadFile.getFileType() + SPERATOR + encode(uploadFile.getContent());
    }
}
