/*
 * Holds followed users in members; getList returns that same list and is hidden from Jackson, so
 * JSON carries the entries once, under "members".
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;
import java.util.Vector;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowUsers extends CollectionBase<FollowUser> {

    public List<FollowUser> members = new Vector<FollowUser>();

    @Override
    @JsonIgnore
    public List<FollowUser> getList() {
        return members;
    }
}
