/*
 * News response envelope with three optional payloads, each null when its key is missing.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.ListSecretaryContent;
import com.teltano.loochadroid.model.server.campus.NewsContents;
import com.teltano.loochadroid.model.server.campus.NewsWrap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseNews extends BaseServerResponse {
	private static final long serialVersionUID = -1649980303829146245L;
	
	
	public NewsWrap newsWrap;
	/**
	 * Bound from the JSON key newsContent, singular, even though the type is NewsContents, so
	 * renaming the field would stop it binding.
	 */
	public NewsContents newsContent;
	public ListSecretaryContent listSecretaryContent;

}
