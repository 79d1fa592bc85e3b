/*
 * One batch of room chat messages returned together with room-wide values and a list of users. The
 * list field starts as an empty ArrayList, so getList gives an empty list rather than null unless
 * the JSON explicitly sets list to null.
 */
package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.CollectionBase;
import com.teltano.loochadroid.model.server.campus.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoChatFloor extends CollectionBase<VideoChat> {
    public List<VideoChat> list = new ArrayList<VideoChat>();
    public Long v;
    public Integer pNum;
    public Integer favorNum;
    public List<UserInfo> users;
    public String floor;
    public Integer vState;

    @Override
    public List<VideoChat> getList() {
        return list;
    }
}
