package com.teltano.loochadroid.campuscloud.mvp.view;

import java.util.List;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.mvp.view.IView;

public interface IWaterfallTopicView extends IWaterfallView<List<CacheWaterfall>> {
}
