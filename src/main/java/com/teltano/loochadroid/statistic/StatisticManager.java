package com.teltano.loochadroid.statistic;

import android.os.SystemClock;

import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.StatProcessor;
import com.teltano.loochadroid.receiver.StatisticUploadTaskReceiver;
import com.teltano.loochadroid.utils.LogUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the use of the app's functions: each event adds a visit to its model, each page adds
 * the time it was shown, the app the time it was in the foreground. The counts are kept by the
 * StatProcessor under the model's function id, and uploaded when the app goes to the background.
 */
public class StatisticManager {
	private static final String TAG = "StatisticManager";
	private static final String APP_MODEL = "App";
	private static StatisticManager instance;

	/**
	 * Keyed by the listener itself. Registering a page again restarts its clock. Unregistering a
	 * page that was never registered adds no time.
	 */
	private final Map<StatisticModelListener, Long> shownSince = new HashMap<StatisticModelListener, Long>();
	/**
	 * -1 means not in the foreground. elapsedRealtime counts from boot, so a real start is never
	 * negative.
	 */
	private long foregroundSince = -1;

	public static synchronized StatisticManager getInstance() {
		if (instance == null) {
			instance = new StatisticManager();
		}
		return instance;
	}

	/** The function id of a model: a stable non-negative number of its name. */
	public static long functionId(String model) {
		// String.hashCode is fixed by the language, so the id stays the same across runs. Masking
		// the sign bit keeps it in 0..2^31-1: a hash of -5 gives 2147483643. Null gives 0.
		return model == null ? 0 : (model.hashCode() & 0x7fffffffL);
	}

	private StatProcessor processor() {
		return ProcessorFactory.getProcessor(StatProcessor.class);
	}

	private void visit(String model) {
		if (model == null) {
			return;
		}
		LogUtil2.log(TAG, "visit ", model);
		processor().recordVisit(functionId(model));
	}

	private void time(String model, long millis) {
		// Zero or negative spans add nothing.
		if (model != null && millis > 0) {
			processor().addTime(functionId(model), millis);
		}
	}

	public void addStatistic(StatisticModelListener model) {
		visit(model.getModel());
	}

	/** A page was pulled to refresh. */
	public void recordRefresh(Object page) {
		// Counted by class name, so every page of one class shares one refresh count.
		visit("Refresh" + page.getClass().getSimpleName());
	}

	public void recordClick(Object view) {
		visit("Click" + view.getClass().getSimpleName());
	}

	/** A page is shown: its time counts from now. */
	public synchronized void register(StatisticModelListener page) {
		// elapsedRealtime keeps counting in deep sleep and ignores changes to the wall clock.
		shownSince.put(page, SystemClock.elapsedRealtime());
		visit(page.getModel());
	}

	/** The page is hidden: the time it was shown is added. */
	public synchronized void unregister(StatisticModelListener page) {
		Long since = shownSince.remove(page);
		if (since != null) {
			time(page.getModel(), SystemClock.elapsedRealtime() - since);
		}
	}

	public synchronized void onAppForeground() {
		// A repeated foreground call keeps the first start, so the counted time is not cut short.
		if (foregroundSince < 0) {
			foregroundSince = SystemClock.elapsedRealtime();
		}
	}

	/** The app went to the background: its foreground time is added and the counts are uploaded. */
	public synchronized void onAppBackground() {
		if (foregroundSince >= 0) {
			time(APP_MODEL, SystemClock.elapsedRealtime() - foregroundSince);
			foregroundSince = -1;
		}
		// Uploads even when no foreground start was seen.
		StatisticUploadTaskReceiver.uploadNow();
	}
}
