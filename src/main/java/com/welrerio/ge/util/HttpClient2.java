/*
 * Lazily created singleton that URL-encodes parallel key and value arrays into a form body, POSTs
 * it through NetUtil.openConnection and returns the full response as UTF-8 text. Errors, including
 * a response status of 400 or above, reach the caller as exceptions from getInputStream.
 */
package com.welrerio.ge.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/** 表单 POST 请求，返回响应正文 */
public class HttpClient2 {

	private static HttpClient2 instance = null;

	private HttpClient2() {
	}

	public static synchronized HttpClient2 getInstance() {
		if (instance == null) {
			instance = new HttpClient2();
		}
		return instance;
	}

	/** 以 keys[i]=values[i] 表单 POST 到 url，返回正文文本（UTF-8） */
	public String request(String url, String[] keys, String[] values) throws Exception {
		StringBuilder form = new StringBuilder();
		// keys drives the loop, so values must be at least as long; a null value is sent as empty,
		// e.g. keys {a, b} with values {1, null} give a=1&b=.
		for (int i = 0; i < keys.length; i++) {
			if (i > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(values[i] == null ? "" : values[i], "UTF-8"));
		}
		HttpURLConnection connection = NetUtil.openConnection(url);
		InputStream in = null;
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// A read into a non-empty buffer blocks until it gets at least one byte or reaches end
			// of stream, so this loop ends only at end of stream.
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			if (in != null) {
				in.close();
			}
			// Runs even when writing or reading throws, so the connection is disconnected on every
			// path.
			connection.disconnect();
		}
	}
}
