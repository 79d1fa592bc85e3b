/*
 * Static helpers around a network login session. They read a stream into text, report the app
 * version, track when a connection began and how long it has lasted, decide whether the device is
 * online from school Wi-Fi checks, and send an error-log upload at most once a day. All state
 * lives in static fields shared by every caller. setConnectTimestamp must run before
 * getConnectTotals, and uploadLog only starts its request, so the upload outcome arrives later
 * through a callback.
 */
package com.zalvilio.xjhui.noactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.zalvilio.http.HttpAsyncTaskUpload2;
import com.zalvilio.http.IsFinished;
import com.zalvilio.utils.Constant;
import com.zalvilio.utils.PreferencesUtils;
import com.zalvilio.utils.Tools;
import com.zalvilio.xjhui.loginUtils.LoginParams;
import com.zalvilio.xjhui.loginUtils.WifiDefaultUtils;

import org.apache.http.Header;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint({ "DefaultLocale", "NewApi" })
public class AuthCore {
	private static String CIP = null;
	private static String AIP = null;
	private static String UID = null;
	private static String CHALLENGE = null;
	private static String mac;
	private static int m_ConnectTotals = 0;
	// This stays null until setConnectTimestamp is called. getConnectTotals dereferences it
	// without a check, so calling getConnectTotals first throws a NullPointerException.
	private static Timestamp connectTimestamp;// 记录连接成功的时间，供方法getConnectTotals调用
	public static String UrlMoving = "http://auth.portal.example:8001/hbservice/client/active";// 默认URL
	protected static Context m_Context = null;

	// 读取输入流的全部内容并拼接为字符串
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		// readLine strips line terminators, so the lines are joined with no separator. The stream
		// and the reader are closed only when reading finishes without an exception.
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";

		while ((line = bufferedReader.readLine()) != null)
			result += line;
		inputStream.close();
		bufferedReader.close();
		return result;

	}

	/**
	 * 获取应用程序版本号
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		String Command = "";

		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			// The returned package info is discarded. The call matters only because a failed
			// lookup throws, which sends control to the catch block and leaves the result empty.
			pm.getPackageInfo(context.getPackageName(), 0);
			Command = Constant.VersionCode + "";

			if (Command != null && Command.length() > 0) {
				versionName = Command;
			}

		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;

	}

	public static long getConnectTotals(Context context) {
		Timestamp cts = new Timestamp(System.currentTimeMillis());
		// Whole seconds, truncated. For example, a start at 10:00:00.000 and a current time of
		// 10:01:30.500 differ by 90500 ms, which gives 90.
		long ct_totals = (cts.getTime() - connectTimestamp.getTime()) / 1000;
		return ct_totals;
	}

	public static boolean isOnLine(String school, Context context) {
		// Stored data for the school is cleared before the URL is fetched again. The result is
		// then the inverse of the school Wi-Fi check.
		WifiDefaultUtils.SchoolRemoveSPdata(school, context);// 先删除原来的数据
		LoginParams.getWifiUseFulurl(school, context);
		if (WifiDefaultUtils.isschoolwifi(school, context)) {
			return false;

		} else {
			return true;
		}
	}

	public static void setConnectTimestamp(Timestamp connectTimestamp) {
		AuthCore.connectTimestamp = connectTimestamp;
	}

	public static void setConnectTotals(Context context) {
		m_ConnectTotals += 1;
	}

	public static int uploadLog(final Context context, String USER) {

		// 上传日志到服务器。
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		final String today = df.format(date);
		// The stored value is a yyyy-MM-dd date. The default "none" never matches a date, so the
		// first run always uploads. A skipped upload also returns 200.
		if (today.equals(PreferencesUtils.getString(context, "isUpload", "none"))) {
			//今天已经上传过了。
			return 200;
		}

		HashMap<String, String> httpParams = new HashMap<String, String>();
		HashMap<String, String> headers = new HashMap<String, String>();
		String ActionUrl = Constant.PostErrorLog;
		httpParams.put("Account", USER);
		httpParams.put("ErrType", "android");
		httpParams.put("ErrCode", "10086");
		try {
			httpParams.put("IPAddr",
					URLEncoder.encode(
							Tools.getIPAddress(context), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String childId = PreferencesUtils.getString(context,
				"schoolid", "361");
		String device_id = Build.SERIAL;
		httpParams.put("CID", childId);
		httpParams.put("ClientID", device_id);
		httpParams.put("Version", getAppVersionName(context));
		/****************************** 使用StringBuffer对URL进行重组 **********************************/
		StringBuffer buffer = new StringBuffer();
		// Each pair gets a leading "&", and replaceFirst then removes the first one. For example,
		// Account=u and ErrType=android give Account=u&ErrType=android. HashMap iteration order is
		// unspecified, and only IPAddr is URL-encoded.
		for (Iterator<String> it = httpParams.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			String value = httpParams.get(key);
			buffer.append("&");
			buffer.append(key);
			buffer.append("=");
			buffer.append(value);
		}
		String urls = buffer.toString().replaceFirst("&", "");
		ActionUrl = ActionUrl + "?" + urls;
		Log.i("HttpAsyncTaskUpload", ActionUrl);
		String path, zippath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			path = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "HNSDKCDCLogs" + File.separator;
			zippath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator;
		}

		else {
			// Without external storage, these placeholder strings are passed to the uploader in
			// place of real directories.
			zippath = "zip";
			path = "not_exists";
		}

		// 上传
		new HttpAsyncTaskUpload2(context, new IsFinished() {

			@Override
			public void onFinished(Boolean bool, String responseBody,
					int statusCode, Header[] headers) {
				if (bool) {
					// 上传成功
					Log.e("===", "上传成功:" + responseBody);
					// Only a successful upload records today's date, so after a failure the next
					// call on the same day tries again.
					PreferencesUtils.putString(context, "isUpload",
							today);
				}
			}
		}, headers, httpParams, true).execute(ActionUrl, path, zippath);
		// This is returned as soon as the task starts, before the upload outcome is known.
		return 200;
	}

}
