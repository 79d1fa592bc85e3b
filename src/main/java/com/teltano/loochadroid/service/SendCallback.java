package com.teltano.loochadroid.service;

/**
 * The callback of a send whose result is shown by the list it lands in (the failed message stays
 * there with its state), so nothing more is done with the result.
 */
public class SendCallback implements DeleteCallback {
	/**
	 * Empty on purpose: any result code, failed or not, is left for the list to show.
	 */
	@Override
	public void onResult(int code) {
	}

	/** Told instead of onResult when the request found no connection (reason -1). */
	public void onFailure(int reason) {
	}
}
