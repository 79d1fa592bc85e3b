package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpaceMessagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceMessageView;

/**
 * The presenter of the footer of a space message's photo gallery: it shows the element the page was opened with.
 */
public class SpaceMessagePresenterImpl extends BaseSpacePresenter<CacheSpaceBase, SpaceMessageView<CacheSpaceBase>> implements SpaceMessagePresenter<CacheSpaceBase, SpaceMessageView<CacheSpaceBase>> {
}
