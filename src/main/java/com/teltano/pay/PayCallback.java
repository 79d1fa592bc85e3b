package com.teltano.pay;

/**
 * Told the result string that Alipay gave back for a payment (see AlipayResult).
 */
public interface PayCallback {

	/**
	 * AlipayHelper.pay calls this on the main thread. The string can be given to AlipayResult to
	 * parse.
	 */
	void onAlipayResult(String result);
}
