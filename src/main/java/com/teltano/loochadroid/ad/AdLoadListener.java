/*
 * Callback that reports, per storeId, whether an ad load produced an ad.
 */
package com.teltano.loochadroid.ad;

public interface AdLoadListener {

    void onAdLoadSuccess(AdInfo adInfo, long storeId);

    void onAdLoadFail(long storeId);

}
