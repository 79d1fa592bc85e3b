/*
 * Actions a theme detail screen needs beyond the comment tree: the cached detail, video playback
 * starting from a view's bounds, text copying and a classify click.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.model.server.SyncFile;

public interface ThemeDetailActions<V> extends TreeCommentPresenter {
    CacheThemeDetail getThemeDetail();
    void playVideo(SyncFile syncFile, int scaleStartX, int scaleStartY, int scaleStartViewWidth, int scaleStartViewHeight);
    void copyText(String text);
    void onClassifyClick();
}
