/*
 * Order record decoded from a message payload. parseObjectData builds a new MallOrder from the
 * JSON via JsonUtil.getObject; on failure it prints the exception and returns null, leaving the
 * receiver untouched.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MallOrder extends BaseContent {

	public int type;
	
	public String icon;

	public String desc;

	public String orderId;

	@Override
	public BaseContent parseObjectData(String data) {
		try {
			return JsonUtil.getObject(data, MallOrder.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
