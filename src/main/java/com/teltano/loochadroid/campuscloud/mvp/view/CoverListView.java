/*
 * Cover list: sets CoverInfo items with an append flag and returns the list it holds.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface CoverListView<T> extends IView {
    List<CoverInfo> getDataList();
    void setItems(List<CoverInfo> items, boolean append);
}
