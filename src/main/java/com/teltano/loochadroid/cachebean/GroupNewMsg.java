/*
 * Serializable holder for a new group message: the sender name, time, text and the group's id and
 * name, all set once as strings by the constructor.
 */
package com.teltano.loochadroid.cachebean;

import java.io.Serializable;

public class GroupNewMsg implements Serializable {

    public static final long serialVersionUID = 6998694225276582563L;

    public String name;
    public String time;
    public String text;
    public String groupId;
    public String groupName;

    public GroupNewMsg(String name, String time, String text, String groupId,
		    String groupName) {
	super();
	this.name = name;
	this.time = time;
	this.text = text;
	this.groupId = groupId;
	this.groupName = groupName;
    }
}
