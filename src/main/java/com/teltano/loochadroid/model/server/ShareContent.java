/*
 * Share card content holding title, description, icon and button text.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareContent extends BaseContent{
	public String title;
	public String desc;
	public String icon;
	public String button;

	@Override
	public BaseContent parseObjectData(String jsonString) {
		try {
			return JsonUtil.getObject(jsonString, ShareContent.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
