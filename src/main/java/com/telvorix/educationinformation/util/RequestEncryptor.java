/*
 * Serialises request parameters to JSON with Gson, encrypts the JSON with PbeCipher and returns a
 * new map holding only formData and salt.
 */
package com.telvorix.educationinformation.util;

import com.google.gson.Gson;

import java.util.HashMap;

public class RequestEncryptor {
	public static HashMap<String,Object> encryptParams(HashMap<String,Object> sourceParams ){
		Gson gson = new Gson();
		String json = gson.toJson(sourceParams);
		
		String formDate = PbeCipher.getInstance().encrypt(json);
		// Read right after encrypt so the salt matches this ciphertext.
		String salt = PbeCipher.getInstance().salt;
		
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("formData", formDate);
		postParams.put("salt", salt);
		
		return postParams;
	}
}
