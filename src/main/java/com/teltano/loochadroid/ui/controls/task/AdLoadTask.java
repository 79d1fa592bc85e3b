/*
 * Queries the ad network in the background. The slot position picks the key string, the ad type
 * code and the requested size, and the query adds app, device, screen and network details.
 * onPostExecute reports success only when the return code is "200" and the ad list is non-empty
 * with a non-null first item; anything else reports failure. In both cases adId is passed back so
 * the listener can tell the slots apart.
 */
package com.teltano.loochadroid.ui.controls.task;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.teltano.loochadroid.ad.AdinallAdLoadListener;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.AdvertService;
import com.teltano.loochadroid.model.server.AdinallAdvert;
import com.teltano.loochadroid.model.server.AdinallItem;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.DeviceUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;

/**
 * Loads one ad of the ad network for an ad slot (position 0 a full-screen ad, 1 a banner, 2 a
 * native ad) and tells the listener the ad, or the failure, with the slot's id.
 */
public class AdLoadTask extends AsyncTasks.BaseAsyncTask<Void, Void, AdinallAdvert> {

	private final Context context;
	/**
	 * Not part of the query; only handed back to the listener.
	 */
	private final long adId;
	private final int position;
	private final AdinallAdLoadListener listener;

	public AdLoadTask(Context context, long adId, int position, AdinallAdLoadListener listener) {
		this.context = context;
		this.adId = adId;
		this.position = position;
		this.listener = listener;
	}

	@Override
	protected AdinallAdvert doInBackground(Void... params) {
		String key;
		String adType;
		int w;
		int h;
		// Any position other than 1 or 2, including 0 and negatives, gets the full-screen default.
		switch (position) {
			case 1:
				key = context.getString(R.string.adinall_advertise_banner_key);
				adType = "1";
				w = 640;
				h = 100;
				break;
			case 2:
				key = context.getString(R.string.adinall_advertise_native_key);
				adType = "7";
				w = 656;
				h = 328;
				break;
			default:
				key = context.getString(R.string.adinall_advertise_dispaly_key);
				adType = "2";
				w = 720;
				h = 1280;
				break;
		}
		try {
			// The context is cast to Activity for the density, so another kind of Context throws
			// inside the try and the load ends as a failure. The last argument is 2 on Wi-Fi and 1
			// otherwise.
			return ProcessorFactory.getProcessor(AdvertService.class).queryAdinallAdvert(key, adType, w, h,
					context.getPackageName(), context.getString(R.string.app_name), System.getProperty("http.agent"), 0,
					Build.VERSION.RELEASE, PreferenceUtil.getScreenWidth(context), PreferenceUtil.getScreenHeight(context),
					NetworkUtil.getIpAddress(), PreferenceUtil.getDensity((Activity) context), Build.BRAND, Build.MODEL,
					DeviceUtil.getDeviceId(context), null,
					Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), w, h,
					DeviceUtil.isWifi(context) ? 2 : 1);
		} catch (Exception e) {
			// Any error, including one while building the query, becomes a null advert, which
			// onPostExecute turns into onAdinallLoadFail.
			return null;
		}
	}

	@Override
	protected void onPostExecute(AdinallAdvert advert) {
		if (listener == null) {
			return;
		}
		// Only the first ad of the list is used; the rest are ignored.
		if (advert != null && TextUtils.equals(advert.returncode, "200") && advert.ads != null && !advert.ads.isEmpty()) {
			AdinallItem item = advert.ads.get(0);
			if (item != null) {
				listener.onAdinallLoadSuccess(item, adId);
				return;
			}
		}
		listener.onAdinallLoadFail(adId);
	}
}
