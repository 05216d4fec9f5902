package com.cynoria.chebao.util;

import android.util.Base64;

import com.cynoria.chebao.AppContext;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 编码与加密
 */
public class EnDeUtil {

	/**
	 * Base64 on one line, as the server takes the city and nickname parameters.
	 */
	public static String encodeBase64(byte[] input) {
		// NO_WRAP leaves out the line breaks that DEFAULT would add, e.g. 3 bytes give 4
		// characters.
		return Base64.encodeToString(input, Base64.NO_WRAP);
	}

	/**
	 * 签名加密: DES/CBC/PKCS5Padding over the UTF-8 bytes of data, with the first 8 bytes of the key
	 * as both key and IV, and the result in Base64 (DEFAULT, so with line breaks). An empty key
	 * means the APKKey property that ApiUserCenter.getKey saved. A key shorter than 8 bytes (no
	 * APKKey yet) throws.
	 */
	public static String encrypt(AppContext appContext, String data, String key) throws Exception {
		if (StringUtil.isEmpty(key)) {
			key = appContext.getProperty("APKKey");
		}
		byte[] keyBytes = new byte[8];
		// The length is counted in UTF-8 bytes, not characters; one Chinese character counts as 3.
		byte[] raw = key.getBytes("UTF-8");
		if (raw.length < 8) {
			throw new IllegalArgumentException("key shorter than 8 bytes");
		}
		// Bytes after the eighth are ignored, e.g. key "abcdefghij" encrypts with "abcdefgh".
		System.arraycopy(raw, 0, keyBytes, 0, 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"),
				new IvParameterSpec(keyBytes));
		// DES output is a multiple of 8 bytes: 10 data bytes pad to 16 and give 24 Base64
		// characters plus the line break.
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
	}
}
