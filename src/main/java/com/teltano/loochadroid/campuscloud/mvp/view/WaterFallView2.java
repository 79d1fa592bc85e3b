/*
 * Waterfall view contract whose data type is a list of cached waterfall items.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import java.util.List;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.mvp.view.BaseView;

public interface WaterFallView2 extends IWaterfallView<List<CacheWaterfall>> {
}
