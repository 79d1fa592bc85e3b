/*
 * Paged commodity list. getList returns the commodityList Vector itself, which starts empty, so
 * callers change the same list.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 商品列表
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class Commoditys extends CollectionBase<Commodity>{
    public List<Commodity> commodityList = new Vector<Commodity>();

    @Override
    public List<Commodity> getList() {
        return this.commodityList;
    }
}
