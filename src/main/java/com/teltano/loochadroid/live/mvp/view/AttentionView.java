/*
 * Declares a view of followed hosts that can show a new host list or redraw the current one.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.mvp.view.BaseView;

import java.util.List;

public interface AttentionView extends BaseView {
    void refreshList();

    void showHosts(List<VideoFavorInfo> hosts);
}
