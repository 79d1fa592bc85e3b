/*
 * Builds a multipart POST from text parameters and, when asked, a zip of one directory's files. It
 * sends the POST through GDHttp.execute and then deletes the temporary zip. Both upload tasks call
 * upload from their background thread.
 */
package com.zalvilio.http;

import com.zalvilio.network.ResponseInfo;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 门户日志上传：把日志目录打成zip，和参数一起以multipart方式POST
 */
class LogUploader {

	/**
	 * @param url 上传地址
	 * @param logDir 日志目录，不存在时只上传参数
	 * @param zipDir zip文件存放目录
	 */
	static ResponseInfo upload(String url, String logDir, String zipDir, Map<String, String> headers,
			Map<String, String> params, boolean zip) throws Exception {
		MultipartEntity entity = new MultipartEntity();
		// Each parameter becomes a UTF-8 text part, and a null value is sent as an empty string.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				entity.addPart(e.getKey(), new StringBody(e.getValue() == null ? "" : e.getValue(), Charset.forName("UTF-8")));
			}
		}
		File dir = new File(logDir);
		File zipFile = null;
		// The file part is added only when zip is true and logDir is an existing directory;
		// otherwise only the parameters are posted. The zip is named after the directory, so a
		// directory named HNSDKCDCLogs gives HNSDKCDCLogs.zip inside zipDir.
		if (zip && dir.isDirectory()) {
			zipFile = new File(zipDir, dir.getName() + ".zip");
			zipDirectory(dir, zipFile);
			entity.addPart("file", new FileBody(zipFile));
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(entity);
		try {
			return GDHttp.execute(post, headers);
		} finally {
			if (zipFile != null) {
				zipFile.delete();
			}
		}
	}

	/**
	 * Stores only the regular files directly inside dir, under their bare names; subdirectories
	 * are skipped, not walked. A null listFiles result gives an archive with no entries.
	 */
	private static void zipDirectory(File dir, File zipFile) throws Exception {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			File[] files = dir.listFiles();
			byte[] buffer = new byte[4096];
			for (int i = 0; files != null && i < files.length; i++) {
				if (!files[i].isFile()) {
					continue;
				}
				out.putNextEntry(new ZipEntry(files[i].getName()));
				FileInputStream in = new FileInputStream(files[i]);
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.closeEntry();
			}
		} finally {
			// Closing in finally ends the archive even if reading one of the files fails.
			out.close();
		}
	}
}
