/*
 * A banner strip whose pages come from one shared list. BannerPresenter starts a BannerLoader for
 * the school id in the activity's intent, and the result goes to showBanners, which refills the
 * list and tells the adapter. BannerAdapter builds one page per banner and stores the banner as
 * the page's tag, so onClick can open its message. The whole view is hidden while there are no
 * banners.
 */
package com.teltano.loochadroid.circle.view.imp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BannerInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.mvp.presenter.photo.BasePresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * The banners of a school at the head of its circle page, paged side by side; a banner opens its
 * message. Its presenter reads them for the school of the page ("school_server_id").
 */
public class CircleBannerView extends BaseLayout<CircleBannerView.BannerPresenter> implements View.OnClickListener {
	private ViewPager pager;
	/**
	 * Filled in place rather than replaced, because BannerAdapter reads this same list for its
	 * count and pages.
	 */
	private final List<BannerInfo> banners = new ArrayList<BannerInfo>();

	public CircleBannerView(Context context) {
		this(context, null);
	}

	public CircleBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_circle_banner_view, this);
		pager = (ViewPager) findViewById(R.id.id_view_pager);
		pager.setAdapter(new BannerAdapter());
		// The presenter is attached last, after the pager and its adapter exist.
		setPresenter(new BannerPresenter());
	}

	public void showBanners(List<BannerInfo> list) {
		banners.clear();
		// A null list counts as empty, so a successful reply without an entity hides the view.
		if (list != null) {
			banners.addAll(list);
		}
		setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
		pager.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		BannerInfo banner = (BannerInfo) v.getTag(R.id.cache_element);
		// A banner without a message id opens nothing.
		if (banner != null && !TextUtils.isEmpty(banner.messageId)) {
			Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getBannerDetailActivity());
			intent.putExtra("message_id", banner.messageId);
			getContext().startActivity(intent);
		}
	}

	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_circle_banner_item, container, false);
			LoadableImageView image = (LoadableImageView) item.findViewById(R.id.id_banner);
			BannerInfo banner = banners.get(position);
			image.load(banner.imgUrl);
			item.setTag(R.id.cache_element, banner);
			item.setOnClickListener(CircleBannerView.this);
			// The page must be added to the container here and returned; destroyItem removes the
			// same view.
			container.addView(item);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so refilled banners replace the old pages instead of leaving stale images.
			return POSITION_NONE;
		}
	}

	/**
	 * Reads the banners of the page's school when the page starts.
	 */
	public static class BannerPresenter extends BasePresenter<Context, CircleBannerView> {
		@Override
		public void initUIData() {
			super.initUIData();
			// The school id comes from an activity intent, so outside a FragmentActivity no loader
			// starts and showBanners is never called.
			if (getContext() instanceof FragmentActivity) {
				Bundle bundle = new Bundle();
				bundle.putString("school_server_id", ((FragmentActivity) getContext()).getIntent().getStringExtra("school_server_id"));
				restartLoader(R.id.id_circle_banner, bundle, new BannerLoader(getContext(), this));
			}
		}

		void onBannersLoaded(Loader<EntityWrapper<List<BannerInfo>>> loader, EntityWrapper<List<BannerInfo>> data) {
			destroyLoader(loader.getId());
			// Only status "0" updates the banners; a failure keeps whatever is shown.
			if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
				getView().showBanners(data.getEntity());
			}
		}
	}

	static class BannerLoader extends HTTPDataLoader<List<BannerInfo>, BannerPresenter> {
		public BannerLoader(Context context, BannerPresenter presenter) {
			super(context, presenter);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return ProcessorFactory.getProcessor(CommunityProcessor.class).loadBanners(getBundleArgs().getString("school_server_id"), "0");
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<List<BannerInfo>>> loader, EntityWrapper<List<BannerInfo>> data) {
			super.onLoadFinished(loader, data);
			BannerPresenter presenter = getPresenter();
			if (presenter != null) {
				presenter.onBannersLoaded(loader, data);
			}
		}
	}
}
