/*
 * Payload with an id, a title and a list of option strings. parseObjectData decodes JSON through
 * JsonUtil.toObject into a new PMTrick, and returns null after printing any exception.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PMTrick extends BaseContent {
	public String id;
	public String title;
	public List<String> options;

	@Override
	public BaseContent parseObjectData(String data) {
		try {
			return JsonUtil.toObject(data, PMTrick.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
