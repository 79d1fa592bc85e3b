package com.teltano.loochadroid.stats;

import java.lang.ref.WeakReference;

/**
 * Holds an object without keeping it alive: get() answers null once it is gone.
 */
public class WeakHolder<T> extends WeakReference<T> {

	/**
	 * Holds referent weakly; nothing here keeps it alive.
	 */
	public WeakHolder(T referent) {
		super(referent);
	}

}
