/*
 * Photo response envelope holding detail, list, simple-list, single-item and tag payloads, each
 * null unless its key is present in the JSON.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.PhotoDetail;
import com.teltano.loochadroid.model.server.campus.PhotoInfo;
import com.teltano.loochadroid.model.server.campus.PhotoInfos;
import com.teltano.loochadroid.model.server.campus.PhotoSimpleInfos;
import com.teltano.loochadroid.model.server.campus.PhotoTag;
import com.teltano.loochadroid.model.server.campus.PhotoTags;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponsePhoto extends BaseServerResponse{

	private static final long serialVersionUID = 5073337489502726542L;
	
	public PhotoDetail photoDetail;
	public PhotoInfos photoInfos;
	public PhotoSimpleInfos photoSimpleInfos;
	/**
	 * photoInfo and photoInfos bind from keys that differ only by the trailing s, so a misspelling
	 * of either one silently leaves it null because unknown keys are ignored.
	 */
	public PhotoInfo photoInfo;
    public PhotoTags photoTags;
    public PhotoTag photoTag;
}
