/*
 * Base for detail headers that pass paging, refresh and load requests to their presenter and keep
 * the publisher of the bound item. Binding also pushes the item's realtime counts to the hosting
 * activity when that activity is an ActSpaceCommentsBase. onPrepare and onOverlayChanged are empty
 * hooks for subclasses.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.teltano.loochadroid.cachebean.CacheRealtimeInfo;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.appui.ActSpaceCommentsBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DetailPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.DetailView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.util.LoadingHelper;

public abstract class DetailHeadBase<E extends CacheSpaceBase, P extends DetailPresenter> extends BaseLayout<P>
		implements DetailView<E> {
	LoadingHelper spaceLoader;
	public String publisherId;

	public DetailHeadBase(Context context) {
		super(context);
	}

	public DetailHeadBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailHeadBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void bindData(E data, boolean new_element) {
		if (data != null) {
			CacheRealtimeInfo info = data.getRealtime_info();
			// The publisher id is taken from the item's cached content on every non-null bind, so
			// it follows the latest item.
			publisherId = data.getCache_content().publisher.publisher_id;
			// Counts are pushed only when realtime info exists and the view sits in that activity;
			// otherwise the activity is left alone.
			if (getContext() instanceof ActSpaceCommentsBase && info != null) {
				((ActSpaceCommentsBase) getContext()).updateActionViews(info.getCommended_count(),
						info.isCommended(), info.getComment_count(), info.getShare_count());
			}
		}
	}

	public void requestPage(int page) {
		getPresenter().requestPage(page);
	}

	public void onOverlayChanged(boolean overlayed) {
	}

	public void refresh() {
		getPresenter().refresh();
	}

	public void onLoadSpace() {
		// onPrepare runs before the presenter starts loading, so subclass setup happens first.
		onPrepare();
		getPresenter().loadSpace();
	}

	public void onPrepare() {
	}

	public void loadMore() {
		getPresenter().loadMore();
	}

	@Override
	public P getPresenter() {
		return super.getPresenter();
	}

	public void setOnLoadSpaceDetailListener(final DetailPresenter.OnLoadSpaceDetailListener l) {
		getPresenter().setOnLoadSpaceDetailListener(l);
	}
}
