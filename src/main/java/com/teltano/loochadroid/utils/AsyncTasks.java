package com.teltano.loochadroid.utils;

/**
 * The app's background tasks (see utils.async.BaseAsyncTask), as the screens name them.
 */
public class AsyncTasks {

	/**
	 * Adds nothing of its own; it lets screens name the task as AsyncTasks.BaseAsyncTask.
	 */
	public static abstract class BaseAsyncTask<Params, Progress, Result>
			extends com.teltano.loochadroid.utils.async.BaseAsyncTask<Params, Progress, Result> {
	}
}
