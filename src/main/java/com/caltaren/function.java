/*
 * Helper methods called through an instance: whole-file UTF-8 read and overwrite, regex extraction
 * of one group or of every first group, a clipboard copy, and a string hook that returns its
 * input. Both file methods close their stream in finally, so a failed read or write still releases
 * the file and the IOException reaches the caller.
 */
package com.caltaren;

import android.content.Context;
import android.text.ClipboardManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公用函数：读写文件、正则取值、复制到剪贴板
 */
public class function {

	// 读取文件的全部内容(UTF-8)，读不到时抛出异常
	public String readfile(String path) throws IOException {
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("utf-8");
		} finally {
			in.close();
		}
	}

	// 把内容写入文件(UTF-8)，原有内容被覆盖
	public void savafile(String path, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			out.write(text.getBytes("utf-8"));
		} finally {
			out.close();
		}
	}

	// 返回第一个匹配的第group组，没有匹配时抛出异常
	public String yzzf(String body, String gz, int group) {
		Matcher matcher = Pattern.compile(gz).matcher(body);
		// The result of find is not checked; with no match the group call below throws
		// IllegalStateException, and a group number above the pattern's group count throws
		// IndexOutOfBoundsException.
		matcher.find();
		return matcher.group(group);
	}

	// 返回所有匹配的第1组
	public String[] yzzffindall(String body, String gz) {
		ArrayList<String> list = new ArrayList<String>();
		Matcher matcher = Pattern.compile(gz).matcher(body);
		while (matcher.find()) {
			// The pattern needs at least one capture group or group(1) throws on the first match;
			// with no match at all an empty array is returned.
			list.add(matcher.group(1));
		}
		return list.toArray(new String[list.size()]);
	}

	// 复制到剪贴板
	public void copyText(Context context, String text) {
		// Uses the older android.text ClipboardManager, which only takes plain text.
		ClipboardManager cm = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(text);
	}

	// 服务地址不在此解码：原样返回
	public String toDecode(String s) {
		return s;
	}
}
