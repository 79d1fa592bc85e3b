/*
 * Plain JSON-mapped message body with publisher, name, avatar and time, a list of MContent parts,
 * flags, a count and school data. It has no methods.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.SchoolData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Content implements Serializable {
	public static final int FLAG_NEW_USER_HOME_MESSAGE=1;
	public String publisher;
	public String name;
	public String avatar;
	public String time;
	/**
	 * Initialised empty, so it stays non-null when the JSON leaves the key out.
	 */
	public List<com.teltano.loochadroid.model.server.MContent> content = new ArrayList<MContent>();
    public String delete;
    public String home;
    public String mine;
    public String update;
    public int flag;
    public int count;
    public SchoolData school;
    public String verifyState;

    public String schoolName;

    @Deprecated
    public String create_time;

}
