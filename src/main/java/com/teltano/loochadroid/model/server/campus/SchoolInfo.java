/*
 * School profile read from JSON: a description, logo, background and street images, and a list of
 * app links.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SchoolInfo extends BaseServerEntity {
	public String desc;
	public String logo;// 实图
	public String bg_img;// 背景图
	public String school_name;
	public String street_img;
	public List<SchoolAppInfo> links;

	/**
	 * Always reports the string "false" as the disabled flag, whatever the server sent.
	 */
	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}
}
