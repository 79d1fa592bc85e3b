/*
 * A home feed entry tied to a user entity whose mtype packs two codes, which getSpaceType and
 * getMessageType split apart by base 10000000.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.MAttach;
import com.teltano.loochadroid.model.server.ServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 大家模块
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewHomePage extends MAttach implements ServerEntity<String> {
    public static final int TYPE_FUNCTION_RECOMMEN = 1;
    public static final int TYPE_ADVERT = 2;
    public static final int TYPE_THIRD_ADVERT_LINK = 3;//第三方广告链接
    public UserEntity entity;
    public String ownerId;
    public String cc;//评论数
    public String pc;//喜欢
    public long mtype;//消息类型（千万以下）空间类型(千万以上)
    public String value;//主页内容
    public long time;//内容发布的时间
    public String newflag;//是否是最新的
    public String adType;//广告 1功能推荐  2广告
    public String count;

    @Override
    public String getDisabled() {
        return String.valueOf(false);
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    public int getSpaceType() {
        // Floor division: 30000005 gives 3, and -5 gives 0 - 1 = -1 because Java division
        // truncates toward zero.
        return (int) (mtype >= 0 ? (mtype / 10000000) : (mtype / 10000000 - 1));
    }

    public int getMessageType() {
        // Matches getSpaceType as a floor remainder: 30000005 gives 5, and -5 gives 10000000 * 1 -
        // 5 = 9999995, so -1 * 10000000 + 9999995 recovers -5.
        return (int) (mtype >= 0 ? mtype % 10000000 : (10000000 * (1 + (-mtype / 10000000)) + mtype));
    }
}
