/*
 * One callback that shows a single CoverInfo.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.mvp.view.IView;

public interface CoverView extends IView {
    void showCoverInfo(CoverInfo info);
}
