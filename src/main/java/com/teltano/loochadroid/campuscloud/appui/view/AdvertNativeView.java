/*
 * Loads an ad through the AdInterface that AdCacheManager holds for a numeric position. A cached
 * image URL is shown at once; otherwise the interface is asked to load one. Each show is reported
 * back to that interface.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.teltano.loochadroid.ad.AdInterface;
import com.teltano.loochadroid.util.AdCacheManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;

public class AdvertNativeView extends AdvertItemBase {

    AdInterface adInterface;
    long adId;
    String adSlot;
    String clickUrl;

    public AdvertNativeView(Context context) {
        super(context);
    }

    public AdvertNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvertNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showAd(String adImageUrl, long adId) {
        super.showAd(adImageUrl, adId);
        adInterface.recordShow(this, adId);
    }

    @Override
    public void loadAd(String adPosition, long adId, String adSlot, String clickUrl) {
        super.loadAd(adPosition, adId, adSlot, clickUrl);
        this.adId = adId;
        this.adSlot = adSlot;
        this.clickUrl = clickUrl;
        // The first argument is parsed to an int to pick the interface; when none is found nothing
        // is requested, and the area keeps its previous visibility.
        adInterface = AdCacheManager.getInstance().getAdInterface(ConvertUtil.stringToInt(adPosition));
        if (adInterface != null) {
            String adImageUrl = adInterface.getAdImageUrl(adId);
            if (!TextUtils.isEmpty(adImageUrl)) {
                showAd(adImageUrl, adId);
            } else {
                // Passes the last known location and this view as the listener, so a success
                // returns through onAdLoadSuccess to showAd.
                adInterface.loadAd(getContext(), adId, 2, GeoLocation.getLastLocation(), this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The interface gets the first chance at the click; clickUrl is opened only when
        // handleClick returns false, and with no interface a click does nothing.
        if (adInterface != null && !adInterface.handleClick(view, adId)) {
            String url = clickUrl;
            if (!TextUtils.isEmpty(url)) {
                CampusHelper.openPluginOrUrl(getContext(), url);
            }
        }
    }
}
