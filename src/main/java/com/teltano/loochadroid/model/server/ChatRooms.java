/*
 * Groups subtype whose list is the rooms field. getList returns that live list, which starts empty
 * rather than null.
 */
package com.teltano.loochadroid.model.server;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatRooms extends Groups {
    List<Group> rooms = new ArrayList<Group>();

    @Override
    public List<Group> getList() {
        return rooms;
    }
}
