/*
 * Jackson-mapped entry for a theme post in a top or hot list. ServerEntity sees it keyed by
 * messageId and never disabled.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeTop implements ServerEntity<String>,Serializable{
	private static final long serialVersionUID = 3450872835019837733l;
	/**
	 * 普通 0
	 * 置顶 1
	 */
	public static final int TYPE_NORMAL = 0;
	/**
	 * TYPE_UP, TYPE_HOT and TYPE_JING all hold 1, so the value 1 alone cannot tell these kinds
	 * apart.
	 */
	public static final int TYPE_UP = 1;
	public static final int TYPE_NEWANDHOT = 3;
	public static final int TYPE_HOT = 1;
	public static final int TYPE_NEW = 2;
	public static final int TYPE_JING = 1;
	public static final long TAG_TOPIC = 1;
	public static final long TAG_CAMPUS_HEADLINE = 23;

	public long messageId,userId,time,tagId;
	public int hot,istop,praise,top,share,click;
	public String mine,praised,tagName;
	public String name,desc,title,image;
	
	@Deprecated
	public int type = -1;

	@Override
	public String getId() {
		// Uses the message id as the entity key, so a messageId of 0 gives "0".
		return String.valueOf(messageId);
	}

	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}
}
