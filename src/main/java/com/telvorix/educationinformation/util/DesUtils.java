/*
 * DES in CBC mode with PKCS5 padding over strings. desEncrypt encrypts the string's
 * default-charset bytes and returns Base64Utils text, and desDecrypt reverses both steps. The two
 * methods must use the same IV and key bytes, or decryption fails.
 */
package com.telvorix.educationinformation.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {

	public static String desEncrypt(String source, String key) throws Exception {

		// An IV of 8 zero bytes, which is the DES block size. desDecrypt uses the same value, so
		// equal key and text always give the same ciphertext.
		IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

		// The key is taken from the string's bytes in the platform default charset. DES needs at
		// least 8 bytes, and a shorter key makes init throw InvalidKeyException.
		SecretKeySpec key1 = new SecretKeySpec(key.getBytes(), "DES");

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, key1, ivSpec);
		// 现在，获取数据并加密
		byte[] data = source.getBytes();
		byte[] encryptedData = cipher.doFinal(data);

		return Base64Utils.encode(encryptedData);
	}

	public static String desDecrypt(String text, String key) throws Exception {

		new Base64Utils();
		// Base64Utils.decode skips the spaces that encode inserts, so encrypted output can be
		// passed back unchanged.
		byte[] data = Base64Utils.decode(text);
		IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);

		SecretKeySpec key1 = new SecretKeySpec(key.getBytes(), "DES");

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, key1, ivSpec);
		// 现在，获取数据并解密
		byte[] encryptedData = cipher.doFinal(data);
		// A wrong key or damaged input usually makes doFinal throw BadPaddingException here.
		return new String(encryptedData);
	}

}
