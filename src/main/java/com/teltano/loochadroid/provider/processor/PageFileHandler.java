/*
 * Reads and writes a page string keyed by both an emoji id and a loochaId.
 */
package com.teltano.loochadroid.provider.processor;



public interface PageFileHandler {

	String readPage(String emojiId, String loochaId);

	void writePage(String page, String emojiId, String loochaId);
}
