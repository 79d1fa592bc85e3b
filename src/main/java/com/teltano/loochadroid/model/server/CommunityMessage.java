/*
 * Community post that carries an attachment and an optional task. Its id is messageId.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.UserEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 圈子对象
 */

@JsonIgnoreProperties(ignoreUnknown=true)
public class CommunityMessage extends UserEntity{
    public String messageId;
    public String time;
    public String communityId;
    public Integer notify;
    public CommunityMAttach attach;
    public CommunityTask task;
    @Deprecated
    public boolean forAsync=false;
    public Integer floor; //楼层号，自己在本地标识
    public int disabled;

    @Override
    public String getId(){
        return messageId;
    }

    /**
     * Returns the int as a string, so 0 gives "0" and 1 gives "1", not "true" or "false" as
     * CommunityTask gives.
     */
    @Override
    public String getDisabled() {
        return String.valueOf(disabled);
    }
}
