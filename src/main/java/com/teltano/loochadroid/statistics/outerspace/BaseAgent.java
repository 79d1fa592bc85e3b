package com.teltano.loochadroid.statistics.outerspace;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * The statistics agent: counts the pages shown, the events and the signed-in user (the
 * implementation is loaded from the statistics plugin, see StatisticsAgentUtil).
 */
public interface BaseAgent {

	/**
	 * Called just before the process is killed.
	 */
	void onKillProcess(Context context);

	/**
	 * Set up once from the main activity, before pages or events are counted.
	 */
	void initParamsAtMainActivity(Context context, boolean isDebug, boolean openActivityDuration, boolean enableEncrypt);

	/**
	 * Pairs with onPageEnd under the same page name.
	 */
	void onPageStart(Context context, String pageName);

	void onPageEnd(Context context, String pageName);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onEvent(Context context, String eventId);

	void onEvent(Context context, String eventId, String eventLabel, HashMap<String, String> map);

	void onProfileSignIn(String id);

	void onProfileSignOff();
}
