/*
 * Paged list of SchoolCommunity results plus a manager user. getList returns the communities
 * Vector directly, and that Vector starts empty.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.UserEntity;

import java.util.List;
import java.util.Vector;

/**
 * 圈子搜索list
 */
public class Communities extends CollectionBase<SchoolCommunity>{
    public List<SchoolCommunity> communities = new Vector<SchoolCommunity>();
    public UserEntity manager;

    @Override
    public List<SchoolCommunity> getList() {
        return this.communities;
    }
}
