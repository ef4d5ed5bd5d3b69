/*
 * Checks that DES encryption with the eight-character key 12345678 changes mixed Chinese and ASCII
 * text, and that decryption with the same key restores it.
 */
package com.telvorix.educationinformation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class DesUtilsTest {

	@Test
	public void passwordSurvivesEncryptionRoundTrip() throws Exception {
		String sealed = DesUtils.desEncrypt("密码abc123", "12345678");
		assertNotEquals("密码abc123", sealed);
		assertEquals("密码abc123", DesUtils.desDecrypt(sealed, "12345678"));
	}
}
