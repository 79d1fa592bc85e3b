package com.teltano.loochadroid.statistics.outerspace;

import android.content.Context;

/**
 * Makes the statistics agent for the app's keys (the implementation is loaded from the
 * statistics plugin, see StatisticsAgentUtil).
 */
public interface FactoryAgent {

	/**
	 * The returned agent is the one BaseAgent calls go to.
	 */
	BaseAgent initAgent(Context context, String appKey, String channelKey, String deviceId);
}
