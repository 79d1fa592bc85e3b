/*
 * Jackson-mapped recommended user that wraps a UserInfo together with ranking details such as
 * distance, group and registration time. The type field selects one of the TYPE_ constants below.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.UserInfo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendUser extends BaseServerEntity {

    public String major;
    /**
     * The meaning of this text changes with the module that reads it, so check the caller before
     * parsing it.
     */
    public String city;  // 在使用模块AuthNear中为距离 ; 在使用模块AuthGroup中为:校友数量
    /**
     * A boxed Integer, so it is null when the JSON has no distance.
     */
    public Integer distance;  // 距离
    public String groupName;
    /**
     * 地区(冗余加入,且数据外部组装,服务器未做相关缓存)
     */
    public String hometown;
    public UserInfo user;
    public int state;
    public Long regTime;
    @Deprecated
    public float maginTop;
    public long groupId;
    /**
     * Holds one of TYPE_RECENTLY_ONLINE through TYPE_GROUP_NEW_MEMBER, that is 0 to 5.
     */
    public int type;
    // 0:最近在线 1:附近在线 2:一见钟情 3:SchoolName校友 4:GroupName校友 5:43新人
    public static final int TYPE_RECENTLY_ONLINE = 0;
    public static final int TYPE_NEAR_ONLINE = 1;
    public static final int TYPE_FIRST_SIGHT_LOVER = 2;
    public static final int TYPE_SAME_SCHOOL = 3;
    public static final int TYPE_FELLOW_TOWNSMAN = 4;
    public static final int TYPE_GROUP_NEW_MEMBER = 5;
    /**
     * Equals the count of type values 0 to 5, so it can size arrays indexed by type.
     */
    public static final int TYPE_RECOMMEND_SIZE = 6;
}
