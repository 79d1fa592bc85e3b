/*
 * Gift list: loading state, empty view visibility, and gifts shown fresh or as the next page.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.server.campus.Gift;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface GiftListView extends IView {
    void setLoadingState(int state);
    void setEmptyViewVisibility(int visibility);
    void showGifts(List<Gift> gifts, boolean next);
}
