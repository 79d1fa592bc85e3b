/*
 * Writes tagged log lines to logcat and, while external storage is mounted, appends them to a
 * daily file in a directory named after the tag. The other helpers either log only to logcat or
 * turn a stack trace into text.
 */
package com.zalvilio.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 门户日志：写到外部存储上以标签命名的目录中（每天一个文件），日志上传时把这个目录打包上传
 */
public class Logger {

	/**
	 * SimpleDateFormat is not thread-safe; these shared instances are used only inside the
	 * synchronized write.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private static final SimpleDateFormat TIME = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

	public static synchronized void write(String tag, String msg) {
		// String.valueOf turns a null msg into "null" before it reaches Log.
		Log.i(tag, String.valueOf(msg));
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), tag);
		// Gives up silently if the directory is missing and cannot be created.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		Date now = new Date();
		FileWriter writer = null;
		try {
			// Opens the file in append mode and names it by the day as yyyy-MM-dd.log; each line
			// starts with HH:mm:ss.SSS.
			writer = new FileWriter(new File(dir, DAY.format(now) + ".log"), true);
			writer.write(TIME.format(now) + " " + msg + "\n");
		} catch (Exception e) {
			Log.w(tag, "write log failed: " + e);
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	/** 只输出到logcat的调试信息 */
	public static void xjhui_write(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	/** 异常的堆栈文本 */
	public static String getStackElement(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
