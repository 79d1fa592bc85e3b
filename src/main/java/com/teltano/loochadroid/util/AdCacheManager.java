package com.teltano.loochadroid.util;

import android.support.v4.util.LruCache;

import com.teltano.loochadroid.ad.AdFactory;
import com.teltano.loochadroid.ad.AdInterface;
import com.teltano.loochadroid.model.server.AdinallItem;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PluginLoader;

/**
 * The ads of the app: the ad provider of a reference id (made once by the ad factory of the ad
 * plugin, then kept), and the Adinall ads already loaded, by ad id.
 */
public class AdCacheManager {

	private static final String TAG = "AdCacheManager";
	private static final String AD_LIB = "loochaad.jar";
	private static final String AD_FACTORY = "com.teltano.loochadroid.ad.impl.AdFactoryImpl";

	private static final AdCacheManager instance = new AdCacheManager();

	private AdFactory factory;
	/**
	 * Holds at most 64 items. Past that, the least recently used is dropped.
	 */
	private final LruCache<String, AdinallItem> adinallItems = new LruCache<String, AdinallItem>(64);

	public static AdCacheManager getInstance() {
		return instance;
	}

	/**
	 * Synchronized so the plugin is loaded only once across threads. A failed load leaves factory
	 * null, so the next call tries again.
	 */
	private synchronized AdFactory factory() {
		if (factory == null) {
			try {
				factory = (AdFactory) PluginLoader.getInstance().loadInstance(AD_LIB, AD_FACTORY);
			} catch (Exception e) {
				LogUtil2.warn(TAG, "no ad factory: " + e);
			}
		}
		return factory;
	}

	/** The ad provider of this reference id, or null when none serves it. */
	public AdInterface getAdInterface(int refId) {
		AdFactory f = factory();
		// Null when the plugin could not be loaded.
		return f == null ? null : f.initAdInstance(refId);
	}

	public AdinallItem getAdinallItem(String adId) {
		// LruCache does not accept null keys, hence the checks here and in putAdinallItem.
		return adId == null ? null : adinallItems.get(adId);
	}

	public void putAdinallItem(String adId, AdinallItem item) {
		if (adId != null && item != null) {
			adinallItems.put(adId, item);
		}
	}

}
