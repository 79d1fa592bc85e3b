package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Base of the server entities keyed by a string id; the server marks a removed entity with
 * disabled "true".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseServerEntity implements ServerEntity<String> {

	private static final long serialVersionUID = 5178225741532312245L;

	private String id;

	/**
	 * A string as the server sends it, not a boolean; null when the JSON leaves it out.
	 */
	private String disabled;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getDisabled() {
		return disabled;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}
}
