/*
 * Callbacks a scrolling view uses to report its position and scroll state; every one is a default
 * no-op, so an implementation overrides only those it uses.
 */
package com.teltano.loochadroid.ui.view;

/**
 * Told by a scrolling view where its content stands and when scrolling starts, goes on and stops.
 * Each listener takes only the events it needs, so every event has an empty default.
 */
public interface ScrollListener {
	default void onScrollTop() {
	}

	default void onScrollBottom() {
	}

	default void onMiddle() {
	}

	/**
	 * This no-argument onScroll is separate from the four-argument one below; overriding one does
	 * not receive the other's calls.
	 */
	default void onScroll() {
	}

	default void onScrollStart() {
	}

	default void onScrollStop() {
	}

	default void onScrollUp() {
	}

	default void onScrollDown() {
	}

	default void onScrollIdle() {
	}

	/** The scroll offset changed, from (oldLeft, oldTop) to (left, top). */
	default void onScrollOffsetChanged(int left, int top, int oldLeft, int oldTop) {
	}

	/** For list-like content: the first visible item and the counts. */
	default void onScroll(int first, int visibleCount, int totalCount, int offset) {
	}
}
