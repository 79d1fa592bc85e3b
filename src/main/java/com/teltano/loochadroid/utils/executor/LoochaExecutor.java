/*
 * Provides three shared executors (high, normal and low), each built on first request with its own
 * thread limit and a thread factory from ExecutorPriority. RoundRobinTask splits long work into
 * steps: run checks login, sets a thread priority from TaskScheduler, performs one step or all of
 * them, then calls cleanup and restores the thread's earlier priority.
 */
package com.teltano.loochadroid.utils.executor;

import android.os.Process;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.TaskScheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LoochaExecutor extends PriorityExecutor {

	/**
	 * Each constant supplies the thread factory for its executor; HIGH and LOW threads set their
	 * own Android priority when they start.
	 */
	public static enum ExecutorPriority {
		HIGH {
			@Override
			public ThreadFactory createFactory() {
				return new HighPriorityThreadFactory();
			}
		}, NORMAL {
			@Override
			public ThreadFactory createFactory() {
				return Executors.defaultThreadFactory();
			}
		}, LOW {
			@Override
			public ThreadFactory createFactory() {
				return new LowPriorityThreadFactory();
			}
		};

		public abstract ThreadFactory createFactory();
	}

	/**
	 * Each executor is created only when its getter first loads the holder class, and the JVM
	 * initialises a class once, so there is one shared instance per priority with limits 3, 2 and
	 * 1.
	 */
	private static class HighHolder {
		private static LoochaExecutor instance = new LoochaExecutor(3, ExecutorPriority.HIGH);
	}

	private static class NormalHolder {
		private static LoochaExecutor instance = new LoochaExecutor(2, ExecutorPriority.NORMAL);
	}

	private static class LowHolder {
		private static LoochaExecutor instance = new LoochaExecutor(1, ExecutorPriority.LOW);
	}

	static final String logTag = LoochaExecutor.class.getSimpleName();

	public static abstract class RoundRobinTask implements Prioritized, Runnable {
		private boolean stopped = false;
		private boolean finished = false;
		/**
		 * The default is 0; only -2 makes run loop through every step in one call.
		 */
		private int priority = Process.THREAD_PRIORITY_DEFAULT;

		/***
		 * 当前任务是否需要登陆
		 */
		public boolean requiresLogin() {
			return false;
		}

		protected String getUserId() {
			return LoochaCookie.getLoochaUserId();
		}

		public abstract boolean processNext() throws Exception;

		public void cleanup() {
			// Nothing to do here
		}

		public String getThreadName(){
			return null;
		}

		@Override
		public void setPriority(int priority) {
			this.priority = priority;
		}

		@Override
		public final int getPriority() {
			return priority;
		}

		@Override
		public void run() {
			// Without a login the task returns before any step, so cleanup is not called and
			// finished is not set.
			if(requiresLogin()){
				if(!LoochaCookie.isLoginPass()){
					return;
				}
			}
			LogUtil2.logAssert(logTag, "RoundRobin: ", getClass().getName(), " priority: ", getPriority());
			int currentThreadPrioroty = Process.getThreadPriority(Process.myTid());
			// Thread priority is looked up by the task's thread name
			int delay = TaskScheduler.getDelay(getThreadName());
			Process.setThreadPriority(delay);
			try {
				// Priority -2 runs all steps in a loop on this thread; others re-submit themselves per step
				if (getPriority() == -2) {
					while (!stopped && processNext()) {
						LogUtil2.logAssert(logTag, "RoundRobin continue in while: ", getClass().getName());
					}
					LogUtil2.logAssert(logTag, "RoundRobin while finished: ", getClass().getName());
					finished = true;
				} else {
					if (!stopped && processNext()) {
						LogUtil2.logAssert(logTag, "RoundRobin continue in self invoke: ", getClass().getName());
						// The next step always goes to the low-priority executor, whichever
						// executor ran this step, and cleanup and the priority restore below run
						// after every single step.
						LoochaExecutor.getInstance().execute(this);
					} else {
						LogUtil2.logAssert(logTag, "RoundRobin finished: ", getClass().getName());
						finished = true;
					}
				}
			} catch (Throwable th) {
				// A failing step ends the task, and it is not re-submitted.
				finished = true;
				th.printStackTrace();
				LogUtil2.logAssert(logTag, "RoundRobin exception: ", getClass().getSimpleName(), ": ", th.toString());
			} finally {
				cleanup();
				// Puts back the pool thread's own priority, for example background on a LOW
				// thread, so later tasks do not run at the TaskScheduler value.
				Process.setThreadPriority(currentThreadPrioroty);
			}
		}

	}

	private LoochaExecutor(int maxThreadSize, ExecutorPriority executorPriority) {
		super(maxThreadSize, executorPriority.createFactory());
	}

	public static LoochaExecutor getNormal() {
		return NormalHolder.instance;
	}

	public static LoochaExecutor getHigh() {
		return HighHolder.instance;
	}

	public static LoochaExecutor getInstance() {
		return LowHolder.instance;
	}

	/** The executor of the background work: the low priority one, as getInstance(). */
	public static LoochaExecutor getBackgroundExecutor() {
		return LowHolder.instance;
	}

	@Override
	public void execute(Runnable command) {
		LogUtil2.logAssert(logTag, "LoochaExecutor : ", this.toString());
		super.execute(command);

	}
}
