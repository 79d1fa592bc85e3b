package com.teltano.loochadroid.utils;

import android.content.AsyncQueryHandler;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.teltano.loochadroid.AppContext;

import java.lang.ref.WeakReference;

/**
 * Runs content provider queries off the main thread and hands the cursor to the listener on the
 * main thread. The listener is held weakly: when it is gone, the cursor is closed unread.
 */
public class AsyncQueryHelper {

	/** Told the rows of a query; it owns the cursor (null when the query failed). */
	public interface QueryListener {
		void onQueryComplete(Cursor cursor);
	}

	private static AsyncQueryHelper instance;

	private final AsyncQueryHandler handler;

	public static synchronized AsyncQueryHelper getInstance() {
		if (instance == null) {
			instance = new AsyncQueryHelper();
		}
		return instance;
	}

	private AsyncQueryHelper() {
		// AsyncQueryHandler answers on the looper of the thread that made it. The first
		// getInstance call fixes that thread for good.
		if (Looper.myLooper() == null) {
			throw new IllegalStateException("AsyncQueryHelper must first be used on a thread with a looper");
		}
		handler = new AsyncQueryHandler(AppContext.getInstance().getContentResolver()) {
			@Override
			@SuppressWarnings("unchecked")
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				// The cookie is the pair built in startQuery: the weak listener first, then the
				// caller's cookie.
				Object[] c = (Object[]) cookie;
				QueryListener listener = ((WeakReference<QueryListener>) c[0]).get();
				// With no listener left to own the cursor, it is closed here so it does not leak.
				if (listener == null) {
					if (cursor != null) {
						cursor.close();
					}
					return;
				}
				listener.onQueryComplete(cursor);
			}
		};
	}

	/**
	 * Queries the uri; the cookie is handed back with nothing done to it (kept for the caller's
	 * own use), the rows come ordered by orderBy.
	 */
	public void startQuery(QueryListener listener, Uri uri, String[] projection, String selection, String[] selectionArgs,
			Object cookie, String orderBy) {
		// Every query uses token 0.
		handler.startQuery(0, new Object[]{new WeakReference<QueryListener>(listener), cookie}, uri, projection, selection,
				selectionArgs, orderBy);
	}
}
