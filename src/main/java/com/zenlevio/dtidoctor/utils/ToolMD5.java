/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16 digest bytes as 32 uppercase hex
 * characters, high nibble first.
 */
package com.zenlevio.dtidoctor.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密：对字符串的 UTF-8 字节取摘要，返回 32 位大写十六进制字符串
 */
public class ToolMD5 {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public String getMD5ofStr(String inbuf) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		byte[] digest = md.digest(inbuf.getBytes(StandardCharsets.UTF_8));
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// The mask drops the sign bits that shifting a signed byte brings in, so a byte of -1
			// gives F then F.
			out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
			out[i * 2 + 1] = HEX[digest[i] & 0x0F];
		}
		return new String(out);
	}
}
