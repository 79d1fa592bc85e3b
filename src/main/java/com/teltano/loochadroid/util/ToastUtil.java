package com.teltano.loochadroid.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows toasts from any thread. The calls take the text (or its string id), the Toast duration
 * and, in their four-argument forms, the type: 0 a plain toast at the bottom, other types centred.
 */
public class ToastUtil {
	/**
	 * Bound to the main looper, so a toast asked for on another thread is shown on the main one.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private static void post(final Context context, final CharSequence text, final int duration, final int type) {
		if (context == null || text == null) {
			return;
		}
		// The application context, so a toast posted for later keeps no activity alive.
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(appContext, text, duration);
				// Any nonzero type centres the toast.
				if (type != 0) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		};
		// On the main thread the toast is shown at once instead of being queued behind other work.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			handler.post(show);
		}
	}

	private static void post(Context context, int resId, int duration, int type) {
		if (context == null) {
			return;
		}
		// The string is read on the calling thread, before the post.
		post(context, context.getString(resId), duration, type);
	}

	public static void show(Context context, String text, int duration) {
		post(context, text, duration, 0);
	}

	public static void show(Context context, String text, int duration, int type) {
		post(context, text, duration, type);
	}

	public static void show(Context context, int resId, int duration) {
		post(context, resId, duration, 0);
	}

	public static void show(Context context, int resId, int duration, int type) {
		post(context, resId, duration, type);
	}
}
