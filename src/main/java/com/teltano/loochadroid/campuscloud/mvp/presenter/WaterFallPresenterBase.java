/*
 * Waterfall presenter whose data is a list of CacheWaterfall items, adding no methods.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import java.util.List;

public interface WaterFallPresenterBase<V> extends IWaterfallPresenter<List<CacheWaterfall>, V> {
}
