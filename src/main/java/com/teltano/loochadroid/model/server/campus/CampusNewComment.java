/*
 * Parses one post's comment response and exposes plain comments and nested replies as one list
 * through the CollectionBase interface. getList builds that list on its first call, tagging each
 * entry with a flag and the post's message_id, and caches it in totalComments; later calls return
 * the cache. getAfter and getBefore take the paging values from getIndex and getAll of the base
 * class.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;
import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.RewardCount;
import com.teltano.loochadroid.model.server.TopicVote;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CampusNewComment extends CollectionBase<TopicComment> {

	public static final long serialVersionUID = 8740601662082329384L;

	public static final int THEME_FROM_TUCAO_LIST = 1;
	public static final int THEME_FROM_CITY_LIST = 2;
	public static final int THEME_FROM_TOPIC_LIST = 3;
	public static final int THEME_FROM_LIST_RELATIVE = 4;
	public static final int THEME_FROM_DETAIL_RELATIVE = 5;
	public static final int THEME_FROM_TOP = 6;
	public static final int THEME_FROM_FRIENDS_NEWS = 7;
	public static final int THEME_FROM_NOTICES = 8;
	public static final int THEME_FROM_USER_SPACE = 9; // 个人空间
	public static final int THEME_FROM_PERSONAL_MSG = 10; // 私信详情
	public static final int THEME_FROM_SHARE = 11; // 用户分享
	public static final int THEME_FROM_HTML = 12; // 帖子webview

	@Deprecated
	public List<TopicComment> totalComments;

	/** message_id: 帖子的id comments：普通评论 comment_reply：楼中楼评论 */
	public String message_id;

	public String birthday;
	public String constellation;
	public String school;
	public String tag;
	public String hasVote;

	public String level;

	public String gender;

	public Content content;

	public SpaceRealtimeInfo realtimeInfo;

	public boolean voteSupport;
	public List<TopicVote> voteList;

	public SmallClassify smallClassify;

	public RewardCount reward;

	public String honoraryTitle;

	public String messageType;

	public List<TopicComment> comments;
	public List<TopicComment> comment_reply;

	/**
	 * Returns whatever getIndex yields, so the after value comes from the base class's index.
	 */
	@Override
	public String getAfter() {
		return getIndex();
	}

	@Override
	public String getBefore() {
		return getAll();
	}

	/**
	 * comments come first with flag 0, then comment_reply with flag 1, and each entry gets
	 * relatedSpaceMessageId set to message_id. Example: 2 comments and 3 replies give a 5-item
	 * list with flags 0,0,1,1,1. Changes to comments or comment_reply after the first call are not
	 * reflected, and a totalComments that is already set is returned untouched.
	 */
	@Override
	public List<TopicComment> getList() {
		// This null check is the cache; setting totalComments back to null forces a rebuild on the
		// next call.
		if (totalComments == null) {
			totalComments = new ArrayList<TopicComment>();
			if (comments != null) {
				for (TopicComment topicComment : comments) {
					// The entries are changed in place, so the same objects inside comments carry
					// the flag and message id as well.
					topicComment.flag = 0;
					topicComment.relatedSpaceMessageId = message_id;
				}
				totalComments.addAll(comments);
			}
			if (comment_reply != null) {
				for (TopicComment topicComment : comment_reply) {
					topicComment.flag = 1;
					topicComment.relatedSpaceMessageId = message_id;
				}
				totalComments.addAll(comment_reply);

			}
		}
		return totalComments;
	}
}
