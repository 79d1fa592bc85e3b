/*
 * Serializable contract for entities keyed by type K that also expose a disabled flag string.
 */
package com.teltano.loochadroid.model.server;

import java.io.Serializable;

public interface ServerEntity<K> extends Serializable {
	
	/**
	 * PersonalMessage.status uses these same values.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_FAIL = 1;
	public static final int STATUS_SENDING = -1;

	K getId();

	String getDisabled();
}
