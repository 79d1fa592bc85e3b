package com.teltano.loochadroid.circle.presenter;

import com.teltano.loochadroid.circle.cache.CircleNoticeCache;
import com.teltano.loochadroid.circle.view.CircleNoticesView;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * The circle notices.
 */
public interface NoticePresenter<V extends CircleNoticesView> extends BasePresenter<V> {
	/** Agrees to or refuses a join request. */
	void joinNotice(CircleNoticeCache notice, boolean agree);

	/** true shows the requests, false the messages. */
	void setShowAll(boolean showAll);
}
