/*
 * Holds one bonus-item record between two users (userId/otherId with their names, group, type,
 * time and bonusId) and builds it from a JSON string. parseObjectData hands the string to
 * JsonUtil.getObject. Any exception is printed and returned as null rather than thrown, so callers
 * must null-check the result.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BonusItemUsers extends BaseContent {
    /**
     * Send-channel codes. The values skip 4, so they cannot be derived by counting.
     */
    public static final int SEND_TYPE_PM = 0;
    public static final int SEND_TYPE_ACCOST = 1;
    public static final int SEND_TYPE_GROUP = 2;
    public static final int SEND_TYPE_CHATROOM = 3;
    public static final int SEND_TYPE_COMMUNITY = 5;
    public String groupId;
    public String type;
    public long userId;
    public long otherId;
    public String time;
    public String userName;
    public String otherName;
    public String bonusId;
    private static final long serialVersionUID = -329659589104800984L;

    @Override
    public BonusItemUsers parseObjectData(String json) {
        BonusItemUsers entity=null;
        try {
            entity=JsonUtil.getObject(json, BonusItemUsers.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return entity;
    }
}
