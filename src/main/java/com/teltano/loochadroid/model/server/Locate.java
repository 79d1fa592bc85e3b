/*
 * Holds a latitude and longitude pair parsed from JSON. parseObjectData is declared to return
 * Locate, so callers get the subtype without a cast. getId and getDisabled both return null,
 * because the point has no identity of its own.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Locate extends BaseContent implements ServerEntity<String>{

	private static final long serialVersionUID = 134261143776020631L;
	public double lat;
	public double lng;
	
	@Override
	public Locate parseObjectData(String xml) {
		Locate result = null;
		try {
			result = JsonUtil.getObject(xml, Locate.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	@Override
	public String getId() {
		return null;
	}
	@Override
	public String getDisabled() {
		return null;
	}
}
