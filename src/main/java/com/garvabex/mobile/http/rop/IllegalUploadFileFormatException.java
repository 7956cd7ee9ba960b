/*
 * Unchecked exception carrying a message, thrown when an upload-file string is malformed.
 */
package com.garvabex.mobile.http.rop;

/**
 * 上传文件串的格式不对（应为 <文件格式>@<文件内容>）。
 */
public class IllegalUploadFileFormatException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public IllegalUploadFileFormatException(String message) {
        super(message);
    }
}
