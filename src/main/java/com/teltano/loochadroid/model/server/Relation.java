/*
 * Jackson-mapped relation to another user, with the relation state and counts kept as strings.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Relation extends BaseServerEntity {

    /**
     * Fixed upper count of 100 published for callers.
     */
    public static final int RELATION_MAX_COUNT = 100;

    public static final int STATE_DEFAULT = 0;
    /**
     * 关注
     */
    public static final int STATE_CARE = 1;
    /**
     * 好友
     */
    public static final int STATE_UNLOCK = 2;

    public String user_id;

    public String name; // 没有{user:}需显示的用户名称

    public String avatar;

    /**
     * Carries STATE_DEFAULT, STATE_CARE or STATE_UNLOCK as text, such as "2" for a friend.
     */
    public String state; // 关系

    public String all_credit;

    public String count;

    public String time;//新增关注、粉丝、好友列表时间排序字段

    public String update;// 加好友用户的时间
}
