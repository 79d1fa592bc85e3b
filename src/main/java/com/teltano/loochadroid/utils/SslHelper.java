package com.teltano.loochadroid.utils;

import com.teltano.loochadroid.http.client.SslSocketFactories;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Lets HttpsURLConnection reach the app's servers the way the app's HTTP client does
 * (SslSocketFactories): with their certificates taken as they are.
 */
public class SslHelper {
	/**
	 * Set only after the defaults are installed, so a failed attempt is tried again on the next
	 * call.
	 */
	private static boolean prepared;

	public static synchronized void prepareHttps() {
		if (prepared) {
			return;
		}
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[]{new SslSocketFactories.TrustAllManager()}, new SecureRandom());
			// These are process-wide defaults: they apply to every HttpsURLConnection opened
			// afterwards, not only to the app's servers.
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(SslSocketFactories.allowAllHostnameVerifier);
			prepared = true;
		} catch (Exception e) {
			LogUtil2.warn("SslHelper", "cannot set up https: ", e);
		}
	}
}
