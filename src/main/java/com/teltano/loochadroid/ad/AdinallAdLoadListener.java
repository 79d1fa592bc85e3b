/*
 * Load callback variant that hands back the raw provider item instead of an AdInfo.
 */
package com.teltano.loochadroid.ad;

import com.teltano.loochadroid.model.server.AdinallItem;

public interface AdinallAdLoadListener {

    void onAdinallLoadSuccess(AdinallItem adInfo, long storeId);

    void onAdinallLoadFail(long storeId);
}
