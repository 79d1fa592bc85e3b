package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpaceMessagePresenter2;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceMessageView2;

/**
 * The presenter of the head of a double (two people) space message: it shows the element the page was opened with.
 */
public class SpaceMessagePresenterImpl2 extends BaseSpacePresenter<CacheSpaceMessage, SpaceMessageView2<CacheSpaceMessage>> implements SpaceMessagePresenter2<CacheSpaceMessage, SpaceMessageView2<CacheSpaceMessage>> {
}
