/*
 * Declares a view of live rooms that takes a new list and whether to scroll back to the top.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.loochadroid.live.cache.VideoRoomElement;
import com.teltano.mvp.view.BaseView;

import java.util.List;

public interface ILiveNewView extends BaseView {
    void setItems(List<VideoRoomElement> items, boolean toTop);
}
