/*
 * Page of VideoGift entries carrying one time string, which serves as both paging cursors:
 * getAfter and getBefore both return it.
 */
package com.teltano.loochadroid.live.model.server;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoGiftList extends CollectionBase<VideoGift> {
    public List<VideoGift> list;
    public String time;

    @Override
    public String getAfter() {
        return time;
    }

    @Override
    public String getBefore() {
        return time;
    }

    @Override
    public List<VideoGift> getList() {
        return list;
    }
}
