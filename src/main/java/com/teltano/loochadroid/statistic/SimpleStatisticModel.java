package com.teltano.loochadroid.statistic;

/**
 * An event counted under a fixed name.
 */
public class SimpleStatisticModel implements StatisticModelListener {
	/**
	 * Every event or page built from this name counts toward the same function id.
	 */
	private final String model;

	/**
	 * Models with equal names add to the same count, since the count is keyed by the name.
	 */
	public SimpleStatisticModel(String model) {
		this.model = model;
	}

	@Override
	public String getModel() {
		return model;
	}
}
