/*
 * Stationery entry parsed from JSON, with its id taken from stationeryId and no disabled marker.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Stationery extends BaseContent implements ServerEntity<String>, Serializable {
	public static final long serialVersionUID = 8050307434242984278L;
	public String stationeryId;/* 文件介质材料ID */
	public String name;/* 文件名称 */
	public String textColor;// 文件字体颜色
	public String fontSize;// 文件字体大小

	/**
	 * No-arg form that Jackson needs to build instances in parseObjectData.
	 */
	public Stationery(){}

	public Stationery(String name) {
		this.name = name;
	}

	/**
	 * Parses into a new Stationery and returns null, after printing the trace, on any exception.
	 */
	@Override
	public Stationery parseObjectData(String content) {
		try {
			return JsonUtil.getObject(content, Stationery.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getId() {
		return stationeryId;
	}

	/**
	 * Always null, whatever the JSON held.
	 */
	@Override
	public String getDisabled() {
		return null;
	}

}
