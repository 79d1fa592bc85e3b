package com.teltano.loochadroid.provider.processor;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Remembers the pages (by class name) of the campus activity flows that have been opened.
 */
public class ActivityTracker {

	private static final ActivityTracker instance = new ActivityTracker();

	/**
	 * Keeps pages in the order they were first opened; registering a name again adds nothing.
	 */
	private final Set<String> pages = new LinkedHashSet<String>();

	public static ActivityTracker getInstance() {
		return instance;
	}

	public synchronized void register(String className) {
		pages.add(className);
	}
}
