/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB chunks, then turns the
 * digest into lowercase hex.
 */
package com.welrerio.ge.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** 文件 md5 */
public class Md5Util {

	/** 文件内容的 md5（32 位小写十六进制），读取失败时为 null */
	public static String fileMd5(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking with 0xff makes the byte unsigned, so %02x always gives two digits: -1
				// becomes ff and 10 becomes 0a.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any exception here, such as an unopenable file or a read error, yields null instead.
			return null;
		} finally {
			if (in != null) {
				// A failure while closing is ignored, so the result already returned stands.
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
