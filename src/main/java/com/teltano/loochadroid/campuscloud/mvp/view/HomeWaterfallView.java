package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import java.util.List;

/**
 * The home waterfall.
 */
public interface HomeWaterfallView extends IWaterfallView<List<CacheWaterfall>>, WaterFallBaseView<List<CacheWaterfall>> {
}
