/*
 * Each call to get returns a new Upload built with the no-argument constructor, for the generic
 * SerializeProxy to work on.
 */
package com.teltano.loochadroid.model;

public class UploadProxy extends SerializeProxy<Upload> {

	private static final long serialVersionUID = 1L;

	@Override
	protected Upload get() {
		return new Upload();
	}
}
