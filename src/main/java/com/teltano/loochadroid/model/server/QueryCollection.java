/*
 * Contract for a paged result: an element list plus string cursors for after, all and before, each
 * with a getter and a setter.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

public interface QueryCollection<E> {
	
	public List<E> getList();

	/* 之后的元素 */
	public String getAfter();
	
	public void setAfter(String after);
	
	public String getAll();
	
	public void setAll(String all);
	
	public String getBefore();
	
	public void setBefore(String before);
}
