/*
 * Extends FaceObject with a GoodsItem reference. The name and drawable go to the FaceObject
 * constructor, while the item is kept here and can be replaced through its setter.
 */
package com.teltano.loochadroid.model;

import android.graphics.drawable.Drawable;

import com.teltano.loochadroid.model.server.GoodsItem;

public class PropsFaceObject extends FaceObject {
	private GoodsItem goodsItem;
	public PropsFaceObject(String name, Drawable drawable,GoodsItem goodsItem){
		super(name,drawable);
		this.goodsItem = goodsItem;
	}
	public GoodsItem getGoodsItem() {
		return goodsItem;
	}
	public void setGoodsItem(GoodsItem goodsItem) {
		this.goodsItem = goodsItem;
	}
}
