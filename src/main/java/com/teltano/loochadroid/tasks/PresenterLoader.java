package com.teltano.loochadroid.tasks;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import java.lang.ref.WeakReference;

/**
 * A loader that is its own LoaderCallbacks: a presenter hands it to restartLoader, the manager
 * asks it for the loader (itself, with the args of the call), it loads in the background and
 * gets its result back in onLoadFinished, where it gives it to its presenter. The presenter is
 * held weakly, so a loader that outlives its screen keeps nothing alive.
 *
 * @param <D> what the loader loads
 * @param <P> the presenter that gets it
 */
public abstract class PresenterLoader<D, P> extends AsyncTaskLoader<D> implements LoaderManager.LoaderCallbacks<D> {
	private final WeakReference<P> presenterRef;
	private Bundle args;
	private D result;

	public PresenterLoader(Context context, P presenter) {
		super(context);
		presenterRef = new WeakReference<P>(presenter);
	}

	public P getPresenter() {
		return presenterRef.get();
	}

	/** The args given to restartLoader or initLoader; never null. */
	public Bundle getBundleArgs() {
		return args == null ? new Bundle() : args;
	}

	@Override
	public Loader<D> onCreateLoader(int id, Bundle args) {
		this.args = args;
		// Returns itself, so the loader and its callbacks are one object; the args are kept for
		// getBundleArgs.
		return this;
	}

	@Override
	public void onLoadFinished(Loader<D> loader, D data) {
	}

	@Override
	public void onLoaderReset(Loader<D> loader) {
	}

	@Override
	protected void onStartLoading() {
		// A kept result is delivered at once, so a start after a stop shows data before any new
		// request.
		if (result != null) {
			deliverResult(result);
		}
		// Loads again only when the content changed or nothing is kept yet.
		if (takeContentChanged() || result == null) {
			forceLoad();
		}
	}

	@Override
	public void deliverResult(D data) {
		// Kept even while stopped, so the next onStartLoading can deliver it.
		result = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStopLoading() {
		// A load still running when the loader stops is cancelled.
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		// Dropped on reset so the next start loads afresh.
		result = null;
	}
}
