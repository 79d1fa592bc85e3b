/*
 * Wraps a serializable list of CacheSpaceBase items that setItems appends to instead of replacing.
 */
package com.teltano.loochadroid.holder;

import com.teltano.loochadroid.cachebean.CacheSpaceBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BeanList<T extends CacheSpaceBase> implements Serializable{
	private List<T> items;
	
	public BeanList(){
		this.items = new ArrayList<T>();
	}
	public List<T> getItems() {
		return items;
	}
	/**
	 * Appends to the existing list, so repeated calls accumulate items; a null argument makes
	 * addAll throw NullPointerException.
	 */
	public void setItems(List<T> items) {
		this.items.addAll(items);
	}
}
