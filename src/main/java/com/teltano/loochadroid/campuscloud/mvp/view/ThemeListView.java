package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.mvp.view.BaseView;
import java.util.List;

/**
 * The theme list. setResultData gives it its themes, and setAutoScroll drives its header.
 */
public interface ThemeListView extends BaseView {
    void setResultData(List<CacheTheme> data);
    /** Starts (after a pause) or stops the header's scrolling through the themes. */
    void setAutoScroll(boolean auto);
}
