/*
 * Paged community messages plus banner and task-count data. It declares its own typed after,
 * before and all fields, and its getters turn them into strings with defaults when they are null.
 */
package com.teltano.loochadroid.model.server;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * community消息集合
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CommunityMessages extends CollectionBase<CommunityMessage> {
    public List<CommunityMessage> messages = new Vector<CommunityMessage>();
    private Long after;
    private Long before;
    private Boolean all;
    public Long bannerId;
    public Integer taskCount;
    public String bannerImg;
    public String bannerMsg;

    /**
     * A null all reports "false", unlike the base class, where an empty value means "true".
     */
    @Override
    public String getAll() {
        boolean isAll = false;
        if(all==null){
            isAll=false;
        }else{
            isAll=all;
        }
        return String.valueOf(isAll);
    }

    /**
     * A null after reports "1", while a value such as 42 reports "42".
     */
    @Override
    public String getAfter() {
        long maxUpdateTime = 1;
        if(after==null){
            maxUpdateTime = 1;
        }else{
            maxUpdateTime=after;
        }
        return String.valueOf(maxUpdateTime);
    }

    /**
     * Follows the same rule as getAfter: a null before gives "1".
     */
    @Override
    public String getBefore() {
        long minUpdateTime = 1;
        if(before==null){
            minUpdateTime = 1;
        }else{
            minUpdateTime=before;
        }
        return String.valueOf(minUpdateTime);
    }

    @Override
    public List<CommunityMessage> getList() {
        return this.messages;
    }
}
