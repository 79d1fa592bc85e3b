/*
 * Page of VideoRoom entries for one list kind, given by type. Paging cursors come from the base
 * class, the same way as in VideoFavorInfoList.
 */
package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoRoomObj extends CollectionBase<VideoRoom> {

    /**
     * The newest-list kind is 1 and is final. The recommend kind is 0 and is declared without
     * final.
     */
    public static final int LIVE_NEW_VIDEO_LIST = 1;

    public static int LIVE_RECOMMEND_VIDEO_LIST = 0;

    public int type;//不同的类型，目前可能类型为推荐（type=0）和最新的类型（type=1）


    public List<VideoRoom> list;

    /**
     * The base index serves as the after cursor and the base all value as the before cursor.
     */
    @Override
    public String getAfter() {
        return super.getIndex();
    }

    @Override
    public String getBefore() {
        return super.getAll();
    }

    @Override
    public List<VideoRoom> getList() {
        return list;
    }
}
