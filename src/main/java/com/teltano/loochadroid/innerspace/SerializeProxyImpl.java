/*
 * Writes an object as JSON bytes through a reusable buffer, and reads such bytes back into an
 * existing object, using JsonUtilImpl's mapper.
 */
package com.teltano.loochadroid.innerspace;

import com.teltano.loochadroid.outerspace.LinkedBuffer;
import com.teltano.loochadroid.outerspace.SerializeProxyInterface;

/**
 * The bytes of a SerializeProxy: the JSON of the object, written through the shared buffer.
 */
public class SerializeProxyImpl implements SerializeProxyInterface {

	@Override
	public byte[] toByteArray(Object object, LinkedBuffer buffer) {
		try {
			// Cleared before and after each write, so the bytes hold only this object and nothing
			// is left behind.
			buffer.clear();
			JsonUtilImpl.MAPPER.writeValue(buffer, object);
			return buffer.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			buffer.clear();
		}
	}

	@Override
	public Object convertProxy(Object object, byte[] bytes) {
		if (object == null || bytes == null || bytes.length == 0) {
			// Missing or empty bytes, or a failed read, give back the same object.
			return object;
		}
		try {
			return JsonUtilImpl.MAPPER.updatingReader(object).readValue(bytes, 0, bytes.length);
		} catch (Exception e) {
			return object;
		}
	}
}
