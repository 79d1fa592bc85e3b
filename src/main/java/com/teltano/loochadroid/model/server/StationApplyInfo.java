/*
 * JSON entity for one application, with fields matching the server's keys.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 申请成为站长 实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StationApplyInfo extends BaseServerEntity {
	public String schoolGroupId;
	public String phone;
	public String desc;
	public String name;
	public String resume;
	public String userId;
	public String stationName;
	public String duties;
	/**
	 * checkCount and count are boxed, so they stay null when absent, and unboxing them then
	 * throws.
	 */
	public Integer checkCount;
	public List<MContent> content;
	public Integer count;

}
