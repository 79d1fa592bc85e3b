/*
 * Loads native ads through the GDT SDK and keeps one ad reference per storeId in a static map
 * shared by all instances. loadAd builds a GDTNativeImpl listener that requests one ad; its
 * callbacks cache the first returned item and report success or failure to the caller's listener.
 * The display methods then read that cache by storeId to report exposures and forward clicks to
 * the SDK, asking the user first when the ad is an app download.
 */
package com.teltano.loochadroid.ad.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.view.View;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeAD.NativeAdListener;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.teltano.loochadroid.ad.AdInfo;
import com.teltano.loochadroid.ad.AdInterface;
import com.teltano.loochadroid.ad.AdLoadListener;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.LogUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDTAdImpl implements AdInterface {

    private static final String TAG = "GDTAdImpl";
    private static final Map<Long, NativeADDataRef> adResponses = new HashMap<>();
    /**
     * Set by loadAd and used by handleClick for the dialog, so it must be an Activity and loadAd
     * must run first.
     */
    private Context mContext;

    @Override
    public void loadAd(Context context, long storeId, int position, Location location, AdLoadListener listener) {
        this.mContext = context;
        switch (position) {
            // default sits above the list case, so every position builds the same native request.
            default:
            case AD_POSITION_LIST:
                String appId = context.getString(R.string.gdt_app_id);
                String posId = "";
                new GDTNativeImpl(context, storeId, appId, posId, location, listener).makeRequest();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static cache for every instance, not just this one.
        if (adResponses != null) {
            adResponses.clear();
        }
    }

    private void doClickAction(NativeADDataRef adItem, View view) {
        if (adItem == null) {
            return;
        }
        adItem.onClicked(view);
    }

    /**
     * Replaces any earlier ad for the storeId; called from the load callback.
     */
    public static void putResponse(long storeId, NativeADDataRef item) {
        adResponses.put(storeId, item);
    }

    private static NativeADDataRef getResponse(long storeId) {
        return adResponses.get(storeId);
    }

    @Override
    public String getAdImageUrl(long storeId) {
        // Returns an empty string rather than null when nothing is cached.
        String adImgUrl = "";
        NativeADDataRef adItem = getResponse(storeId);
        if (null != adItem) {
            adImgUrl = adItem.getImgUrl();
        }
        return adImgUrl;
    }

    @Override
    public AdInfo getAdInfo(long storeId) {
        NativeADDataRef adItem = getResponse(storeId);
        AdInfo adInfo = null;
        // message is left null; only the title, image and icon are copied.
        if (adItem != null) {
            adInfo = new AdInfo();
            adInfo.title = adItem.getTitle();
            adInfo.adImgUrl = adItem.getImgUrl();
            adInfo.iconUrl = adItem.getIconUrl();
        }
        return adInfo;
    }

    @Override
    public boolean recordShow(View view, long storeId) {
        NativeADDataRef adItem = getResponse(storeId);
        if (null != adItem) {
            adItem.onExposured(view);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleClick(final View view, final long storeId) {
        final NativeADDataRef adItem = getResponse(storeId);
        if (null != adItem) {
            // A downloadable-app ad needs user confirmation, and its click reaches the SDK only
            // from the positive button; if the activity is finishing, the dialog is skipped and
            // the click goes straight through.
            if (adItem.isAPP() && !((Activity) mContext).isFinishing()) {
                new CustomDialog.Builder(mContext)
                        .setTitle(com.teltano.loochadroid.R.string.alert_title)
                        .setContentText(R.string.str_is_download_apk)
                        .setPositiveButton(com.teltano.loochadroid.R.string.string_campus_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doClickAction(adItem, view);
                            }
                        }).setNegativeButton(R.string.string_campus_cancel, null).create()
                        .show();
            } else {
                doClickAction(adItem, view);
            }
            // true means an ad was found, even if the user later cancels the dialog.
            return true;
        }
        return false;
    }

    /**
     * Bridges the SDK callbacks for one request to the caller's listener, carrying the storeId
     * along.
     */
    static class GDTNativeImpl implements NativeAdListener {

        NativeAD gdtNative;
        AdLoadListener mLoadListener;
        long mStoreId;

        public GDTNativeImpl(Context context, long storeId, String appId, String posId, Location location, AdLoadListener listener) {
            mStoreId = storeId;
            gdtNative = new NativeAD(context, appId, posId, this);
            mLoadListener = listener;
        }

        public void makeRequest() {
            // Asks the SDK for a single ad.
            gdtNative.loadAD(1);
        }

        @Override
        public void onADError(NativeADDataRef adItem, int error) {
            LogUtil2.log(TAG, "onADError error:" + error);
            mLoadListener.onAdLoadFail(mStoreId);
        }

        @Override
        public void onADLoaded(List<NativeADDataRef> adItems) {
            // A null or empty list returns without calling the listener at all.
            if (adItems == null || adItems.isEmpty()) {
                return;
            }

            // Cached before notifying, so the listener can use recordShow or handleClick at once.
            NativeADDataRef item = adItems.get(0);
            putResponse(mStoreId, item);
            AdInfo adInfo = new AdInfo();
            adInfo.title = item.getTitle();
            adInfo.adImgUrl = item.getImgUrl();
            adInfo.iconUrl = item.getIconUrl();
            mLoadListener.onAdLoadSuccess(adInfo, mStoreId);
        }

        @Override
        public void onNoAD(int error) {
            LogUtil2.log(TAG, "onNoAD error:" + error);
            mLoadListener.onAdLoadFail(mStoreId);
        }

        @Override
        public void onADStatusChanged(NativeADDataRef dataRef) {

        }

    }

}
