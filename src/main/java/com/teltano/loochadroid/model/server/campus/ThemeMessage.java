/*
 * Holds one campus theme post and its comments. It is built either from a CampusNewComment, which
 * copies the post id, tag, comments, content, author profile and vote fields, or from a
 * TopicMessage, which copies only the id and content. The comment list is reached through the
 * getComments and setComments overrides of SpaceMessageBase. Jackson skips unknown JSON keys.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.SpaceMessageBase;
import com.teltano.loochadroid.model.server.TopicVote;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeMessage extends SpaceMessageBase<TopicComment>{
	private static final long serialVersionUID = 6073413666166371708L;
	private String tag;
	public boolean voteSupport;
	public List<TopicVote> voteList;
	public String hasVote;
	public String level;
	public String honoraryTitle;
	public String gender;
	public String birthday;
	public String constellation;
	public String school;
	
	private List<TopicComment> comments;
	
	/**
	 * Copies field by field. The list from cmt.getList() is stored as given and not rebuilt here.
	 */
	public ThemeMessage(CampusNewComment cmt) {
		super();
		this.setId(cmt.message_id);
		this.setTag(cmt.tag);
		this.setComments(cmt.getList());
		this.message_type = cmt.messageType;
		this.content = cmt.content;
		this.realtimeInfo = cmt.realtimeInfo;
		this.level = cmt.level;
		this.honoraryTitle = cmt.honoraryTitle;
		this.gender = cmt.gender;
		this.birthday = cmt.birthday;
		this.constellation = cmt.constellation;
		this.school = cmt.school;
		this.voteSupport = cmt.voteSupport;
		this.voteList = cmt.voteList;
		this.hasVote = cmt.hasVote;
	}
	
	/**
	 * Leaves tag, comments and the profile and vote fields at their defaults, so getComments
	 * returns null for a message built this way.
	 */
	public ThemeMessage(TopicMessage msg) {
		super();
		this.setId(msg.getId());
		this.content = msg.content;
	}
	@Override
	public List<TopicComment> getComments() {
		return comments;
	}
	public String getTag() {
		return tag;
	}

	@Override
	public void setComments(List<TopicComment> comments) {
		this.comments = comments;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
