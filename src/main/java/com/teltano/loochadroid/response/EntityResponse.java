package com.teltano.loochadroid.response;

/**
 * A server's answer: its status ("0" is success) and the entity it carries.
 */
public interface EntityResponse<E> {
	E getServerEntity();

	/**
	 * The status is compared as a string: success is "0", not a number.
	 */
	String getStatus();
}
