/*
 * Describes a file attached to gossip content: type codes, dimensions, size, ids, a main URL and
 * three fuzzyUrl variants, parsed from JSON.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GossipFile extends BaseContent{

	public int fType;
	public int width;
	public int height;

	public long size;
	public String fileId;
	public int type;
	public String fuzzyUrl1;
	public String fuzzyUrl2;
	public String fuzzyUrl;
	public String userId;

	public String url ;

	public GossipFile(){

	}
	/**
	 * Prints and swallows parsing exceptions, returning null when parsing fails.
	 */
	@Override
	public BaseContent parseObjectData(String s) {
		GossipFile gossipfile = null;
		try{
			gossipfile = JsonUtil.getObject(s, GossipFile.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		return gossipfile;
	}


}
