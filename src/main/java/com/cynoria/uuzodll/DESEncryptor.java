/*
 * Encrypts and decrypts text with DES in CBC mode, sharing one static key and IV, so DesDecrypt
 * recovers DesEncrypt's output only while both fields stay unchanged. Ciphertext travels as Base64
 * text, and empty input or any exception gives an empty string.
 */
package com.cynoria.uuzodll;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES文本加密/解密
 */
public class DESEncryptor {
	static byte[] UIKey ="CHANGEME".getBytes(); // 加解密凭证
	/**
	 * The IV must be 8 bytes, the DES block size, or init throws and both methods return "".
	 */
	static byte[] IV ={2, -119, 113, 51, 25, -122, 17, 37,}; // 加解密时的偏移量
	
	//加密
	public static String DesEncrypt(String strInput){
		String ReturnValue = "";
		if (!strInput.equals("")){
			try{
				Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				desCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(UIKey, "DES"),new IvParameterSpec(IV));
				ReturnValue = Base64.encodeToString(desCipher.doFinal(strInput.getBytes()),Base64.DEFAULT);
			}catch(Exception exception){}
		}
		return ReturnValue;
	}
	

	//解密
	public static String DesDecrypt(String strInput){
		String ReturnValue = "";
		if (!strInput.equals("")){
			try{
				Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				desCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(UIKey, "DES"),new IvParameterSpec(IV));
				ReturnValue =  new String(desCipher.doFinal(Base64.decode(strInput, Base64.DEFAULT)));
			}catch (Exception exception){}
		}
		return ReturnValue;
	}
	
}
