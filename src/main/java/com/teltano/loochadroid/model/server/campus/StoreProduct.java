/*
 * Describes one store item as the server sends it: pricing, stock limit, shelf state, images, link
 * and payment rules. Boxed numeric fields such as price, limit and putawayFlag stay null when
 * their keys are missing, and img holds image addresses as plain strings.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreProduct implements Serializable{
	public Long id;
	public Long store;
	public String name;
	public String icon;
	public String message;
	public Integer oldPrice;
	public Integer price;
	public Integer limit;
	public Integer putawayFlag; // 上架标识 0(已下架) 1(已上架)
	public Long putawayTime;// 上架时间
	public String description;
	public Long time;
	public Boolean disabled;
	public List<String> img;
	public String link;
	public Integer type;
	public static int VIRTUAL_GOODS = 0;
	public static final int ENTITY_GOODS = 1;
	public Integer like;
	public Integer payType;
	public Long updateTime;
	public String sucMessage;
	/**
	 * 1 只能电信货币购买商品
	 * 0不限制
	 */
	public Integer payFlag;
	public Integer proFlag;
	public Integer showType;
}
