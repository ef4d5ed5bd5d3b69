/*
 * Encrypts strings with PBEWithMD5AndDES, using a key derived once in the private constructor. The
 * holder class creates the single instance on the first getInstance call. Each encrypt draws a
 * fresh 8-byte salt and returns Base64 ciphertext. It also stores the Base64 salt in the public
 * salt field, which the next call overwrites.
 */
package com.telvorix.educationinformation.util;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PbeCipher
{
	private Cipher cipher;

	private Key key;

	public String salt;

	private PbeCipher()
	{
		try
		{
			String password = "PBE_PASSWORD_PLACEHOLDER";
			String algorithm = "PBEWITHMD5andDES";
			PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
			key = keyFactory.generateSecret(keySpec);
			cipher = Cipher.getInstance(algorithm);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static PbeCipher getInstance()
	{
		return InstanceHolder.instance;
	}

	private static class InstanceHolder
	{
		private static final PbeCipher instance = new PbeCipher();
	}

	/**
	 * 加密
	 * @param data
	 *            待加密字符串
	 * @return 加密后字符串
	 */
	public String encrypt(String data)
	{
		String encodeStr = "";
		try
		{
			SecureRandom random = new SecureRandom();
			byte[] saltByte = random.generateSeed(8);
			// 100 key-derivation iterations with the fresh salt, so equal inputs encrypt
			// differently each time.
			PBEParameterSpec pbeParameterSpec = new PBEParameterSpec(saltByte, 100);
			cipher.init(Cipher.ENCRYPT_MODE, key, pbeParameterSpec);

			// getBytes uses the platform default charset.
			encodeStr = Base64Utils.encode(cipher.doFinal(data.getBytes()));

			salt = Base64Utils.encode(saltByte);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Any failure, including a key or cipher left unset by the constructor, returns an empty
		// string.
		return encodeStr;
	}
}
