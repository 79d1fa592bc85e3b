/*
 * One user's presence in a room, with the owner and room ids and a state code built from the
 * constants below.
 */
package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.model.server.campus.UserInfo;

public class VideoRoomUser extends BaseServerEntity {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_MUTE = 1;
    public static final int STATE_LEAVE = 1 << 1;
    /**
     * Shift binds tighter than OR, so this is (1 << 1) | 1 = 3, the same value as STATE_MUTE |
     * STATE_LEAVE.
     */
    public static final int STATE_OUT = 1 << 1 | 1;

    public Long ownerId;
    public UserInfo user;
    public Long roomId;
    public Integer state;
}
