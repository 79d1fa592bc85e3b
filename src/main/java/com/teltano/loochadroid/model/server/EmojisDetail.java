/*
 * Describes an emoji pack as received from the server: display fields, asset links and the pack's
 * list of Emoji entries.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EmojisDetail extends BaseServerEntity{
	@Deprecated
	public Boolean downloaded;
	@Deprecated
	public int order;
	public String name;
	public String icon;
	public String img;
	public String zip;
	public String desc;
	public String time;
	public List<Emoji> emojis;

}
