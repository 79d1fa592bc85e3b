/*
 * Page of VideoFavorInfo items whose paging cursors come from the base class: getAfter returns the
 * base index and getBefore returns the base all value.
 */
package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;

public class VideoFavorInfoList extends CollectionBase<VideoFavorInfo> {
    public List<VideoFavorInfo> list;

    @Override
    public String getAfter() {
        return super.getIndex();
    }

    @Override
    public String getBefore() {
        return super.getAll();
    }

    @Override
    public List<VideoFavorInfo> getList() {
        return list;
    }
}
