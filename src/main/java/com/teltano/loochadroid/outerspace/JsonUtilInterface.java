package com.teltano.loochadroid.outerspace;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The JSON conversions of the app's objects (the implementation is loaded by PluginLoader).
 */
public interface JsonUtilInterface {
	/** A new object of the class from the JSON of the stream. */
	Object mergeFrom(InputStream in, Class<?> clazz) throws Exception;

	/** Fills the object with the JSON of the stream and returns it. */
	Object toObject(InputStream in, Object instance) throws Exception;

	/**
	 * As the stream form, over length bytes of the array from offset.
	 */
	Object toObject(byte[] in, int offset, int length, Object instance) throws Exception;

	String toString(Object object) throws Exception;

	/**
	 * Throws only IOException, unlike the reads, which may throw any Exception.
	 */
	void writeTo(OutputStream out, Object object) throws IOException;
}
