/*
 * Turns a QueryParameterSearchStudent into bytes through the shared schema.
 */
package com.teltano.loochadroid.model.server.proxy;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.model.server.QueryParameterSearchStudent;

public class SerializeQueryParameterSearchStudent {
	
	/**
	 * Passes the entity and the schema singleton to BlobDeserializer.serialize and returns its
	 * bytes unchanged.
	 */
	public static byte[] initializeProxy (QueryParameterSearchStudent entity) {
		return BlobDeserializer.serialize(entity,QueryParameterSchemaSearchStudent.getInstance());
	}
	
}
