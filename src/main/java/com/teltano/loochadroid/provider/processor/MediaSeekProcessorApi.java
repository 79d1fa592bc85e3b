/*
 * Reads and saves an int seek position kept for each message id; a save reports whether it worked.
 */
package com.teltano.loochadroid.provider.processor;



public interface MediaSeekProcessorApi {

	int getSeekPosition(String msgId);

	boolean saveSeekPosition(String msgId, int seekTo);
}
