/*
 * Paging contract in which index and limit are read and written as strings.
 */
package com.teltano.loochadroid.model.server;

public interface PageCollection {

	void setIndex(String index);
	void setLimit(String limit);
	String getIndex();
	String getLimit();
}
