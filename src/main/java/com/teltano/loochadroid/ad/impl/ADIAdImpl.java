/*
 * Fetches ads from one ad server on a background task and caches the first usable item per storeId
 * in a static map shared by every instance. loadAd turns the page position into an advert type,
 * and the task picks the key and size for that type and queries with device details. It then
 * stores the item and notifies the listener from onPostExecute. getAdInfo, getAdImageUrl,
 * recordShow and handleClick read the map by storeId, so they return null or false until a load
 * for that storeId has succeeded, and onDestroy empties the map for all instances.
 */
package com.teltano.loochadroid.ad.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.teltano.loochadroid.ad.AdInfo;
import com.teltano.loochadroid.ad.AdInterface;
import com.teltano.loochadroid.ad.AdLoadListener;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.mvp.model.AdvertService;
import com.teltano.loochadroid.model.server.AdinallAdvert;
import com.teltano.loochadroid.model.server.AdinallItem;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.task.ImpressionTrackTask;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;
import com.teltano.loochadroid.utils.DeviceUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class ADIAdImpl implements AdInterface {

    /**
     * Context from the latest loadAd call; handleClick starts the web view with it, so handleClick
     * needs a prior loadAd.
     */
    Context mContext;

    @Override
    public void loadAd(Context context, long storeId, int position, Location location, AdLoadListener listener) {
        mContext = context;
        // A position outside the three known codes keeps the display type, since the switch has no
        // default.
        int ad_type = ADVERT_TYPE_DISPLAY;
        switch (position) {
            case AD_POSITION_START:
                ad_type = ADVERT_TYPE_DISPLAY;
                break;
            case AD_POSITION_LIST:
                ad_type = ADVERT_TYPE_BANNER;
                break;
            case AD_POSITION_WATER_FALL:
                ad_type = ADVERT_TYPE_NATIVE;
                break;
        }
        new ADIAdLoadTask(context, storeId, ad_type, listener).execute(2);
    }

    @Override
    public void onDestroy() {
        // The map is static, so clearing it drops ads loaded through any instance.
        if (adinallAds != null) {
            adinallAds.clear();
        }
    }

    @Override
    public AdInfo getAdInfo(long storeId) {
        // Keys are the storeId as a decimal string, matching what onPostExecute stores; an item
        // without an image URL counts as no ad.
        AdinallItem adinallItem = adinallAds.get(String.valueOf(storeId));
        if (adinallItem != null && !TextUtils.isEmpty(adinallItem.imgurl)) {
            AdInfo info = new AdInfo();
            info.title = adinallItem.displaytitle;
            info.adImgUrl = adinallItem.imgurl;
            info.message = adinallItem.displaytext;
            info.iconUrl = adinallItem.imgurl;
            return info;
        }
        return null;
    }

    @Override
    public String getAdImageUrl(long storeId) {
        // Returns null when nothing is cached for the storeId.
        AdinallItem item = adinallAds.get(String.valueOf(storeId));
        if (item != null) {
            return item.imgurl;
        }
        return null;
    }

    @Override
    public boolean recordShow(View view, long storeId) {
        AdinallItem adinallItem = adinallAds.get(String.valueOf(storeId));
        // hasRecord makes impressions fire once per loaded ad, so a second call for the same
        // storeId returns false; an item with no tracker list is never marked and also returns
        // false.
        if (adinallItem != null && !adinallItem.hasRecord && adinallItem.imgtracking != null) {
            for (String url : adinallItem.imgtracking) {
                new ImpressionTrackTask(url).execute(2);
            }
            adinallItem.hasRecord = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean handleClick(View view, long storeId) {
        AdinallItem adinallItem = adinallAds.get(String.valueOf(storeId));
        // Either a landing URL or a click-tracker list is enough; click trackers fire on every
        // click.
        if (adinallItem != null && (adinallItem.clickurl != null || adinallItem.thclkurl != null)) {
            // When only click trackers are present, the web view still opens, with a null
            // intent_url extra.
            Intent intent = new Intent(mContext, ActWebView.class);
            intent.putExtra("intent_url", adinallItem.clickurl);
            CampusActivityManager.startActivityWithCheck(mContext, intent);
            if (adinallItem.thclkurl != null) {
                for (String url : adinallItem.thclkurl) {
                    new ImpressionTrackTask(url).execute(2);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Static, so it outlives each instance and is shared between them; each successful load
     * replaces the entry for its storeId.
     */
    private static final Map<String, AdinallItem> adinallAds = new HashMap<String, AdinallItem>();

    /**
     * Runs the server query in doInBackground and delivers the outcome to the listener from
     * onPostExecute.
     */
    static class ADIAdLoadTask
            extends BaseAsyncTask<Void, Void, AdinallAdvert> {
        Context mContext;
        long storeId;
        int advertType;
        AdLoadListener mLoadListener;

        public ADIAdLoadTask(Context context, long storeId, int advertType, AdLoadListener loadListener) {
            this.mContext = context;
            this.storeId = storeId;
            this.advertType = advertType;
            this.mLoadListener = loadListener;
        }

        @Override
        protected AdinallAdvert doInBackground(Void... params) {
            String id = null;
            String adType = null;
            int w = 0;
            int h = 0;
            // Each type selects its own key resource, type code, and creative width and height; an
            // unknown type leaves id and adType null and the sizes at 0.
            switch (advertType) {
                case ADVERT_TYPE_DISPLAY:
                    id = mContext.getString(R.string.adinall_advertise_dispaly_key);
                    adType = String.valueOf(2);
                    w = 720;
                    h = 1280;
                    break;

                case ADVERT_TYPE_BANNER:
                    id = mContext.getString(R.string.adinall_advertise_banner_key);
                    adType = String.valueOf(1);
                    w = 640;
                    h = 100;
                    break;

                case ADVERT_TYPE_NATIVE:
                    id = mContext.getString(R.string.adinall_advertise_native_key);
                    adType = String.valueOf(7);
                    w = 656;
                    h = 328;
                    break;
                default:
                    break;
            }
            String pkg = mContext.getPackageName();
            String os_v = Build.VERSION.RELEASE;
            int screenWidth = PreferenceUtil.getScreenWidth(mContext);
            int screenHeight = PreferenceUtil.getScreenHeight(mContext);
            String ip = NetworkUtil.getIpAddress();
            // This cast requires the context given to loadAd to be an Activity, otherwise it
            // throws ClassCastException in the background.
            float dp = PreferenceUtil.getDensity((Activity) mContext);
            String make = Build.BRAND;
            String model = Build.MODEL;
            String deviceId = DeviceUtil.getDeviceId(mContext);
            String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Network code: 2 on Wi-Fi, 1 otherwise.
            int network = DeviceUtil.isWifi(mContext) ? 2 : 1;

            // w and h are passed twice, once as the requested size and again near the end of the
            // argument list; a null result is reported as a failure in onPostExecute.
            return ProcessorFactory.getProcessor(AdvertService.class).queryAdinallAdvert(id, adType, w, h, pkg,
                    "掌上大学", "Mozilla/5.0 (Linux; U; Android 0.5; en-us) AppleWebKit/522+ (KHTML, like Gecko) Safari/419.3", 0,
                    os_v, screenWidth, screenHeight, ip, dp, make, model, deviceId, null,
                    android_id, w, h, network);
        }

        @Override
        protected void onPostExecute(AdinallAdvert advertise) {
            super.onPostExecute(advertise);
            // Success needs a non-null response, a returncode of exactly "200" and a non-empty ads
            // list; only the first ad is used, and it must have an image URL. Any other outcome
            // calls onAdLoadFail once.
            if (advertise != null && TextUtils.equals(advertise.returncode, "200") && advertise.ads != null
                    && !advertise.ads.isEmpty()) {
                AdinallItem ad = advertise.ads.get(0);
                if (ad != null && !TextUtils.isEmpty(ad.imgurl)) {
                    // Cached before notifying, so the listener can call getAdInfo or recordShow
                    // for this storeId right away.
                    adinallAds.put(String.valueOf(storeId), ad);
                    AdInfo info = new AdInfo();
                    info.title = ad.displaytitle;
                    info.adImgUrl = ad.imgurl;
                    info.message = ad.displaytext;
                    info.iconUrl = ad.imgurl;
                    mLoadListener.onAdLoadSuccess(info, storeId);
                    return;
                }
            }
            mLoadListener.onAdLoadFail(storeId);
        }
    }
}
