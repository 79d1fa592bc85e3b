package com.teltano.loochadroid.standin;

import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tests' wait for the app's background work: its threads answer on the main looper. */
public final class Waits {

	private Waits() {
	}

	/**
	 * Runs the main looper in small steps until the condition holds; the app's background work is
	 * shared with what earlier tests left running, so it waits up to half a minute. A condition that
	 * holds is not asked again. Failing, it tells the last toast, which often says why.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		boolean holds = condition.call();
		// 1200 rounds of a 25 ms sleep make about 30 s, plus the time the looper and the condition
		// take. After each idle the condition is asked again, so one that already holds waits not
		// at all.
		for (int i = 0; i < 1200 && !holds; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
			holds = condition.call();
		}
		// The message names the latest toast only when the wait fails.
		assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), holds);
	}
}
