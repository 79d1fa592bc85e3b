/*
 * Collection of users for CollectionBase, together with an activity id.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class UserInfoes extends CollectionBase<UserEntity>{

    // Starts as an empty Vector, though JSON mapping may replace it.
    public List<UserEntity> users = new Vector<UserEntity>();

    public String activity_id;

    @Override
    public ArrayList<UserEntity> getList() {
        // Always returns a new ArrayList, empty when users is null or empty, so adding to or
        // removing from the result leaves users unchanged.
        ArrayList<UserEntity> alllist = new ArrayList<UserEntity>();
        if(users != null && !users.isEmpty()){
            alllist.addAll(users);
        }
        return alllist;
    }

}
