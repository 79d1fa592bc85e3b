/*
 * Shows one ad item whose image and click handling come from an AdInterface, looked up in
 * AdCacheManager by numeric ad type. loadAd stores the id and URLs. If the interface already has
 * an image URL, it shows the ad at once; otherwise it asks the interface to load the ad with this
 * view as the AdLoadListener. Each showAd records a show with the interface. A click goes to the
 * interface first and falls back to opening clickUrl.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.teltano.loochadroid.ad.AdInterface;
import com.teltano.loochadroid.ad.AdLoadListener;
import com.teltano.loochadroid.util.AdCacheManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;

public class BaiduNativeView extends AdvertItemBase implements AdLoadListener{

    /**
     * Null until loadAd runs, and also when no interface exists for the type; in that case onClick
     * does nothing.
     */
    AdInterface adInterface;
    long adId;
    String adName;
    String clickUrl;

    public BaiduNativeView(Context context) {
        super(context);
    }

    public BaiduNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduNativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Records a show on every call, so each repeated call counts again.
     */
    @Override
    public void showAd(String url, long id) {
        super.showAd(url, id);
        adInterface.recordShow(this, id);
    }

    @Override
    public void loadAd(String adTypeIntStr, long id, String url, String clickUrl) {
        super.loadAd(adTypeIntStr, id, url, clickUrl);
        this.adId = id;
        this.adName = url;
        this.clickUrl = clickUrl;
        // adTypeIntStr is converted to an int before the lookup.
        adInterface = AdCacheManager.getInstance().getAdInterface(ConvertUtil.stringToInt(adTypeIntStr));
        if(adInterface != null) {
            String imageUrl = adInterface.getAdImageUrl(id);
            if (!TextUtils.isEmpty(imageUrl)) {
                showAd(imageUrl, id);
            } else {
                adInterface.loadAd(getContext(), id, 2, GeoLocation.getLastLocation(), this);
            }
        }
    }

    @Override
    public void onClick(View v){
        if(adInterface != null) {
            // The fallback runs only when handleClick returns false, and an empty clickUrl then
            // does nothing.
            if (!adInterface.handleClick(v, adId)) {
                if (!TextUtils.isEmpty(clickUrl)) {
                    CampusHelper.openUrl(getContext(), clickUrl);
                }
            }
        }
    }
}
