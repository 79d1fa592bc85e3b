package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheGroup;

/**
 * The head of a group message's detail page: the message and its group.
 */
public interface MessageDetailView<T> extends DetailView<T> {
    /**
     * Shows the message's group; the message itself comes through DetailView.
     */
    void bindGroup(CacheGroup group);
}
