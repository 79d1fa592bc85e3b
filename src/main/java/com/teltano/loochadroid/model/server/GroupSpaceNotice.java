/*
 * Carries a group space notice from JSON, adding the group's id, name, logo and verify state to
 * the MessageNotice fields. parseObjectData builds a new instance; when JsonUtil throws, it prints
 * the stack trace and returns null.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Group changed notice
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class GroupSpaceNotice extends MessageNotice{

    //query blog/other active message
    public static final int TYPE_SHOW_MESSAGE = 1;

	public static final long serialVersionUID = 4731182578130146432L;
    public String name;
    public String group_id;
    public String logo;
    public String verify;

    @Override
	public BaseContent parseObjectData(String xml){
		GroupSpaceNotice result = null;
		try{
			result = JsonUtil.getObject(xml,GroupSpaceNotice.class);
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
