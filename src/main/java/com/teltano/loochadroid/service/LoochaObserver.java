/*
 * A singleton that turns content-provider changes and network connects into coalesced background
 * refreshes. Change observers and the network callback set dirty flags, then call
 * refreshIfRunning. When the app is running, refreshIfRunning reschedules a single refreshTask on
 * LoochaExecutor. doRefresh runs under the instance lock. It calls onRefreshPending once after
 * each connect, resets the media flags, and calls onRefreshSms when SMS changed while logged in
 * with contact posting enabled. Subclasses fill in the empty hook methods. The static instance and
 * appContext are shared by all callers.
 */
package com.teltano.loochadroid.service;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.Images.Media;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.net.ConnectionService;
import com.teltano.loochadroid.net.NetworkNotificationListener;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.util.concurrent.TimeUnit;

/**
 * 就Loocha来说，有需要监听的数据的变化，短信、音频、视频、图片等等，本类则用来集中处理这些东西。
 * 
 */
public class LoochaObserver implements NetworkNotificationListener {
	protected static final String TAG = LoochaObserver.class.getSimpleName();
	/**
	 * Set only through setInstance. Static helpers such as refreshInBackground do nothing while it
	 * is null.
	 */
	protected static LoochaObserver instance;
	public static final Uri smsUri = Uri.parse("content://sms/");
	/**
	 * Set by every constructor call, but getAppContext exposes it only after an instance has been
	 * installed.
	 */
	protected static Context appContext;

	protected ContentObserver smsObserver = null;

	protected ContentObserver audioObserver, videoObserver, imageObserver;
	protected AsyncHandler asyncHandler;
	protected boolean pendingRefresh = false;
	/**
	 * Flags start true, so the first refresh treats everything as changed.
	 */
	protected boolean smsChanged = true;
	protected boolean audioChanged = true, videoChanged = true, imageChanged = true;

	protected LoochaObserver(Context context) {
		appContext = context;
		asyncHandler = new AsyncHandler(appContext);
		// Callbacks are delivered through asyncHandler. Each one marks its source dirty and asks
		// for a refresh.
		smsObserver = new ContentObserver(asyncHandler) {
			public void onChange(boolean selfChange) {
				smsChanged = true;
				refreshIfRunning();
			}
		};

		audioObserver = new ContentObserver(asyncHandler) {
			public void onChange(boolean selfChange) {
				audioChanged = true;
				refreshIfRunning();
			}
		};
		videoObserver = new ContentObserver(asyncHandler) {
			public void onChange(boolean selfChange) {
				videoChanged = true;
				refreshIfRunning();
			}
		};
		imageObserver = new ContentObserver(asyncHandler) {
			public void onChange(boolean selfChange) {
				imageChanged = true;
				refreshIfRunning();
			}
		};

		registerObservers();
		ConnectionService.getInstance().registerNetworkNotificationListener(this);
	}

	/**
	 * Installing a non-null instance while the app is running triggers an immediate background
	 * refresh.
	 */
	public static void setInstance(LoochaObserver instance) {
		LoochaObserver.instance = instance;
		if (instance != null && PreferenceUtil.isAppRunning(getAppContext())) {
			LogUtil2.log(TAG, "app running");
			refreshInBackground();
		} else {
			LogUtil2.log(TAG, "app not running");
		}
	}

	public static Context getAppContext() {
		// Returns null until setInstance has been given a non-null instance, even if the
		// constructor has already stored a context.
		return instance == null ? null : appContext;
	}

	public static LoochaObserver getInstance() {
		return instance;
	}

	/**
	 * Runs doRefresh on the executor. Any exception is printed and swallowed, so a failed refresh
	 * does not reach the executor.
	 */
	public static void refreshInBackground() {
		Runnable run = new Runnable() {
			public void run() {
				try {
					if (instance != null) {
						instance.doRefresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		LoochaExecutor.getInstance().execute(run);
	}

	protected void registerObservers() {
		appContext.getContentResolver().registerContentObserver(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, audioObserver);
		appContext.getContentResolver().registerContentObserver(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
		appContext.getContentResolver().registerContentObserver(Media.EXTERNAL_CONTENT_URI, true, imageObserver);
	}

	@Override
	public void connect() {
		// A generic connect is forwarded as a network connect, with roaming passed as true.
		onNetworkConnected(true);
	}

	@Override
	public void disconnect() {

	}

	/**
	 * pendingRefresh is set before the running check. If the app is not running, the flag stays
	 * set for the next refresh. In that case a logged-in user also triggers a login broadcast.
	 */
	public void onNetworkConnected(boolean roaming) {
		LogUtil2.log(TAG, "Loocha Service network connect!");
		pendingRefresh = true;
		if (!refreshIfRunning() && LoochaCookie.isLoginPass()) {
			Intent reLogin = new Intent();
			reLogin.setAction(BroadcastActions.ACTION_LOGIN);
			AppContext.getInstance().sendBroadcast(reLogin);
		}
	}

	public void onSync() {

	}

	/**
	 * A single shared task object, so refreshIfRunning can remove a still-queued run before
	 * scheduling again. A burst of changes then collapses into one refresh.
	 */
	private Runnable refreshTask = new LoochaExecutor.RoundRobinTask() {
		@Override
		public boolean processNext() throws Exception {
			doRefresh();
			return false;
		}
	};

	protected void doRefresh() {
		LogUtil2.log(TAG, "doRefresh");
		synchronized (this) {
			// Cleared before the hook runs, so each connect causes at most one onRefreshPending
			// call.
			if (pendingRefresh) {
				pendingRefresh = false;
				onRefreshPending();
			}
			audioChanged = imageChanged = videoChanged = false;
			// The SMS flag is cleared only when the SMS refresh actually runs. A change seen while
			// logged out or with contact posting off is therefore kept for a later refresh.
			if (smsChanged && LoochaCookie.isLoginPass() && LoochaCookie.postContacts) {
				smsChanged = false;
				onRefreshSms();
			}
		}
	}

	protected void onRefreshPending() {

	}

	protected void onRefreshMedia() {

	}

	protected void onRefreshSms() {

	}

	protected boolean refreshIfRunning() {
		LogUtil2.log(TAG, "refreshIfRunning");
		if (!PreferenceUtil.isAppRunning(getAppContext())) {
			LogUtil2.log(TAG, "app is not running");
			return false;
		}
		LogUtil2.log(TAG, "app running");
		// Remove first, then schedule with zero delay, so at most one queued refreshTask exists.
		LoochaExecutor.getInstance().remove(refreshTask);
		LoochaExecutor.getInstance().schedule(refreshTask, 0, TimeUnit.MILLISECONDS);
		return true;
	}

	/**
	 * Uses the application context's resolver, so no shorter-lived context is held.
	 */
	protected class AsyncHandler extends AsyncQueryHandler {
		public AsyncHandler(Context context) {
			super(context.getApplicationContext().getContentResolver());
		}

		@Override
		protected Handler createHandler(Looper looper) {
			return new CatchingWorkerHandler(looper);
		}

		protected class CatchingWorkerHandler extends WorkerHandler {
			public CatchingWorkerHandler(Looper looper) {
				super(looper);
			}

			@Override
			public void handleMessage(Message msg) {
				try {
					super.handleMessage(msg);
				} catch (SQLiteDiskIOException e) {
					e.printStackTrace();
					LogUtil2.error(TAG, "Exception on background worker thread. ", e.getMessage());
				} catch (SQLiteFullException e) {
					e.printStackTrace();
					LogUtil2.error(TAG, "Exception on background worker thread. ", e.getMessage());
				} catch (SQLiteDatabaseCorruptException e) {
					e.printStackTrace();
					LogUtil2.error(TAG, "Exception on background worker thread. ", e.getMessage());
				}
			}
		}
	}
}
