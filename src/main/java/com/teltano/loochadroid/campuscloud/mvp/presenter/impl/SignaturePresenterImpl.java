/*
 * Adapts the signature detail header to BaseSpacePresenter by choosing only the cache bean type, a
 * CacheSignature; loading and showing the element come from the base class.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.cachebean.CacheSignature;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SignatureDetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SignatureView;

/**
 * The presenter of the head of a signature's detail page: it shows the element the page was opened with.
 */
public class SignaturePresenterImpl extends BaseSpacePresenter<CacheSignature, SignatureView<CacheSignature>> implements SignatureDetailPresenter<CacheSignature, SignatureView<CacheSignature>> {
	/** The element of the page is a signature. */
	@Override
	protected CacheSpaceBase createCacheBean() {
		return new CacheSignature();
	}
}
