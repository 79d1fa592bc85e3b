package com.teltano.loochadroid.database;

import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.loochadroid.utils.executor.LowPriorityThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The one background thread that the database work runs on, so that writes run one after
 * another in the order they were posted.
 */
public class BackgroundExecutor {

	private static final BackgroundExecutor instance = new BackgroundExecutor();

	/**
	 * A single thread runs tasks one at a time, in the order they are queued. A delayed task runs
	 * once its delay has passed, possibly after tasks queued later. The thread comes from
	 * LowPriorityThreadFactory.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new LowPriorityThreadFactory());

	public static BackgroundExecutor getInstance() {
		return instance;
	}

	/**
	 * A database task with a positive delay runs that many milliseconds later; everything else
	 * is queued at once.
	 */
	public void execute(Runnable runnable) {
		// Any other Runnable, and a DatabaseTask with a delay of zero or less, is queued at once
		// behind the tasks already waiting.
		if (runnable instanceof DatabaseTask && ((DatabaseTask) runnable).getDelay() > 0) {
			executor.schedule(runnable, ((DatabaseTask) runnable).getDelay(), TimeUnit.MILLISECONDS);
		} else {
			executor.execute(runnable);
		}
	}

	/**
	 * A unit of database work: execute() runs on the database thread and returns true to be run
	 * again. A task that names a user (getUserKey) is skipped once another user is signed in.
	 */
	public static abstract class DatabaseTask extends LoochaExecutor.RoundRobinTask {

		/**
		 * Zero by default, so a task runs without delay unless setDelay gives it one.
		 */
		private int delay = 0;

		/**
		 * By default a task does nothing and is not run again.
		 */
		public boolean execute() throws Exception {
			return false;
		}

		@Override
		public boolean processNext() throws Exception {
			String userKey = getUserKey();
			// A null key runs for whoever is signed in. A key that differs from the current user
			// id, including when no one is signed in, skips the task.
			if (userKey != null && !TextUtils.equals(userKey, LoochaCookie.getLoochaUserId())) {
				// A skipped task is reported as done and is not run again.
				return false;
			}
			return execute();
		}

		public String getUserKey() {
			return null;
		}

		public String getTaskType() {
			return getThreadName();
		}

		public void setDelay(int delay) {
			this.delay = delay;
		}

		public int getDelay() {
			return delay;
		}
	}
}
