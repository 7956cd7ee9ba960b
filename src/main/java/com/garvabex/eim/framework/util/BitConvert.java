/*
 * Packs ints into little-endian byte arrays and unpacks them: byte i holds bits 8*i to 8*i+7, so
 * 0x12345678 becomes {0x78, 0x56, 0x34, 0x12} and reads back the same.
 */
package com.garvabex.eim.framework.util;

public class BitConvert {

	public static byte[] Int32ToBytes(int value) {
		byte[] src = new byte[4];
		for (int i = 0; i < 4; i++) {
			src[i] = (byte) ((value >> 8 * i) & 0xFF);
		}
		return src;
	}

	/*
	 * 将value的2个低位字节转化成byte[]的offset开始的2个字节
	 */
	public static void Int32ToShortBytes(int value, byte[] dest, int offset) {
		// If fewer than two bytes remain after offset, the array is left unchanged. Only the low
		// 16 bits are written, so 0x12345 stores 0x45 then 0x23.
		if (offset + 2 <= dest.length) {
			for (int i = 0; i < 2; i++) {
				dest[i + offset] = (byte) ((value >> 8 * i) & 0xFF);
			}
		}
	}

	/*
	 * 将value转化成byte[]的offset开始的4个字节
	 */
	public static void Int32ToBytes(int value, byte[] dest, int offset) {
		if (offset + 4 <= dest.length) {
			for (int i = 0; i < 4; i++) {
				dest[i + offset] = (byte) ((value >> 8 * i) & 0xFF);
			}
		}
	}

	public static int BytesToInt32(byte[] src) {
		int value;
		value = 0;
		for (int i = 0; i < 4; i++) {
			// Masking with 0xFF stops sign extension, so byte 0x80 adds 128, not -128, before
			// shifting.
			int tmp = (src[i] & 0xFF);
			value += tmp << (i * 8);
		}
		return value;
	}

	public static int BytesToInt32(byte[] src, int offset) {
		int value;
		if (offset + 4 <= src.length) {
			value = 0;
			for (int i = 0; i < 4; i++) {
				int tmp = (src[i + offset] & 0xFF);
				value += tmp << (i * 8);
			}
		} else {
			// Fewer than four bytes after offset yields -1 instead of an exception.
			value = -1;
		}

		return value;
	}

	public static void printHexString(String prefix, byte[] b) {
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
		}
	}
}
