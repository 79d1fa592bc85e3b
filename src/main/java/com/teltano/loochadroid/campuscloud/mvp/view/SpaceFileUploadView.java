/*
 * View contract for a list of CacheSpaceMessage entries that can be set, extended by the next
 * page, added to or cut by message id, with a progress indicator, a template id and a user id.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface SpaceFileUploadView<T> extends IView {
    void addMessage(CacheSpaceMessage cacheElement);
    void dismissProgress();
    void removeMessage(Object messageId);
    void setDataList(List<CacheSpaceMessage> spaceList, boolean nextPage);
    void setTemplateId(Object templateId);
    void setUserId(String userId);
    void showProgress();
}
