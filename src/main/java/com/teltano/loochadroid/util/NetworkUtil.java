package com.teltano.loochadroid.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;
import com.teltano.loochadroid.ui.dialog.ShareDialogNew;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.share.ShareCallback;

import java.lang.ref.WeakReference;

/**
 * The praise and the share of a topic from a list or a detail screen. The listener (held weakly)
 * is told the new praise count once the server took the praise, and the new share count once a
 * share went out. (The connection checks are in com.teltano.loochadroid.utils.NetworkUtil.)
 */
public class NetworkUtil {

	/** The share dialog flags of a topic: every share target. */
	static final int TOPIC_SHARE_FLAGS = 0xFFF;

	private NetworkUtil() {
	}

	/** Told the new counts of the topic. */
	public interface ShareResultListener {
		void onPraiseChanged(int praiseCount);

		void onShareChanged(int shareCount);
	}

	/**
	 * Praises a topic: execute(messageId, current praise count). The listener gets the count plus
	 * one when the server took it; nothing when it failed.
	 */
	public static class ShareTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Held weakly so that a running task does not keep a closed screen or adapter alive.
		 */
		private final WeakReference<ShareResultListener> listenerRef;

		public ShareTask(Context context, ShareResultListener listener) {
			this.listenerRef = new WeakReference<ShareResultListener>(listener);
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Without a message id the result is -1, which the listener never hears.
			if (params == null || params.length == 0 || params[0] == null) {
				return -1;
			}
			// A missing or unreadable count is taken as 0, so a success reports 1.
			int current = params.length > 1 ? ConvertUtil.stringToInt(params[1], 0) : 0;
			try {
				// Only whether the call throws matters; its answer is not read. The new count is
				// the one passed in plus one.
				ProcessorFactory.get(ThemeDetailService.class).fetchCommendCount(params[0]);
				return current + 1;
			} catch (Exception e) {
				LogUtil2.warn("NetworkUtil", "praise failed: ", e);
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer count) {
			ShareResultListener listener = listenerRef.get();
			// -1 stands for failure. Null is checked as well because the result is boxed.
			if (listener != null && count != null && count >= 0) {
				listener.onPraiseChanged(count);
			}
		}
	}

	/**
	 * Shows the share dialog of the topic; a share that went out adds one to its share count and
	 * tells the listener. The dialog is returned (the screen hands it the QQ results).
	 */
	public static ShareDialogNew showShareDialog(Context context, final CacheTheme theme, ShareResultListener listener) {
		final WeakReference<ShareResultListener> listenerRef = new WeakReference<ShareResultListener>(listener);
		ShareDialogNew dialog = ShareDialogFactory.create(context, theme.getCacheThemeDetail(), TOPIC_SHARE_FLAGS, new ShareCallback() {
			@Override
			public void onResult(String platform, int code) {
				// Only code 0 counts as a share that went out; any other code leaves the count
				// alone.
				if (code != 0) {
					return;
				}
				// told on any thread: the listener (an adapter, a screen) is told on the main one
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Raised inside the posted runnable, so the theme's count changes on the
						// main thread, just before the listener is told.
						theme.setShare(theme.getShare() + 1);
						ShareResultListener l = listenerRef.get();
						if (l != null) {
							l.onShareChanged(theme.getShare());
						}
					}
				});
			}

			@Override
			public void onResult(String platform, Object result) {
			}
		});
		// A null dialog is returned as it is, and nothing is shown.
		if (dialog != null) {
			dialog.show();
		}
		return dialog;
	}
}
