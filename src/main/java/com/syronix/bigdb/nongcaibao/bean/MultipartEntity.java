/*
 * Builds a multipart/form-data body in memory: each add call immediately appends one
 * boundary-delimited part to a shared buffer, so parts appear in call order, and toByteArray
 * returns that buffer plus the closing delimiter. The content type and the body share the one
 * boundary fixed at construction.
 */
package com.syronix.bigdb.nongcaibao.bean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Random;

/**
 * multipart/form-data 请求体：文本参数与文件
 */
public class MultipartEntity {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String NEW_LINE = "\r\n";

    private final String boundary;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /**
     * Boundary is "----" plus 24 random hex digits, 28 characters in all, chosen once so every
     * part and the content type agree.
     */
    public MultipartEntity() {
        StringBuilder sb = new StringBuilder("----");
        Random random = new Random();
        for (int i = 0; i < 24; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        boundary = sb.toString();
    }

    public void addStringPart(String name, String value) {
        write("--" + boundary + NEW_LINE
                + "Content-Disposition: form-data; name=\"" + name + "\"" + NEW_LINE
                + "Content-Type: text/plain; charset=UTF-8" + NEW_LINE + NEW_LINE
                + (value == null ? "" : value) + NEW_LINE);
    }

    public void addBinaryPart(String name, byte[] data, String fileName) {
        write("--" + boundary + NEW_LINE
                + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"" + NEW_LINE
                + "Content-Type: application/octet-stream" + NEW_LINE + NEW_LINE);
        // A null array yields a part with its headers and an empty body instead of failing.
        if (data != null) {
            out.write(data, 0, data.length);
        }
        write(NEW_LINE);
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    /** 整个请求体，以结束分隔线收尾 */
    public byte[] toByteArray() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            // Copies rather than drains the buffer, so calling this again returns the same body
            // and later parts can still be added.
            out.writeTo(body);
            body.write(("--" + boundary + "--" + NEW_LINE).getBytes(UTF8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return body.toByteArray();
    }

    private void write(String s) {
        byte[] b = s.getBytes(UTF8);
        out.write(b, 0, b.length);
    }
}
