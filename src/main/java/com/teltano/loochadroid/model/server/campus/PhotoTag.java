/*
 * One photo tag with id, name and gender strings. As a ServerEntity it reports its id, and
 * getDisabled returns the text "false" for every instance.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 单个照片标签信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotoTag implements ServerEntity<String> {

	public String id;
	public String name;
	public String gender;

	@Override
	public String getId() {
		return id;
	}

    @Override
    public String getDisabled() {
        return String.valueOf(false);
    }
}
