/*
 * Runs doInBackground on one of two single-thread pools and hands progress and results to a static
 * Handler. executeOnExecutor moves the status from PENDING to RUNNING, calls onPreExecute on the
 * caller's thread, stores the parameters in the Worker and submits the FutureTask. The Worker
 * marks the task invoked and posts doInBackground's result. The handler then calls finish, which
 * picks onCancelled or onPostExecute and sets FINISHED. If the future is cancelled before the
 * Worker runs, done() posts a null result instead, so finish is reached at most once per run.
 */
package com.teltano.loochadroid.utils.async;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseAsyncTask<Params, Progress, Result> {
	private static final String LOG_TAG = "AsyncTask";

	/**
	 * Each pool has exactly one thread, so tasks on the same pool run one after another.
	 */
	private static final int CORE_POOL_SIZE = 1;
	private static final int MAXIMUM_POOL_SIZE = 1;
	private static final int KEEP_ALIVE = 1;

	public static final int TYPE_LOCAL = 1;

	public static final int TYPE_NET = 2;

	/**
	 * Any type other than TYPE_NET, including unknown values, maps to the local pool, the same
	 * choice execute() makes.
	 */
	public static ExecutorService getExecutor(int type) {
		switch (type) {
		case TYPE_LOCAL:
			return (ExecutorService) THREAD_POOL_EXECUTOR_LOCAL;
		case TYPE_NET:
			return (ExecutorService) THREAD_POOL_EXECUTOR;
		default:
			return (ExecutorService) THREAD_POOL_EXECUTOR_LOCAL;
		}
	}

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		@Override
		public Thread newThread(Runnable runnable) {
			return new Thread(runnable, "LoochaAsyncTaskCloud #"
					+ threadNumber.getAndIncrement());
		}
	};
	/**
	 * The queue is bounded at 20. With the single thread busy and 20 tasks waiting,
	 * ThreadPoolExecutor rejects the next task, and executeOnExecutor turns that into a null
	 * return.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(
			20);
	private static final ThreadFactory sThreadFactoryLocal = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		@Override
		public Thread newThread(Runnable runnable) {
			return new Thread(runnable, "LoochaAsyncTaskLocal #"
					+ threadNumber.getAndIncrement());
		}
	};
	private static final BlockingQueue<Runnable> sPoolWorkQueueLocal = new LinkedBlockingQueue<Runnable>(
			20);

	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
			sPoolWorkQueue, sThreadFactory);
	public static final Executor THREAD_POOL_EXECUTOR_LOCAL = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
			sPoolWorkQueueLocal, sThreadFactoryLocal);
	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;

	/**
	 * The handler is created when the class is initialised, so it binds to the Looper of the
	 * thread that first touches the class. Every finish and onProgressUpdate runs on that thread.
	 */
	private static final InternalHandler sHandler = new InternalHandler();

	private final Worker<Params, Result> mWorker;
	private final FutureTask<Result> mFuture;

	private volatile TaskStatus mStatus = TaskStatus.PENDING;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	/**
	 * Set as soon as the Worker starts, it tells done() whether the Worker has already posted a
	 * result.
	 */
	final AtomicBoolean mTaskInvoked = new AtomicBoolean();

	public BaseAsyncTask() {
		mWorker = new Worker<Params, Result>() {
			@Override
			public Result call() throws Exception {
				mTaskInvoked.set(true);
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
				return postResult(doInBackground(params));
			}
		};
		mFuture = new FutureTask<Result>(mWorker) {
			@Override
			protected void done() {
				try {
					// When done() runs the future has completed, so get() does not block; it only
					// reports how the run ended.
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
					Log.w(LOG_TAG, e);
				} catch (ExecutionException e) {
					// A failure in doInBackground is rethrown on the pool thread and no result is
					// posted, so neither onPostExecute nor onCancelled runs.
					throw new RuntimeException(
							"An error occured while executing doInBackground()",
							e.getCause());
				} catch (CancellationException e) {
					// For example, cancel(true) on a queued task leaves mTaskInvoked false, so
					// null is posted and finish(null) calls onCancelled(null). If the task is
					// cancelled while running, the Worker posts doInBackground's own result and
					// nothing is posted here.
					postResultIfNotInvoked(null);
				}
			}
		};
	}

	void postResultIfNotInvoked(Result result) {
		if (!mTaskInvoked.get()) {
			postResult(result);
		}
	}

	/**
	 * Call this on the thread whose Looper should receive the callbacks, before any task is used,
	 * so that class initialisation and the handler happen there.
	 */
	public static void init() {
		sHandler.getLooper();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the future is cancelled, so finish and publishProgress see the
		// cancellation even when the future has already completed and cancel returns false.
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	public final BaseAsyncTask<Params, Progress, Result> execute(int type,
			Params... params) {
		if (type == TYPE_NET) {
			return executeOnExecutor(THREAD_POOL_EXECUTOR, params);

		} else {
			return executeOnExecutor(THREAD_POOL_EXECUTOR_LOCAL, params);
		}
	}

	public final BaseAsyncTask<Params, Progress, Result> executeOnExecutor(
			Executor exec, Params... params) {
		// PENDING is the only state that may start, so a task object runs once.
		if (mStatus != TaskStatus.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task:"
						+ " the task has already been executed "
						+ "(a task can be executed only once)");
			default:
				break;
			}
		}

		mStatus = TaskStatus.RUNNING;

		onPreExecute();

		// The parameters are stored before submission because the pool thread reads them in
		// call().
		mWorker.params = params;
		try {
			exec.execute(mFuture);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	/**
	 * The value is wrapped in an array of one, which the handler unpacks as data[0]. It is
	 * returned so the Worker passes it on as the future's value.
	 */
	Result postResult(Result result) {
		sHandler.obtainMessage(MESSAGE_POST_RESULT,
				new AsyncTaskResult<Result>(this, result)).sendToTarget();
		return result;
	}

	public final Result get() throws InterruptedException, ExecutionException {
		return mFuture.get();
	}

	public final Result get(long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException, TimeoutException {
		return mFuture.get(timeout, unit);
	}

	public final TaskStatus getStatus() {
		return mStatus;
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	protected void onCancelled(Result result) {
		onCancelled();
	}

	/**
	 * A cancelled task receives doInBackground's result, or null, through onCancelled instead of
	 * onPostExecute.
	 */
	void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		mStatus = TaskStatus.FINISHED;
	}

	protected final void publishProgress(Progress... values) {
		// Progress published after cancel is dropped, but updates already queued are still
		// delivered.
		if (!isCancelled()) {
			sHandler.obtainMessage(MESSAGE_POST_PROGRESS,
					new AsyncTaskResult<Progress>(this, values)).sendToTarget();
		}
	}

	private static class InternalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			AsyncTaskResult<Object> result = (AsyncTaskResult<Object>) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				result.task.finish(result.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				result.task.onProgressUpdate(result.data);
				break;
			}
		}
	}

	private static abstract class Worker<Params, Result> implements
			Callable<Result> {
		/**
		 * Set by executeOnExecutor just before submission.
		 */
		Params[] params;
	}

	private static class AsyncTaskResult<Data> {
		final BaseAsyncTask task;
		final Data[] data;

		AsyncTaskResult(BaseAsyncTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	public static enum TaskStatus {
		PENDING,

		RUNNING,

		FINISHED,
	}
}
