package com.teltano.loochadroid.outerspace;

import java.io.ByteArrayOutputStream;

/**
 * A buffer that serializations write into and that is reused between them (clear).
 */
public final class LinkedBuffer extends ByteArrayOutputStream {

	private LinkedBuffer(int size) {
		super(size);
	}

	public static LinkedBuffer allocate(int size) {
		return new LinkedBuffer(size);
	}

	/**
	 * Only the count goes back to 0; the grown array is kept for the next write.
	 */
	public LinkedBuffer clear() {
		reset();
		return this;
	}
}
