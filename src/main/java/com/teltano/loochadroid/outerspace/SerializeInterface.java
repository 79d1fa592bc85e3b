package com.teltano.loochadroid.outerspace;

import java.io.File;
import java.io.OutputStream;

/**
 * The conversion of objects to bytes and back, for the app's files (the implementation is loaded
 * by PluginLoader).
 */
public interface SerializeInterface {
	byte[] toByteArray(Object object);

	/**
	 * Reads back what toByteArray or writeTo wrote, as an object of cls.
	 */
	Object toObject(File file, Class<?> cls) throws Exception;

	Object toObject(byte[] bytes, Class<?> cls) throws Exception;

	/** Writes the object and returns the number of bytes written. */
	int writeTo(OutputStream out, Object object) throws Exception;
}
