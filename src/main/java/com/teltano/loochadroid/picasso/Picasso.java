package com.teltano.loochadroid.picasso;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.teltano.loochadroid.AppContext;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * The app's image loader: images of resources, files and addresses, decoded off the main thread,
 * kept in a memory cache (and the downloads in a disk cache), and given to image views or
 * targets. A later request for the same view or target replaces the earlier one; requests with
 * a paused tag wait until it is resumed.
 */
public class Picasso {

	/** Where an image came from. */
	public enum LoadedFrom {
		MEMORY, DISK, NETWORK
	}

	private static Picasso instance;

	final Context context;
	final LruCache cache;
	final Downloader downloader;
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Three loads at a time; more wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Each view or target maps to its one current load; all access is under this map's lock.
	 */
	private final Map<Object, Future<?>> running = new WeakHashMap<Object, Future<?>>();
	/**
	 * Guarded by its own monitor, on which paused loads also wait.
	 */
	private final Set<Object> pausedTags = new HashSet<Object>();

	public static synchronized Picasso getInstance() {
		// Made once, lazily; synchronized so every thread gets the same loader.
		if (instance == null) {
			instance = new Picasso(AppContext.getInstance());
		}
		return instance;
	}

	Picasso(Context context) {
		this.context = context.getApplicationContext();
		this.cache = new LruCache(this.context);
		this.downloader = new OkHttpDownloader(this.context);
	}

	public RequestCreator load(int resourceId) {
		return new RequestCreator(this, null, resourceId);
	}

	/** An address of the network, a file path or a content uri; null loads nothing. */
	public RequestCreator load(String url) {
		Uri uri = null;
		if (url != null && url.length() > 0) {
			// A leading slash is taken as a file path; anything else is parsed as a uri.
			uri = url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url);
		}
		return new RequestCreator(this, uri, 0);
	}

	/** A uri (network, file, content or android.resource); null loads nothing. */
	public RequestCreator load(android.net.Uri uri) {
		return new RequestCreator(this, uri, 0);
	}

	/** A file of this machine; null loads nothing. */
	public RequestCreator load(java.io.File file) {
		return new RequestCreator(this, file == null ? null : android.net.Uri.fromFile(file), 0);
	}

	/** Stops the request of the view, target or callback; what it loads is not given to it. */
	public void cancelRequest(Object target) {
		Future<?> f;
		synchronized (running) {
			// Removed before cancelling, so even a load that already finished fails finish and
			// delivers nothing.
			f = running.remove(target);
		}
		if (f != null) {
			f.cancel(true);
		}
	}

	/** Runs the job as the target's request, in place of its earlier one. */
	FutureTask<Void> submit(Object target, Runnable job) {
		FutureTask<Void> task = new FutureTask<Void>(job, null);
		Future<?> old;
		synchronized (running) {
			// Registered before execute, so the task is the current one before it can finish.
			old = running.put(target, task);
		}
		if (old != null) {
			// Interrupts the old load; if it already ended, finish drops its result.
			old.cancel(true);
		}
		executor.execute(task);
		return task;
	}

	/** Whether the task is still the target's request; it is then no longer running. */
	boolean finish(Object target, Future<?> task) {
		synchronized (running) {
			// Identity check: a replaced or cancelled task gets false.
			if (running.get(target) == task) {
				running.remove(target);
				return true;
			}
			return false;
		}
	}

	public void pauseTag(Object tag) {
		synchronized (pausedTags) {
			pausedTags.add(tag);
		}
	}

	public void resumeTag(Object tag) {
		synchronized (pausedTags) {
			pausedTags.remove(tag);
			// Wakes every waiting load; each rechecks its own tag.
			pausedTags.notifyAll();
		}
	}

	/** Waits while the tag is paused. */
	void awaitResumed(Object tag) throws InterruptedException {
		if (tag == null) {
			return;
		}
		synchronized (pausedTags) {
			// The loop covers wakeups for other tags and spurious ones.
			while (pausedTags.contains(tag)) {
				// wait releases the lock, so pauseTag and resumeTag are not blocked.
				pausedTags.wait();
			}
		}
	}
}
