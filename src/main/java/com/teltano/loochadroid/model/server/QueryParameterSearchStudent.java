package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryParameterSearchStudent {
	/**
	 * Numeric filters are primitives, so an unset one goes out as 0.
	 */
	public String name;
	public int gender; //性别，0.未知，1.男，2.女
	public long province_id; //省份Id
	public long city_id; //城市Id
	public int year; //入学年份
	public long schoolId; //学校Id
	public long depart_id; //学院Id
	public long birth_province_id; //籍贯省份Id
	public long birth_city_id; //籍贯城市Id
	public long group_id; //群ID
	public int type;//大搜索类型
}
