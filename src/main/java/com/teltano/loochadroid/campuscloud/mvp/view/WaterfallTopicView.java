/*
 * Waterfall view contract typed to a list of cached waterfall items.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import java.util.List;

public interface WaterfallTopicView extends IWaterfallView<List<CacheWaterfall>> {
}
