/*
 * Describes one banner read from JSON with unknown keys ignored: image, message and school group
 * references, a title and a list of content items.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerInfo extends BaseServerEntity {
	
	public String fileId;
	public String imgUrl;
	public String messageId;
	public String schoolGroupId;
	public String title;
	public List<MContent> content;


}
