package com.teltano.loochadroid.statistic;

/**
 * Something whose use is counted under its model name: a page or an event.
 */
public interface StatisticModelListener {
	/**
	 * The name is hashed into the function id, so renaming a model starts a new count.
	 */
	String getModel();
}
