/*
 * Shows a paged, pull-to-refresh list of gifts. The base class calls createRefreshView, which
 * binds the list, the empty placeholder and the adapter. After that, the presenter pushes pages
 * through showGifts and toggles the empty view and the loading state. Pulling works only from the
 * list end, and the next flag decides whether a page appends or replaces. Each row shows the
 * product, the other party, a date and a status label, and a tap on the row or its rebate view
 * asks the presenter to open the product link.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GiftListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GiftListView;
import com.teltano.loochadroid.model.server.campus.Gift;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

@FeatureFlags(enabled = true)

public class ActStoreGiftList extends ActSlidingPullToRefreshListView<GiftListPresenter<GiftListView>,ListView>  implements View.OnClickListener,GiftListView{

	/**
	 * Stays null until createRefreshView runs; pages delivered before then are dropped by
	 * showGifts.
	 */
	GiftAdapter giftAdapter;
	ImageView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.top_ten_list_gift);
		setTitleBarColor(getResources().getColor(R.color.red));
		// Fully qualified because the imported presenter interface has the same simple name.
		setPresenter(new com.teltano.loochadroid.campuscloud.mvp.presenter.impl.GiftListPresenter());
	}

	@Override
	public void showGifts(List<Gift> gifts,boolean next){
		if(giftAdapter != null){
			giftAdapter.updateGifts(gifts,next);
		}
	}
	
	@Override
	public void setEmptyViewVisibility(int visibility){
		emptyView.setVisibility(visibility);
	}
	
	@Override
	public void setLoadingState(int state){
		// Only forwards to the base class; the list adds no loading behavior of its own.
		super.setLoadingState(state);
	}
	
	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		PullToRefreshListView refreshableView = (PullToRefreshListView) findViewById(R.id.id_list);
		// A transparent zero-height divider and a transparent selector remove row separators and
		// the press highlight.
		refreshableView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.transparent));
		refreshableView.getRefreshableView().setDividerHeight(0);
		refreshableView.getRefreshableView().setSelector(R.drawable.transparent);
		emptyView = (ImageView) findViewById(R.id.id_empty_view);
		giftAdapter = new GiftAdapter(this);
		refreshableView.getRefreshableView().setAdapter(giftAdapter);
		return refreshableView;
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		// Only pulling from the bottom is enabled, which pairs with showGifts receiving next=true
		// for appended pages.
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_store_gift_list;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			
		default:
			break;
		}
	}
	
	private class GiftAdapter extends BaseAdapter implements View.OnClickListener,View.OnLongClickListener{
		private List<Gift> gifts;
		Context context;
		
		public GiftAdapter(Context context){
			this.context = context;
			gifts = new ArrayList<Gift>();
		}
		
		/**
		 * With next=true the page is appended, so 20 held plus 20 new gives 40. Otherwise the list
		 * is replaced, so a refresh of 20 leaves 20. The list must be non-null in both cases.
		 */
		public void updateGifts(List<Gift> gifts,boolean next){
			if(next){
				this.gifts.addAll(gifts);
			} else {
				this.gifts.clear();
				this.gifts.addAll(gifts);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is created only for a fresh row and is kept in the view's tag, so recycled
			// rows skip the findViewById calls.
			GiftViewHolder holder = null;
			if(convertView == null){
				holder = new GiftViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_order_gift_list_item, null);
				holder.logo = (LoadableImageView) convertView.findViewById(R.id.id_order_logo);
				holder.nameView = (TextView) convertView.findViewById(R.id.id_order_name);
				holder.fromView = (TextView) convertView.findViewById(R.id.id_order_from);
				holder.dateView = (TextView) convertView.findViewById(R.id.id_order_date);
				holder.optionView = (TextView) convertView.findViewById(R.id.id_order_option);
				holder.rebateView = (TextView) convertView.findViewById(R.id.id_order_rebate);
				holder.fromHintView = (TextView) convertView.findViewById(R.id.id_order_from_hint);

				// Checked only when a row is inflated, so a recycled row keeps the rebate
				// visibility and hint text chosen when it was created.
				if (getPresenter().isMyGifts()) {
					holder.rebateView.setVisibility(View.GONE);
					holder.fromHintView.setText(getString(R.string.str_gift_send));
				}

				// The rebate view and the whole row share the adapter's onClick, and both resolve
				// the gift from the R.id.child tag.
				holder.rebateView.setOnClickListener(this);
				convertView.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (GiftViewHolder) convertView.getTag();
			}
			Gift gift = gifts.get(position);
			if(gift != null){
				holder.logo.load(gift.product.icon);
				holder.nameView.setText(gift.product.message);
				holder.fromView.setText(gift.otherName);
				holder.dateView.setText(TimeUtil.formatDate(gift.time));
				holder.optionView.setText(getStatusText(gift.state));
				// The tags are rewritten on every bind, so a click on a recycled row resolves to
				// the gift it now shows.
				holder.rebateView.setTag(R.id.child, gift);
				convertView.setTag(R.id.child, gift);
			}
			return convertView;
		}
		
		/**
		 * Codes 0 to 3 map to the four labels. Any other code returns null, which a TextView shows
		 * as empty text.
		 */
		private String getStatusText(int kind){
			if(kind == 2){
				return getString(R.string.str_gift_accepted);
			}else if(kind == 1){
				return getString(R.string.str_gift_refused);
			}else if(kind == 0){
				return getString(R.string.str_send_gift_wait_2);
			}else if(kind == 3){
				return getString(R.string.str_store_gift_not_invalid);
			}
			return null;
		}

		@Override
		public void onClick(View v) {
			Gift gift = (Gift) v.getTag(R.id.child);
			if(gift != null){
				// Rows whose product has an empty link ignore the tap.
				if(!TextUtils.isEmpty(gift.product.link)) {
					getPresenter().openShoppingStore(gift.product.link);
				}
			}
		}
		
		@Override
		public boolean onLongClick(View v) {
			Gift gift = (Gift) v.getTag(R.id.child);
			if(gift != null){
				getPresenter().onGiftLongClick(gift);
				// Returning true marks the long press as consumed, so no click follows. False
				// leaves it to other handlers.
				return true;
			}
			return false;
		}
		
		private class GiftViewHolder{
			LoadableImageView logo;
			TextView nameView;
			TextView fromView;
			TextView dateView;
			TextView optionView;
			TextView rebateView;
			TextView fromHintView;
		}
	}

}
