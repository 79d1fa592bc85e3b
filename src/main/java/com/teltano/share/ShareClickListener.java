package com.teltano.share;

/**
 * Told when a share dialog has finished its work (its share info loaded or failed to load).
 */
public interface ShareClickListener {

	/**
	 * Called whether the loading succeeded or failed, so share info may be absent.
	 */
	void onFinish();
}
