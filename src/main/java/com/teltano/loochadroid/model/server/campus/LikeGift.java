/*
 * Serializable record of one liked gift: its id, product id and product object, user id, time and
 * disabled flag.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LikeGift implements Serializable {
	public static int TYPE_SELF = 0;
	public static final int TYPE_OTHER = 1;

	public long id;
	public long productId;
	public long userId;
	public long time;
	public StoreProduct product; //商品
	public boolean disabled;
}
