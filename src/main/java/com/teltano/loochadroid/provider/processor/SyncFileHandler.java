/*
 * Saves, updates and deletes a CacheFile; updateFile declares a bare Exception, so its callers
 * must catch broadly.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.cachebean.CacheFile;

public interface SyncFileHandler {

	void saveFile(CacheFile file, String userId);

	void updateFile(CacheFile file, String userId) throws Exception;

	int deleteFile(CacheFile cacheFile);
}
