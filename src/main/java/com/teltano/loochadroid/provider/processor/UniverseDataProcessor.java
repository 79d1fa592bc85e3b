/*
 * Declares how server entities are read by type, user and id, how a page of a collection is saved
 * under a key through a PairStore, and how one cached item is removed; the two saveCollection
 * overloads differ only by the trailing loochaId.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.cachebean.UniverseDataCollection;
import com.teltano.loochadroid.model.server.ServerEntity;

public interface UniverseDataProcessor {

	<DATA extends ServerEntity<String>> DATA queryEntity(String type, String userId,String dataId, Class<DATA> clazz,String loochaId);

	<DATA extends ServerEntity<String>> void saveCollection(UniverseDataCollection<DATA> collection, String key,String type, String userId, String pageToken, int page, PairStore cacheProcessor);

	<DATA extends ServerEntity<String>> void saveCollection(UniverseDataCollection<DATA> collection, String key,String type, String userId, String pageToken, int page, PairStore cacheProcessor, String loochaId);

	/** Removes one cached item of a type and user. */
	void deleteEntity(String type, String userId, String dataId);
}
