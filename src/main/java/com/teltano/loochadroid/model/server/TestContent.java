/*
 * A test content item with cover, title, url, size, logo and short_url, read from JSON by
 * parseObjectData.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 测试内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestContent extends BaseContent implements Serializable{

	private static final long serialVersionUID = -7065682549160781953L;
	public String cover;
	public String title;
	public String url;
	public int width;
	public int height;
	public String logo;
	@JsonIgnore public String testId;
	public String short_url;

	@Override
	public BaseContent parseObjectData(String data) {
		try {
			return JsonUtil.getObject(data, TestContent.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
