/*
 * Holds a chat peer's id, alias, name and avatar, with enterpriseId set to "1" by both
 * constructors. equals compares only friendId and enterpriseId. getCacheUser builds a CacheUser
 * from the stored fields on first use and keeps it.
 */
package com.teltano.loochadroid.cachebean;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.io.Serializable;

@Deprecated
public class ChatFriend implements Serializable {

    public String friendId;
    public String friendAlias;
    public String friendName;
    public String friendAvatar;
    public String enterpriseId ="1";
    public boolean official;
    private CacheUser friend;

    public ChatFriend(String friendId, String friendName, String friendAvatar) {
        this.friendId = friendId;
        this.friendName = friendName;
        this.friendAvatar = friendAvatar;
        this.enterpriseId = "1";
    }

    public ChatFriend() {
        this.enterpriseId = "1";
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when friendId and enterpriseId match, whatever their names,
        // aliases or avatars.
        if(o instanceof ChatFriend && this.friendId.equals(((ChatFriend)o).friendId)
                && this.enterpriseId.equals(((ChatFriend)o).enterpriseId)){
            return true;
        }
        return false;
    }

    /**
     * The CacheUser is built once and then reused, so later changes to friendId, friendName or
     * friendAvatar do not reach it. JsonIgnore keeps it out of Jackson output.
     */
    @JsonIgnore
    public CacheUser getCacheUser(){
        if(friend==null){
            friend = new CacheUser(friendId,friendName, friendAvatar);
        }
        return friend;
    }

    @Override
    public String toString() {
        return friendName != null ? friendName : "";
    }

}
