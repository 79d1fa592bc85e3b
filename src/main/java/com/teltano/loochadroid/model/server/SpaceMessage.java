/*
 * Space post model that doubles as an upload-queue item by implementing
 * MessageUploadCacheManager.UploadMessage. Jackson binds the public fields, and the @JsonIgnore
 * fields are skipped in both directions. The upload methods map the post onto the id, a
 * class-derived type name, the owner as receiver and the inner content list.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.service.MessageUploadCacheManager;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpaceMessage extends SpaceMessageBase<Comment> implements MessageUploadCacheManager.UploadMessage{

	//动态左上角图
	public static final int TYPE_NORMAL = 0;
	//动态左上角图 --> 原创
	public static final int TYPE_ORIGINAL = 1;

	public String original; //原创
	
	@Deprecated
	@JsonIgnore
	public String version;
	@Deprecated
	@JsonIgnore
	public int unread;
	@Deprecated
	@JsonIgnore
	public String spaceOwner;
	
	@Deprecated
	@JsonIgnore
	public int area; //是否校级
	public RewardCount reward; // 用户打赏
	@Deprecated
	@JsonIgnore
	public boolean isHideToast = false;

    private List<Comment> comments;

   public String clickCount;// 点击量

   public Group group;// 所属的小队

   public String floor;//盖楼

    @Override
    public List<Comment> getComments() {
        // Lazily creates an empty list so callers can add to it without null checks. setComments
        // may still store null, which the next get replaces.
        if (comments == null) {
            comments = new ArrayList<Comment>();
        }
        return comments;
    }

    @Override
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public boolean isSendMsg() {
        // Gives true only when content and its publisher are present and the publisher equals the
        // logged-in user id from LoochaCookie; any missing piece gives false.
        if (null != content && null != content.publisher && content.publisher.equals(LoochaCookie.getLoochaUserId())) {
            return true;
        }
        return false;
    }

    @Override
    public String getMessageId() {
        return this.getId();
    }

    @Override
    public String getUploadType() {
        // Derived from the class, so renaming SpaceMessage changes the stored type key.
        return SpaceMessage.class.getSimpleName();
    }

    @Override
    public String getReceiveId() {
        return this.owner;
    }

    @Override
    public List<MContent> getMsgContents() {
        // Returns null when there is no content object.
        if(null!=content){
            return content.content;
        }
        return null;
    }
}
