/*
 * Fixes IWaterfallPresenter's data type to a List of CacheWaterfall and adds no methods.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import java.util.List;

public interface NetDataLoadingPresenter<V> extends IWaterfallPresenter<List<CacheWaterfall>, V> {
}
