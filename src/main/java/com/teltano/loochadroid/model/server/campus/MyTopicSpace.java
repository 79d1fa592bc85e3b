/*
 * Collection of TopicMessage entries kept in a private list that starts empty; getList returns
 * that same list, which is the only way to reach it.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyTopicSpace extends CollectionBase<TopicMessage> {
    private List<TopicMessage> messages = new ArrayList<TopicMessage>();

    public List<TopicMessage> getList() {
        return messages;
    }
}
