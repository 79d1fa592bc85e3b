/*
 * Shows the current banners in a pull-to-refresh list and lets the user delete one or add a new
 * one from the popup menu. The base class gets the list through `ensureDataLoadingView`, which
 * also creates the adapter. The presenter pushes data back through `showBanners`, `removeBanner`
 * and `setEmptyVisible`. Delete taps on list rows go from the adapter straight to the presenter.
 * The row leaves the list only when the presenter calls `removeBanner`.
 */
package com.teltano.loochadroid.circle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.circle.presenter.BannerListPresenter;
import com.teltano.loochadroid.circle.presenter.BannerListPresenterImpl;
import com.teltano.loochadroid.circle.view.BannerListView;
import com.teltano.loochadroid.model.server.BannerInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

public class ActBannerListMgr extends ActCirclePullToRefreshBase<BannerListPresenter<BannerListView>,ListView> implements BannerListView{
	BannerAdapter bannerAdapter;
	/**
	 * The "no banner" view, found in `ensureDataLoadingView`. It is shown or hidden only when the
	 * presenter calls `setEmptyVisible`.
	 */
	View emptyView;
	@Override
	public void removeBanner(BannerInfo bannerInfo) {
		bannerAdapter.remove(bannerInfo);
	}

	@Override
	public void showBanners(List<BannerInfo> banners, boolean isAppend) {
		bannerAdapter.addBanners(banners, isAppend);
	}

	@Override
	public void setEmptyVisible(boolean visible) {
		emptyView.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadTitleRes(R.string.str_banner_manage);
		addPopupMenuEntry(R.id.id_add_banner,getString(R.string.str_add_banner));
		setPresenter(new BannerListPresenterImpl());
	}

	@Override
	public void onItemSelected(int resId) {
		getPresenter().handleAction(resId);
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		// Pulling from the end means the list grows at the bottom as more banners are loaded.
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	@Override
	protected PullToRefreshBase<ListView> ensureDataLoadingView() {
		// This is the only place the adapter and the empty view are created, so both are null
		// until the base class calls this method.
		PullToRefreshListView refreshListView = (PullToRefreshListView) findViewById(R.id.id_pull_list_view);
		emptyView = findViewById(R.id.id_show_no_banner);
		
		bannerAdapter = new BannerAdapter(this);
		ListView listView = refreshListView.getRefreshableView();
		listView.setAdapter(bannerAdapter);
		return refreshListView;
	}

	@Override
	protected int getBodyLayoutId() {
		return R.layout.layout_pull_refresh_list_without_divider;
	}

	/**
	 * Reports the number of banners, or 0 while the adapter does not exist yet.
	 */
	@Override
	public int ensureCommentView() {
		if(bannerAdapter != null){
			return bannerAdapter.getCount();
		}
		return 0;
	}
	
	
	/**
	 * Holds the banner list in memory. A single instance acts as the click listener for every
	 * row's delete button.
	 */
	private class BannerAdapter extends BaseAdapter implements View.OnClickListener{
		List<BannerInfo> banners;
		Context context;
		public BannerAdapter(Context context){
			this.context = context;
			banners = new ArrayList<BannerInfo>();
		}
		public void remove(BannerInfo bannerInfo){
			// `remove` matches by `BannerInfo.equals`; if nothing matches, the list is unchanged
			// but the list view is still told to refresh.
			banners.remove(bannerInfo);
			notifyDataSetChanged();
		}
		public void addBanners(List<BannerInfo> banners, boolean isAppend){
			// A null or empty batch returns early even when `isAppend` is false. A refresh that
			// brings nothing back therefore leaves the old banners on screen.
			if(banners ==null || banners.isEmpty()){
				return;
			}
			// When `isAppend` is false, the new batch replaces the list: three old items plus two
			// new ones gives two. When `isAppend` is true, it gives five.
			if(!isAppend){
				this.banners.clear();
			}
			this.banners.addAll(banners);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return banners.size();
		}
		@Override
		public Object getItem(int location) {
			return banners.get(location);
		}
		@Override
		public long getItemId(int id) {
			// The item id is simply the row position.
			return id;
		}
		@Override
		public View getView(int location, View contentView, ViewGroup parent) {
			BannerViewHolder holder = null;
			// Rows are inflated only when there is no recycled view. The holder saved in the tag
			// lets a recycled row skip `findViewById`.
			if(contentView == null){
				holder = new BannerViewHolder();
				contentView = LayoutInflater.from(context).inflate(R.layout.layout_banner_list_item, null);
				holder.image = (LoadableImageView) contentView.findViewById(R.id.id_banner);
				holder.deleteButton =  (ImageView) contentView.findViewById(R.id.id_delete);
				holder.deleteButton.setOnClickListener(this);
				contentView.setTag(holder);
			}else{
				holder = (BannerViewHolder) contentView.getTag();
			}
			BannerInfo bannerInfo = (BannerInfo) getItem(location);
			holder.image.load(bannerInfo.imgUrl);
			// The banner is re-tagged on every bind, so a recycled row's delete button always
			// refers to the banner it currently shows.
			holder.deleteButton.setTag(bannerInfo);
			return contentView;
		}
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.id_delete){
				BannerInfo bannerInfo = (BannerInfo) v.getTag();
				// The tapped banner goes to the presenter; the adapter's list is not changed here.
				getPresenter().deleteBanner(bannerInfo);
			}
		}

		private class BannerViewHolder {
			LoadableImageView image;
			ImageView deleteButton;
		}
		
	}
}
