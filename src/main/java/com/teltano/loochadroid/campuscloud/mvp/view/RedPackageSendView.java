/*
 * A send form read by its presenter: count, money as a long, message, division, attribute and
 * maximum input length. It can also show an image.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.mvp.view.IView;

public interface RedPackageSendView extends IView {
    int getMaxInputLength();
    String getPageId();
    int getAttribute();
    int getCount();
    String getDivision();
    String getPayMessage();
    long getPayMoney();
    void showImage(CacheFile file);
    void onBackPressed();
}
