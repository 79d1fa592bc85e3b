package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.mvp.view.BaseView;
import java.util.List;

public interface ThemeListView extends BaseView {
    void setResultData(List<CacheTheme> data);
}
