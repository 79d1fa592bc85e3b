/*
 * A vote option read from JSON that exposes its ids, count and name through the VoteItem
 * overrides. setVoteNum updates the count in place.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.ui.widget.VoteItem;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicVote extends VoteItem implements Serializable {
	
	public long voteId;
	public long messageId;
	public long voteNum;
	public String voteName; // 每项的名称、介绍
	
	@Override
	public long getMessageId() {
		return messageId;
	}
	
	@Override
	public long getVoteId() {
		return voteId;
	}
	
	@Override
	public long getVoteNum() {
		return voteNum;
	}

	@Override
	public String geteVoteName() {
		return voteName;
	}
	
	@Override
	public void setVoteNum(long voteNum) {
		// Overwrites the count with no bounds check, so any long value is stored.
		this.voteNum = voteNum;
	}

	private static final long serialVersionUID = 1L;

}
