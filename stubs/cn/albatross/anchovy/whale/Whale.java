/*
 * Stand-in for the Whale SDK (cn.albatross.anchovy.whale), an outside library that the campus
 * application starts on launch and that cannot be had. Only what the app calls is here: start()
 * takes the application and keeps it; the SDK's own work is not rebuilt.
 */
package cn.albatross.anchovy.whale;

import android.content.Context;

public class Whale {
	private static Context context;

	public static void start(Context appContext) {
		context = appContext.getApplicationContext();
	}
}
