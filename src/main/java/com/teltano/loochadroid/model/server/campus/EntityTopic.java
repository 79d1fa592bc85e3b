/*
 * A space entity that is both a ServerEntity keyed by a settable id and a CollectionBase over its
 * campusSpaceMessage list.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;
import com.teltano.loochadroid.model.server.ServerEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 空间实体 : <br/>
 * id :空间实体id <br/>
 * */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EntityTopic extends CollectionBase<TopicMessage> implements ServerEntity<String> {
	private List<TopicMessage> campusSpaceMessage;
	private String id;

	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the private list itself, which stays null until something sets it, so callers must
	 * handle null.
	 */
	@Override
	public List<TopicMessage> getList() {
		return this.campusSpaceMessage;
	}

}
