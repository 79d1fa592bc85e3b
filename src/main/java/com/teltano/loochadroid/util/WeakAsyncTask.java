package com.teltano.loochadroid.util;

import com.teltano.loochadroid.utils.async.BaseAsyncTask;

import java.lang.ref.WeakReference;

/**
 * A background task that holds its owner (a screen, a view) weakly: the owner may go away while
 * the task runs; the work and the result are then skipped.
 */
public abstract class WeakAsyncTask<Params, Progress, Result, T> extends BaseAsyncTask<Params, Progress, Result> {

	/**
	 * Held weakly so that the task does not keep its owner alive.
	 */
	private final WeakReference<T> ownerRef;

	public WeakAsyncTask(T owner) {
		ownerRef = new WeakReference<T>(owner);
	}


	/** The work, off the main thread, for the owner still there. */
	protected abstract Result countRecords(T owner, Params... params);

	/** The result, on the main thread, for the owner still there. */
	protected void onPostExecute(T owner, Result result) {
	}

	@Override
	protected final Result doInBackground(Params... params) {
		T owner = ownerRef.get();
		// When the owner is already gone, countRecords is skipped and the result is null.
		return owner == null ? null : countRecords(owner, params);
	}

	@Override
	protected final void onPostExecute(Result result) {
		// Read again because the owner may go away while the work runs. The result is then
		// dropped.
		T owner = ownerRef.get();
		if (owner != null) {
			onPostExecute(owner, result);
		}
	}
}
