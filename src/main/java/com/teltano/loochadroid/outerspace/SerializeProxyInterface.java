package com.teltano.loochadroid.outerspace;

/**
 * The conversion behind SerializeProxy: an object to its bytes, and bytes back into an object.
 */
public interface SerializeProxyInterface {
	/**
	 * Writes the object's bytes, using the buffer given.
	 */
	byte[] toByteArray(Object object, LinkedBuffer buffer);

	/** The object with the content of the bytes (the object itself when there are none). */
	Object convertProxy(Object object, byte[] bytes);
}
