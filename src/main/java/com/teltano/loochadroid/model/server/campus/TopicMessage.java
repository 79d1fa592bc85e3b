/*
 * Topic post on the campus space with its comments, click count, classify, tag and owner flag.
 * getComments creates an empty list on first read, so it never returns null, even after
 * setComments(null).
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.SpaceMessageBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class TopicMessage extends SpaceMessageBase<TopicComment> {
	private static final long serialVersionUID = 6741125775691820718L;
	// The TYPE_ constants run from 0 to 3.
	public static final int TYPE_TOPIC = 0;
	public static final int TYPE_TUCAO = 1;
	public static final int TYPE_ALL = 2;
	public static final int TYPE_TOPIC_TIME = 3;
	// Boxed, so getType returns null while setType has never been called; setType takes an int and
	// boxes it.
	@Deprecated
	private Integer type;
	/** 评论 */
	private List<TopicComment> comments;
	public String clickCount;
	public String classify;
	public String tag;
	public String owner_flag;
	
	@Override
	public List<TopicComment> getComments() {
		// Creates the list lazily. A post whose JSON had no comments still returns an empty,
		// mutable list, and later additions are kept in it.
		if(comments==null){
			comments = new ArrayList<TopicComment>();
		}
		return comments;
	}

	public Integer getType() {
		return type;
	}

	@Override
	public void setComments(List<TopicComment> comments) {
		this.comments = comments;
	}

	public void setType(int type) {
		this.type = type;
	}
}
