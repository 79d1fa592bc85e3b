package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface TopicListView extends IView {
    void showTopics(List<CacheTheme> topics, boolean refresh);
    void showEmpty(Object arg0);
    void showThemes(List<CacheTheme> themes, boolean arg1);
}
