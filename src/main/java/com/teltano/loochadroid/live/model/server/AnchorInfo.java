/*
 * Server entity for an anchor: last room id, user, counters for favors, history, followers, money
 * and gifts, plus a state value. Unknown JSON keys are ignored, and any absent counter stays null
 * rather than zero, because the fields are boxed.
 */
package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.model.server.campus.UserInfo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnchorInfo extends BaseServerEntity{
    /**
     * The LIVE_HOST values are 0 followed by the single bits 1, 2, 4, 8, 16 and 32. These are the
     * same numbers as VideoRoom's STATE_ constants.
     */
    public static final int LIVE_HOST_NORMAL = 0;
    public static final int LIVE_HOST_ON = 1;
    public static final int LIVE_HOST_ORDER = 1 << 1;
    public static final int LIVE_HOST_FINISH = 1 << 2;
    public static final int LIVE_HOST_REPLAY = 1 << 3;
    public static final int LIVE_HOST_ORDER_CANCEL = 1 << 4;
    public static final int LIVE_HOST_LEAVE = 1 << 5;

    public static int LIVE_VERIFYING = 0;
    public static final int LIVE_UNAPPLY = 1;

    public Long lastRoomId;
    public Integer id;
    public UserInfo user;
    public Integer favorCount;
    public Integer hisCount;
    public Integer followerCount;
    public Integer moneySent;
    public Integer moneyReceive;
    public Integer giftSent;
    public Integer giftReceive;
    public Integer state;
}
