/*
 * Jackson-mapped space response typed to TopicMessage, with optional fields for topics, photos,
 * info lists, comments and competitions. It overrides the two generic accessors so that code
 * holding a BaseServerResponse reaches spacemessage.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.CampusNewComment;
import com.teltano.loochadroid.model.server.campus.EntityTopic;
import com.teltano.loochadroid.model.server.campus.InfoList;
import com.teltano.loochadroid.model.server.campus.MyTopicSpace;
import com.teltano.loochadroid.model.server.campus.PhotoWalls;
import com.teltano.loochadroid.model.server.campus.TopicMessage;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseCampusSpace extends BaseServerResponse<TopicMessage>{

	/**
	 * 校园 全局spsever响应信息
	 */
	private static final long serialVersionUID = -5740637919262757534L;

	/**
	 * getServerEntity returns this field.
	 */
	public TopicMessage spacemessage;
	public MyTopicSpace myspace;
	public EntityTopic       homePage;
	
	public PhotoWalls  photos;
	public InfoList  infoList;
	public CampusNewComment campusNewComment;
	public CompeteInfo competeInfo;
	public CompeteArea area;
	/**
	 * 主页面消息返回体
	 */
	@Override
	public TopicMessage getServerEntity() {
		// Returns spacemessage, which is null when the JSON has no spacemessage key.
		return spacemessage;
	}

	@Override
	public List<TopicMessage> getEntityList() {
		// Always returns null, so callers of getEntityList on this type must handle null.
		return null;
	}
}
