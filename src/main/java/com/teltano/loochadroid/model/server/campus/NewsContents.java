/*
 * Maps the full content of one news item from JSON and exposes it as a ServerEntity keyed by the
 * string id. getDisabled returns the text "false" for every instance, so none is reported as
 * disabled.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsContents implements ServerEntity<String>{

	public String id;
	public String addtime;
	public String cid;
	public String smid;
	public String title;
	public List<NewsImage> allimg;
	public String classid;
	public String content;
	public String version;
	public SmallClassify smallClassify;
	public SpaceRealtimeInfo realtimeInfo;

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}

}
