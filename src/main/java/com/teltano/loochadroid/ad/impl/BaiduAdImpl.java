/*
 * A provider slot whose queries all return empty answers: no AdInfo, an empty image URL, and false
 * for both show and click.
 */
package com.teltano.loochadroid.ad.impl;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.teltano.loochadroid.ad.AdInfo;
import com.teltano.loochadroid.ad.AdInterface;
import com.teltano.loochadroid.ad.AdLoadListener;
import com.teltano.loochadroid.campuscloud.R;

public class BaiduAdImpl implements AdInterface {

    private static final String TAG = "BaiduAdImpl";
    private Context mContext;


    @Override
    public void loadAd(Context context, long storeId, int position, Location location, AdLoadListener listener) {
        this.mContext = context;
        // loadAd only keeps the context and never calls the listener, so a caller waiting on the
        // callback receives neither success nor failure.
        switch (position) {
            case AD_POSITION_START:
                break;
            case AD_POSITION_LIST:
                String adPlaceId = context.getString(R.string.baidu_ad_position_list);
                break;
            case AD_POSITION_WATER_FALL:
                break;
        }

    }

    @Override
    public void onDestroy() {

    }


    @Override
    public AdInfo getAdInfo(long storeId) {
        return null;
    }

    @Override
    public String getAdImageUrl(long storeId) {
        return "";
    }

    @Override
    public boolean recordShow(View view, long storeId) {
        return false;
    }

    @Override
    public boolean handleClick(View view, long storeId) {
        return false;
    }


}
