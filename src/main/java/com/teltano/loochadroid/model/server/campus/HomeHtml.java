/*
 * One home-page item with an id, name, avatars, description, a type code and an extend map keyed
 * by integers; getId and getDisabled give its server-entity view, with disabled fixed to "false".
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import java.io.Serializable;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeHtml implements ServerEntity<String>, Serializable {
    private static final long serialVersionUID = -5830977409225710293L;
    /**
     * 268435456 is 0x10000000; TYPE_ACTIVITY_TEMPLATE below equals this OR
     * TYPE_EACH_PERSONAL_SPACE OR TYPE_TACTIVITY.
     */
    public static final int TYPE_ACTIVITY = 268435456;
    public static final int TYPE_TACTIVITY = 0x02;//教师活动
    public static final int TYPE_TRANK = 0x01;//教师排行榜
    /**
     * 0x4001 is TYPE_EACH_PERSONAL_SPACE OR TYPE_TRANK.
     */
    public static final int TYPE_RANK = 0x4001;//排行榜
    public static final int TYPE_APPLICATION = 0x04;//应用
    public static final int TYPE_PERSONAL_SPACE = 1073741824;//个人空间
    public static final int TYPE_EACH_PERSONAL_SPACE = 0x4000;//各个父空间对应的个人空间
    public static final int TYPE_EACH_PERSONAL_ACTIVITY = 0x8000;//各个父空间对应的个人活动
    public static final int TYPE_IMAGE = 0x08;//图片
    public static final int TYPE_GROUP = 0x40;//群组
    public static final int TYPE_TOPIC = 0x20;//话题
    public static final int TYPE_USER = 0x10;//用户
    /**
     * 0x80000000 does not fit a positive int, so this constant is negative; TYPE_ACTIVITY_BROWSER
     * is it OR TYPE_EACH_PERSONAL_ACTIVITY OR TYPE_TACTIVITY, and TYPE_ACTIVITY_NEW_BROWSER swaps
     * in TYPE_EACH_PERSONAL_SPACE.
     */
    public static final int TYPE_BROWSER = 0x80000000;//浏览器
    public static final int TYPE_ACTIVITY_BROWSER = 0x80008002;//活动浏览器(模板版)
    public static final int TYPE_ACTIVITY_NEW_BROWSER = 0x80004002;//活动浏览器
    public static final int TYPE_ACTIVITY_NEW = 0x20000000;//新活动（模版活动）
    public static final int TYPE_ACTIVITY_TEMPLATE = 0x10004002;//模板活动
    /**
     * 0x20008002 is TYPE_ACTIVITY_NEW OR TYPE_EACH_PERSONAL_ACTIVITY OR TYPE_TACTIVITY.
     */
    public static final int TYPE_ACTIVITY_TEMPLATE_NEW = 0x20008002;//模板活动（模板版）
    public static final int TYPE_PLUGIN = 0x80;//插件
    public static final int TYPE_IMAGE_EXPERIENCE = 0x100;//图片体验课
    public static final int TYPE_ADVERT = 0x0400;//广告
    public static final int TYPE_ADVERT_THIRD = 0x0800;//第三方广告链接
    /**
     * The KEY_EXTEND_ values share small numbers with TYPE_ constants (0x04 is also
     * TYPE_APPLICATION), so a value alone does not tell which set it comes from.
     */
    public static final int KEY_EXTEND_ACTIVITY_ID = 0x04;//活动ID
    public static final int KEY_EXTEND_GROUP_ID = 0x05;//群组ID
    public static final int KEY_EXTEND_ACTIVITY_USER_ID = 0x06;//发布活动的用户ID
    public long id;
    public String name;
    public String avatar;
    public String desc;
    public int type;
    public String savatar;
    public Map<Integer, String> extend;
    @Deprecated
    @JsonIgnore
    public long parentId;

    @Override
    public String getDisabled() {
        return "false";
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }
}
