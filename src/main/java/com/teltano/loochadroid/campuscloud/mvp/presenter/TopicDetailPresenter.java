/*
 * Actions a topic detail screen adds to the comment tree: vote loading, sharing from an anchor
 * view, opening the profile, topic, gallery, tag and list screens, copying text and checking the
 * tag tip.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.view.View;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.model.server.SyncFile;

public interface TopicDetailPresenter<V> extends TreeCommentPresenter {
    void loadVote(long messageId, long voteId);
    void openPublisherProfile();
    void shareContents(View anchor);
    void openTopicDetail(CacheTheme theme);
    void openPhotoGallery(SyncFile image, int x, int y, int width, int height);
    void copyText(String text);
    void openTagTopics(String... args);
    void openTopicList();
    void checkTagTip();
}
