/*
 * Base64 encoding and decoding with the standard alphabet and '=' padding. encode turns each 3
 * input bytes into 4 characters and adds a space after every 15 groups (60 characters). decodeInto
 * skips whitespace only between 4-character groups, so it reads encode's output back, and decode
 * gathers the bytes into an array.
 */
package com.telvorix.educationinformation.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Utils {

	/**
	 * Index is the 6-bit value: 0-25 upper case, 26-51 lower case, 52-61 digits, 62 '+', 63 '/';
	 * decodeChar must stay the exact inverse of this table.
	 */
	private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * 编码
	 * 
	 * @param data
	 * @return
	 */
	public static String encode(byte[] data) {
		int start = 0;
		int len = data.length;
		int i, d;
		int g = 0;
		// The capacity is only a starting size; the buffer grows as needed.
		StringBuffer buf = new StringBuffer(data.length * 3 / 2);

		int end = len - 3;
		i = start;
		// Packs three bytes into a 24-bit int and emits four 6-bit indexes from high to low;
		// masking with 0x0ff stops sign extension of negative bytes.
		while (i <= end) {
			d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 0x0ff) << 8)
					| (((int) data[i + 2]) & 0x0ff);
			buf.append(alphabet[(d >> 18) & 0x3f]);
			buf.append(alphabet[(d >> 12) & 0x3f]);
			buf.append(alphabet[(d >> 6) & 0x3f]);
			buf.append(alphabet[d & 0x3f]);
			i += 3;
			g++;
			// After 15 groups a space is added and the counter wraps to 0, so lines of 60
			// characters are separated by single spaces.
			if (g >= 15) {
				buf.append(" ");
				g %= 15;
			}
		}

		// Two leftover bytes give three characters plus '='; for bytes 0x4D 0x61, d is 0x4D6100,
		// whose indexes 19, 22 and 4 give "TWE=".
		if (i == start + len - 2) {
			d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 255) << 8);
			buf.append(alphabet[(d >> 18) & 0x3f]);
			buf.append(alphabet[(d >> 12) & 0x3f]);
			buf.append(alphabet[(d >> 6) & 0x3f]);
			buf.append("=");
		} else if (i == start + len - 1) {
			d = ((((int) data[i]) & 0x0ff) << 16);
			buf.append(alphabet[(d >> 18) & 0x3f]);
			buf.append(alphabet[(d >> 12) & 0x3f]);
			buf.append("==");
		}

		return buf.toString();
	}

	/**
	 * 解码
	 * 
	 * @param s
	 * @return
	 */
	private static int decodeChar(char s) {

		int i;
		if (s >= 'A' && s <= 'Z')
			i = (s - 'A');
		else if (s >= 'a' && s <= 'z')
			i = (s - 'a' + 26);
		else if (s >= '0' && s <= '9')
			i = (s - '0' + 26 + 26);
		else
			switch (s) {
			case '+':
				i = 62;
				break;
			case '/':
				i = 63;
				break;
			// Padding decodes as zero so it adds no bits; decodeInto stops on '=' before those
			// zero bits are written.
			case '=':
				i = 0;
				break;
			default:
				// Any character outside the alphabet, other than '=', aborts decoding.
				throw new RuntimeException("unexpected code: " + s);
			}

		return i;
	}

	public static byte[] decode(String s) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decodeInto(s, bos);
		} catch (IOException e) {
			throw new RuntimeException();
		}

		byte[] decodedBytes = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException ex) {
			System.err.println("Error while decoding BASE64: " + ex.toString());
		}
		return decodedBytes;
	}

	private static void decodeInto(String base64Data, OutputStream os)
			throws IOException {

		int i = 0;
		int len = base64Data.length();
		while (true) {
			// Characters at or below ' ' (spaces, newlines, tabs) are skipped only here, before a
			// group, so the separators that encode adds are accepted.
			while (i < len && base64Data.charAt(i) <= ' ') {
				i++;
			}

			if (i == len)
				break;

			// Reads four characters at once. If fewer than four remain, charAt throws
			// StringIndexOutOfBoundsException.
			int tri = (decodeChar(base64Data.charAt(i)) << 18)
					+ (decodeChar(base64Data.charAt(i + 1)) << 12)
					+ (decodeChar(base64Data.charAt(i + 2)) << 6)
					+ (decodeChar(base64Data.charAt(i + 3)));

			os.write((tri >> 16) & 255);
			// Third character '=' means the group held one byte; fourth character '=' means it
			// held two. Decoding ends at the first padded group, and any text after it is ignored.
			if (base64Data.charAt(i + 2) == '=')
				break;
			os.write((tri >> 8) & 255);
			if (base64Data.charAt(i + 3) == '=')
				break;
			os.write(tri & 255);

			i += 4;
		}
	}
}
