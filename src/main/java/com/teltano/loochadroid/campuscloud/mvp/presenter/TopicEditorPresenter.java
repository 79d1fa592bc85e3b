/*
 * Topic editor presenter bound to a FragmentActivity: it takes a local image path and sends a
 * topic with a title, content, attached CacheFiles and an anonymous flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheFile;
import java.util.List;
import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface TopicEditorPresenter<V> extends IPresenter<FragmentActivity, V> {
    void setLocalImagePath(String localPath);
    void sendTopic(boolean anonymous, String title, String content, List<CacheFile> files);
}
