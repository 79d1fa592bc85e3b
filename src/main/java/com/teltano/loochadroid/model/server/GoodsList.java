/*
 * Page of GoodsItem entries held in a private Vector that starts empty; getList returns that same
 * Vector, not a copy.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsList extends CollectionBase<GoodsItem> {

	private List<GoodsItem> list=new Vector<GoodsItem>();
	
	public GoodsList(){
	}
	@Override
	public List<GoodsItem> getList() {
		return list;
	}

}
