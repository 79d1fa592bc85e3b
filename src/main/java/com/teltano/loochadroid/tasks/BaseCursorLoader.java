package com.teltano.loochadroid.tasks;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.LoaderManager;

import java.lang.ref.WeakReference;

/**
 * The callbacks of a presenter's cursor query: the subclass makes the CursorLoader and hands the
 * cursor to its presenter, held weakly.
 */
public abstract class BaseCursorLoader implements LoaderManager.LoaderCallbacks<Cursor> {
	private final Context context;
	private final WeakReference<Object> presenterRef;

	public BaseCursorLoader(Context context, Object presenter) {
		this.context = context;
		// Held weakly so a pending query does not keep the presenter alive; getPresenter answers
		// null once it is gone.
		this.presenterRef = new WeakReference<Object>(presenter);
	}

	public Context getContext() {
		return context;
	}

	public Object getPresenter() {
		return presenterRef.get();
	}
}
