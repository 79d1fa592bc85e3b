/*
 * Installs, once per process, a default TLS socket factory for HttpsURLConnection, built from an
 * SSLContext with the platform's default key and trust managers. prepared is set only on success,
 * so after a failure, which is logged, the next call tries again.
 */
package com.teltano.loochadroid.utils;

import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Lets HttpsURLConnection reach the app's servers over TLS, with their certificates
 * and host names checked by the platform's default trust store and verifier.
 */
public class SslHelper {
	private static boolean prepared;

	public static synchronized void prepareHttps() {
		if (prepared) {
			return;
		}
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key and trust managers make init use the installed defaults.
			context.init(null, (TrustManager[]) null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			prepared = true;
		} catch (Exception e) {
			LogUtil2.warn("SslHelper", "cannot set up https: ", e);
		}
	}
}
