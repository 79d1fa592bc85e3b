/*
 * Carries a group-change notice parsed from JSON, adding the group's logo, name, verify state,
 * former name and announcement to the MessageNotice fields. parseObjectData returns a new
 * instance, or null when parsing throws.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Group changed notice
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class GroupNotice extends MessageNotice{
	public static final long serialVersionUID = -8209769547918841551L;
	public String logo;
    public String name;
    public String verify;
    public String old_name;
    public String announcement;

    @Override
	public BaseContent parseObjectData(String xml){
		GroupNotice result = null;
		try{
			result = JsonUtil.getObject(xml,GroupNotice.class);
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
