/*
 * Declares two accessors that an implementer provides: an int type code and a data string.
 */
package com.teltano.loochadroid.model.server;

public interface BaseContainer {
	public int getBaseType();
	public String getBaseData();
}
