/*
 * Space response envelope that also overrides the base class's generic accessors, with
 * SpaceMessage as the entity type.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseSpace extends BaseServerResponse<SpaceMessage>{
	public static final long serialVersionUID = -4598641489646272702L;

	/**
	 * The explicit null initialisers equal the default, and Jackson overwrites them only when the
	 * key is present.
	 */
	public Myspace myspace=null;
	public SpaceMessage spacemessage=null;
	public CompeteInfo competeInfo;
	public CompeteArea area;
	public SpaceMessage campusMessage;

	@Override
	public SpaceMessage getServerEntity() {
		return spacemessage;
	}

	@Override
	public List<SpaceMessage> getEntityList() {
		return null;//List not used
	}
}
