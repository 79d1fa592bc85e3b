/*
 * Holds a refund request for an order: amount, reason, description and attached items. money is a
 * primitive and reads 0 when absent, and objs elements become Jackson's generic maps, lists or
 * scalars.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.MContent;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StoreRefund implements Serializable{
	public long money;
	public String reason;
	public String desc;
	public String orderId;
	public List<Object> objs;
	public List<MContent> contents;
}
