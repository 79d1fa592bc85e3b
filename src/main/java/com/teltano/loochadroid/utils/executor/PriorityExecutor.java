package com.teltano.loochadroid.utils.executor;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A pool whose waiting tasks run by their priority (Priority tasks; the lower the value the
 * sooner, as with thread priorities), those of equal priority in the order they came. Tasks can
 * also be scheduled: they join the queue when their delay is over.
 */
public class PriorityExecutor extends ThreadPoolExecutor {

	/** A task with a priority. */
	public interface Priority {
		void setPriority(int priority);

		int getPriority();
	}

	/**
	 * Shared by all executors; it only breaks ties, keeping equal priorities first in, first out.
	 */
	private static final AtomicLong sequence = new AtomicLong();
	/**
	 * One daemon thread for all delays, so waiting delays do not keep the process alive; the tasks
	 * themselves run on the pool.
	 */
	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "PriorityExecutor-timer");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Waiting tasks by their command, so remove can cancel one still in its delay; scheduling the
	 * same command twice keeps only the later future.
	 */
	private final Map<Runnable, ScheduledFuture<?>> scheduled = new ConcurrentHashMap<Runnable, ScheduledFuture<?>>();

	/** A queued task, ordered by priority, then by arrival. */
	private static class Ordered<V> extends FutureTask<V> implements Comparable<Ordered<?>> {
		/**
		 * What the caller passed, so remove can find the wrapper by it.
		 */
		final Object task;
		final int priority;
		final long seq = sequence.getAndIncrement();

		Ordered(Runnable runnable, V result) {
			super(runnable, result);
			task = runnable;
			// The priority is read once, when wrapped; a later setPriority does not reorder the
			// queue.
			priority = priorityOf(runnable);
		}

		Ordered(Callable<V> callable) {
			super(callable);
			task = callable;
			priority = priorityOf(callable);
		}

		@Override
		public int compareTo(Ordered<?> other) {
			if (priority != other.priority) {
				// Compared rather than subtracted, which could overflow for far-apart values.
				return priority < other.priority ? -1 : 1;
			}
			return seq < other.seq ? -1 : (seq == other.seq ? 0 : 1);
		}
	}

	private static int priorityOf(Object task) {
		// Tasks without a priority count as 0.
		return task instanceof Priority ? ((Priority) task).getPriority() : 0;
	}

	public PriorityExecutor(int maxThreadSize, ThreadFactory factory) {
		// Core size equals max, so threads grow to maxThreadSize before tasks wait; the unbounded
		// queue never rejects. Idle threads end after 60 seconds, down to none.
		super(maxThreadSize, maxThreadSize, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), factory);
		allowCoreThreadTimeOut(true);
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		return new Ordered<T>(runnable, value);
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		return new Ordered<T>(callable);
	}

	@Override
	public void execute(Runnable command) {
		// Plain runnables are wrapped too, because PriorityBlockingQueue needs every element
		// Comparable; submitted tasks already are.
		super.execute(command instanceof Ordered ? command : new Ordered<Object>(command, null));
	}

	/** Runs the task when the delay is over. */
	public ScheduledFuture<?> schedule(final Runnable command, long delay, TimeUnit unit) {
		ScheduledFuture<?> future = timer.schedule(new Runnable() {
			@Override
			public void run() {
				// Taken from the map before queueing, so remove then finds the task in the queue
				// instead.
				scheduled.remove(command);
				execute(command);
			}
		}, delay, unit);
		scheduled.put(command, future);
		return future;
	}

	/** Takes the task out of the queue, and out of the schedule, if it has not started. */
	@Override
	public boolean remove(Runnable task) {
		boolean removed = false;
		ScheduledFuture<?> future = scheduled.remove(task);
		if (future != null) {
			removed = future.cancel(false);
		}
		for (Runnable queued : getQueue()) {
			// Queued entries are Ordered wrappers, so they match by the task they hold.
			if (queued == task || (queued instanceof Ordered && ((Ordered<?>) queued).task == task)) {
				removed |= super.remove(queued);
			}
		}
		return removed;
	}
}
