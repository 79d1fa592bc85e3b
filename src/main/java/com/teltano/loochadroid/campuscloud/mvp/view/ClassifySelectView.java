/*
 * Classify picker: receives hot and other classifies as two lists, reports a tag click with its
 * classify and gives a page id.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface ClassifySelectView extends IView {
    void onTagClick(CacheSmallClassify cacheSmallClassify);
    void setClassifies(List<CacheSmallClassify> hotclassifies, List<CacheSmallClassify> otherclassifies);
    String getPageId();
}
