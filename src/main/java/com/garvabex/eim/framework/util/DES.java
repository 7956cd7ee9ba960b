/*
 * Wraps DES encryption and decryption in ECB mode with PKCS5 padding around one key built from a
 * Base64 string.
 */
package com.garvabex.eim.framework.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import java.security.Key;

/**
 * DES 加解密, 密钥为Base64编码的8字节
 */
public class DES {

	private Key key;

	public DES(String base64Key) throws Exception {
		// DESKeySpec uses the first 8 decoded bytes and throws if fewer than 8 are given.
		DESKeySpec spec = new DESKeySpec(android.util.Base64.decode(base64Key, android.util.Base64.DEFAULT));
		key = SecretKeyFactory.getInstance("DES").generateSecret(spec);
	}

	public byte[] encrypt(byte[] data) throws Exception {
		// A new Cipher per call avoids sharing cipher state; padding rounds up to 8-byte blocks,
		// so 5 bytes become 8 and 8 become 16.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	public byte[] decrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
