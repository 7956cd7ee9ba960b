/*
 * Adapts android.util.Base64 to the BinaryEncoder and BinaryDecoder interfaces. Encoding emits no
 * line breaks and decoding uses the DEFAULT flags. Null byte arrays come back as null.
 */
package com.garvabex.mobile.http.rop;

/**
 * Base64 编解码（不分行）。
 */
public class Base64 implements BinaryEncoder, BinaryDecoder {

    @Override
    public byte[] encode(byte[] pSource) {
        return pSource == null ? null : android.util.Base64.encode(pSource, android.util.Base64.NO_WRAP);
    }

    @Override
    public Object encode(Object pSource) throws EncoderException {
        // Any non-byte[] argument, null included, is rejected rather than passed through.
        if (!(pSource instanceof byte[])) {
            throw new EncoderException("Base64 只能编码 byte[]");
        }
        return encode((byte[]) pSource);
    }

    @Override
    public byte[] decode(byte[] pSource) throws DecoderException {
        try {
            return pSource == null ? null : android.util.Base64.decode(pSource, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed input surfaces as the checked DecoderException, keeping only the message.
            throw new DecoderException(e.getMessage());
        }
    }

    @Override
    public Object decode(Object pSource) throws DecoderException {
        if (!(pSource instanceof byte[])) {
            throw new DecoderException("Base64 只能解码 byte[]");
        }
        return decode((byte[]) pSource);
    }
}
