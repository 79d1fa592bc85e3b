/*
 * Sends every runnable to BackgroundExecutor. It first reads a thread name from database or
 * round-robin tasks, and gives message tasks priority -2 when they support priorities.
 */
package com.teltano.loochadroid.utils;

import android.text.TextUtils;

import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.loochadroid.utils.executor.PriorityExecutor;

public class TaskScheduler {

	/**
	 * Returns 10 whatever the thread name is.
	 */
	public static int getDelay(String threadName) {
		int delay = 10;
		if (getPriorityLevel(threadName) == 0) {
		}
		return delay;
	}

	public static void schedule(Runnable runnable) {
		String threadName = null;
		// Runnables of other types get a null name and so level 1.
		if (runnable instanceof BackgroundExecutor.DatabaseTask) {
			BackgroundExecutor.DatabaseTask task = ((BackgroundExecutor.DatabaseTask) runnable);
			threadName = task.getTaskType();
		} else if (runnable instanceof LoochaExecutor.RoundRobinTask) {
			threadName = ((LoochaExecutor.RoundRobinTask) runnable).getThreadName();
		}
		int level = getPriorityLevel(threadName);

		// Both levels go to the same executor; level 0 only adds a log line and the priority
		// change.
		if (level == 0) {
			LogUtil2.log("RoundRobinScheduled", "scheduled robin type : ", threadName);
			if (runnable instanceof PriorityExecutor.Priority) {
				((PriorityExecutor.Priority) runnable).setPriority(-2);
			}
			BackgroundExecutor.getInstance().execute(runnable);
		} else {
			BackgroundExecutor.getInstance().execute(runnable);
		}
	}

	// 0 for message tasks, 1 for everything else
	private static int getPriorityLevel(String tag) {
		int level = 1;
		if (TextUtils.equals(tag, "_chat_room_message_v2") || TextUtils.equals(tag, "_personal_messages")) {
			level = 0;
		}
		return level;
	}
}
