/*
 * Wraps HttpURLConnection for three kinds of network call: a form POST, a GET that can also
 * capture response headers, and a download to a file. Each call opens its connection through open,
 * which applies the same timeouts, accepts only status 200, reads the body as UTF-8 through
 * readAll and disconnects in finally. Failures are logged and returned as null or false instead of
 * thrown, so callers must check the result.
 */
package com.cyrovio.ads.loader;

import com.cyrovio.ads.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 广告库的HTTP访问：请求失败或状态码不是200时返回null/false
 */
public class HttpUtil {

	/**
	 * Milliseconds. The value is used for both connecting and reading, so each phase can wait up
	 * to 15 s.
	 */
	private static final int TIMEOUT = 15000;

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * Copies the stream in 4 KB chunks until read returns -1, then closes it; an empty body gives
	 * an empty array, not null.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * POST表单内容，headers为附加的请求头（可为null），返回响应文本
	 */
	public static String post(String url, String content, Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}
			OutputStream os = conn.getOutputStream();
			// content must not be null: getBytes would throw and the catch would turn that into a
			// null result.
			os.write(content.getBytes("UTF-8"));
			os.close();
			// Any status other than 200 is a failure, including other 2xx codes such as 204.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.log("http post status:" + conn.getResponseCode());
				return null;
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			LogUtil.log("http post error:" + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GET url?query；headers中已有的键会被填上同名响应头的值
	 */
	public static String request(String url, String query, Map<String, String> headers) {
		HttpURLConnection conn = null;
		try {
			// A null query leaves the url as it is; otherwise the query is appended after '?' as
			// given, e.g. url "u" with query "k=1" opens "u?k=1".
			conn = open(query == null ? url : url + "?" + query);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.log("http request status:" + conn.getResponseCode());
				return null;
			}
			if (headers != null) {
				// The map is both input and output: its keys name the wanted headers, and only
				// headers present in the response overwrite their entries, while absent ones keep
				// their old values. Replacing the value of an existing key does not change the
				// map's structure, so it is allowed during keySet iteration.
				for (String key : headers.keySet()) {
					String value = conn.getHeaderField(key);
					if (value != null) {
						headers.put(key, value);
					}
				}
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			LogUtil.log("http request error:" + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载文件，失败时删除不完整的文件
	 */
	public static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		OutputStream out = null;
		try {
			conn = open(url);
			// A non-200 status returns before the file is opened, so no file is created or
			// truncated.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
			// Clearing out marks success, so the finally block leaves the finished file in place.
			out = null;
			return true;
		} catch (Exception e) {
			LogUtil.log("download error:" + e.getMessage());
			file.delete();
			return false;
		} finally {
			try {
				// A non-null out here means the copy did not complete: the stream is closed and
				// the partial file is deleted, which repeats the catch block's delete when an
				// exception occurred.
				if (out != null) {
					out.close();
					file.delete();
				}
			} catch (Exception ignored) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
