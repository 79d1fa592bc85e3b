/*
 * Contract for one ad provider: loadAd fetches an ad for a storeId in the background and reports
 * through the listener. The other methods then look up the ad cached under that same storeId.
 */
package com.teltano.loochadroid.ad;

import android.content.Context;
import android.location.Location;
import android.view.View;

public interface AdInterface {

    //投放方式：0:插屏，1:banner，2:native
    static final int ADVERT_TYPE_DISPLAY = 0;
    static final int ADVERT_TYPE_BANNER = 1;
    static final int ADVERT_TYPE_NATIVE = 2;

    /**
     * 0x3 equals 0x1 | 0x2, so these are plain distinct codes and cannot be combined as bit flags.
     */
    static final int AD_POSITION_START = 0x1;
    static final int AD_POSITION_LIST = 0x2;
    static final int AD_POSITION_WATER_FALL = 0x3;

    public void loadAd(Context context, long storeId, int position, Location location, AdLoadListener
            listener);

    public void onDestroy();

    public AdInfo getAdInfo(long storeId);

    public String getAdImageUrl(long storeId);

    public boolean recordShow(View view, long storeId);

    public boolean handleClick(View view, long storeId);

}
