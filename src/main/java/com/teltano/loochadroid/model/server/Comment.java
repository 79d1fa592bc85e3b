/*
 * A single comment from the server, with its author, time and a list of MContent parts. The delete
 * string doubles as the ServerEntity disabled flag.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.SchoolData;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * @desc 评论对象
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class Comment extends BaseServerEntity{

	public String publisher;//评论发布者id
	public String name;//评论发布者名字
	public String avatar;//评论发布者头像
	public String time;//评论时间
	/**
	 * Initialised empty, so it stays non-null when the JSON omits the key.
	 */
	public List<com.teltano.loochadroid.model.server.MContent> comment = new ArrayList<MContent>();
    public String delete;//是否删除
    public String rep_comm_id;
    public String mine;
    public String messageType;
    public String group_id;//教务圈,圈子消息id
    public String relatedSpaceMessageId;//用于记录评论是哪条消息的评论
    public String enterprise_id;
    public String floor;
    public String verifyState;

    @Deprecated
    public String ownerId;
    @Deprecated
    public SchoolData school;
    @Deprecated
    public int type;
    public int status=0;
    
    @Override
    @JsonIgnore
    public String getDisabled() {
    	return delete;
    }
    
    @Override
    public void setDisabled(String disable) {
    	this.delete = disable;
    }
    
}
