/*
 * Declares a live room's chat view: host mode, disabled or closed input, and a gift set as the
 * kiss tag.
 */
package com.teltano.loochadroid.live.mvp.view;

import com.teltano.loochadroid.cachebean.CacheLiveGift;
import com.teltano.mvp.view.BaseView;

public interface LiveChatView extends BaseView {
    void setHost(boolean host);

    void setInputDisable(boolean disable);

    void setKissTag(CacheLiveGift gift);

    void setInputClose(boolean close);
}
