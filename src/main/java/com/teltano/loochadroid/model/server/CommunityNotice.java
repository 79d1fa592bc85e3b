/*
 * Community notice with type, message, read state and time strings, the vid, vname and vavatar
 * fields, an objId and a numeric communityId.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CommunityNotice extends BaseServerEntity {
    public String type;
    public String message;
    public String vid;
    public String vname;
    public String vavatar;
    public String read;
    public String updateTime;
    public String time;
    public String objId;
    public long communityId;
    public int flag;
}
