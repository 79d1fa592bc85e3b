/*
 * Real-time view of the users in a room, together with its favor and people counts. The getters
 * replace null counts with defaults so callers get plain values.
 */
package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.CollectionBase;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoRoomRealTimeUser extends CollectionBase<VideoRoomUser>{
    public Integer favorNum;
    public Integer pNum;
    public List<VideoRoomUser> list;

    /**
     * A null favorNum gives "0", and a favorNum of 12 gives "12".
     */
    public String getFavorNumStr(){
        return favorNum != null ? String.valueOf(favorNum) : String.valueOf(0);
    }

    /**
     * Unboxing is delegated to ConvertUtil.returnInt.
     */
    public int getPNum() {
        return ConvertUtil.returnInt(pNum);
    }

    @Override
    public List<VideoRoomUser> getList() {
        return list;
    }
}
