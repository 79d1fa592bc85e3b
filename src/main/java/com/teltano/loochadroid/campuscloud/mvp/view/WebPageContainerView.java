package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface WebPageContainerView extends IView {
    Object getNonVideoLayout();
    void getVideoLayout();
    void setControlsVisible(boolean arg0);
    void setCurrentUrl(String url);
    void setLoading(boolean arg0);
    void setProgress(Object percent);
}
