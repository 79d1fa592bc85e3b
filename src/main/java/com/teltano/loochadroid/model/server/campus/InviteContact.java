/*
 * Plain contact row for the invite list; flags such as isRegistered are strings, so callers
 * compare text rather than booleans.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 邀请列表Item
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InviteContact {
    public String name;
    public String number;
    public String photoId;
    public String contactId;
    public String isRegistered;//是否注册
    public String isUploaded;//是否导入联系人
    public String isFriend;//是否为朋友
    public String version;
    public String userId;
}
