/*
 * Lists liked gifts in a paged pull-to-refresh list, either for the current user or, when started
 * with an "other_id" extra, for another user. createRefreshView reads that extra, and only when it
 * is present adds a profile header that showUser later fills. The same otherUserId also decides
 * how each row is wired when inflated. Another user's rows show a send button, while the user's
 * own rows react to click and long-click. The presenter feeds pages through showLikes, and the
 * next flag decides whether a page appends or replaces.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GiftLikePresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.MyLikeGiftPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GiftLikeView;
import com.teltano.loochadroid.model.server.campus.LikeGift;
import com.teltano.loochadroid.model.server.campus.StoreUser;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

@FeatureFlags(enabled = true)
public class ActStoreMyList extends ActSlidingPullToRefreshListView<GiftLikePresenterContract<GiftLikeView>,ListView> implements View.OnClickListener,GiftLikeView{

	MyGiftAdapter giftAdapter;
	private ImageView emptyView;
	/**
	 * Null means the current user's own list. It is set once in createRefreshView and read later
	 * by the adapter when rows are inflated.
	 */
	private String otherUserId;
	private UserAvatarView avatarView;
	private TextView nameView;
	private ImageView genderIcon;
	private TextView descriptionView;
	private Button remindButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.str_gift_store_list);
		setTitleBarColor(getResources().getColor(R.color.red));
		setPresenter(new MyLikeGiftPresenter());
	}

	@Override
	public void showUser(StoreUser user){
		// Uses header views that exist only if addProfileHeader ran, which needs the other_id
		// extra. The name shown is the CacheUser's display name, not the raw name.
		CacheUser cacheUser = new CacheUser(String.valueOf(user.id), user.name, user.avatar);
		avatarView.setCacheUser(cacheUser);
		nameView.setText(cacheUser.getDisplayName());
		descriptionView.setText(user.school);
		setTitleRes(R.string.str_ta_love_gift_list);
		// Only the string "2" switches to the red girl icon; any other value keeps the layout's
		// default icon.
		if (TextUtils.equals(user.gender, String.valueOf(2))) {
			genderIcon.setImageResource(R.drawable.ic_girl_red);
		}
	}
	@Override
	public void showLikes(List<LikeGift> gifts,boolean next){
		if(giftAdapter != null){
			giftAdapter.updateGifts(gifts,next);
		}
	}
	
	@Override
	public void setListVisibility(int visibility){
		// Despite the method's name, the visibility is applied to the empty placeholder, not to
		// the list.
		emptyView.setVisibility(visibility);
	}
	
	@Override
	public void setLoadingState(int state){
		super.setLoadingState(state);
	}
	
	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		PullToRefreshListView refreshableView = (PullToRefreshListView) findViewById(R.id.id_list);
		Intent intent = getIntent();
		if (intent != null) {
			otherUserId = intent.getStringExtra("other_id");
		}
		// The header is added before setAdapter below, the order ListView has long required for
		// header views.
		if (otherUserId != null) {
			addProfileHeader(refreshableView);
		}
		refreshableView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.transparent));
		refreshableView.getRefreshableView().setDividerHeight(0);
		emptyView = (ImageView) findViewById(R.id.id_empty_view);
		giftAdapter = new MyGiftAdapter(this);
		refreshableView.getRefreshableView().setAdapter(giftAdapter);
		return refreshableView;
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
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
	
	private class MyGiftAdapter extends BaseAdapter implements View.OnClickListener,View.OnLongClickListener{
		List<LikeGift> gifts;
		Context context;
		public MyGiftAdapter(Context context){
			this.context = context;
			gifts = new ArrayList<LikeGift>();
		}
		
		/**
		 * When replacing, a null page just empties the list. When appending, the page must be
		 * non-null.
		 */
		public void updateGifts(List<LikeGift> gifts,boolean next){
			if(next){
				this.gifts.addAll(gifts);
			} else {
				this.gifts.clear();
				if (gifts != null) {
					this.gifts.addAll(gifts);
				}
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
			MyGiftViewHolder holder = null;
			if(convertView == null){
				holder = new MyGiftViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_gift_store_list_item, null);
				holder.logo = (LoadableImageView) convertView.findViewById(R.id.id_order_logo);
				holder.nameView = (TextView) convertView.findViewById(R.id.id_order_name);
				holder.dateView = (TextView) convertView.findViewById(R.id.id_order_date);
				holder.typeView = (TextView) convertView.findViewById(R.id.id_order_type);
				holder.payView = (TextView) convertView.findViewById(R.id.id_order_pay);
				holder.linkView = (ImageView) convertView.findViewById(R.id.id_order_link);
				holder.sendButton = (Button) convertView.findViewById(R.id.id_send);
				convertView.setTag(holder);
				// Row wiring is fixed at inflation from otherUserId. Another user's rows hide the
				// link icon and route the send button to onClick, while own rows get click and
				// long-click on the whole row.
				if (otherUserId != null) {//another user's list item
					holder.linkView.setVisibility(View.INVISIBLE);
					holder.sendButton.setVisibility(View.VISIBLE);
					holder.sendButton.setOnClickListener(this);
				} else {
					convertView.setOnLongClickListener(this);
					convertView.setOnClickListener(this);
				}
			} else {
				holder = (MyGiftViewHolder) convertView.getTag();
			}
			LikeGift gift = gifts.get(position);
			if(gift != null){
				holder.logo.load(gift.product.icon);
				holder.nameView.setText(gift.product.name);
				// The date is shown as year-month-day only, for example 2020-03-05.
				holder.dateView.setText(TimeUtil.format(gift.time,"yyyy-MM-dd"));
				holder.typeView.setText(context.getString(R.string.praised));
				if(gift.product.price != null){
					// The price is cut to an int before being widened to long for formatMoney, so
					// any fractional part is dropped. With no price, the pay text keeps whatever
					// the row last showed.
					holder.payView.setText(context.getString(R.string.str_order_price, StringUtil.formatMoney((long) gift.product.price.intValue())));
				}
				// Both the row and the send button carry the gift, so either view resolves to it
				// in onClick and onLongClick.
				convertView.setTag(R.id.child, gift);
				holder.sendButton.setTag(R.id.child, gift);
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			LikeGift gift = (LikeGift) v.getTag(R.id.child);
			if(gift != null){
				if(!TextUtils.isEmpty(gift.product.link)) {
					getPresenter().openShoppingStore(gift.product.link);
				}
			}
		}
		
		@Override
		public boolean onLongClick(View v) {
			LikeGift gift = (LikeGift) v.getTag(R.id.child);
			if(gift != null){
				getPresenter().onGiftLongClick(gift);
				return true;
			}
			return false;
		}
		
		private class MyGiftViewHolder{
			LoadableImageView logo;
			TextView nameView;
			TextView dateView;
			TextView typeView;
			TextView payView;
			ImageView linkView;
			Button sendButton;
		}
	}

	private void addProfileHeader(PullToRefreshListView refreshableView) {
		// Binds the header views that showUser fills, and routes the remind button to the
		// activity's onClick.
		View profileHeader = LayoutInflater.from(this).inflate(R.layout.layout_gift_list_head, null);
		avatarView = (UserAvatarView) profileHeader.findViewById(R.id.id_avatar);
		nameView = (TextView) profileHeader.findViewById(R.id.id_name);
		genderIcon = (ImageView) profileHeader.findViewById(R.id.id_gender);
		descriptionView = (TextView) profileHeader.findViewById(R.id.id_description);
		remindButton = (Button) profileHeader.findViewById(R.id.id_remind);
		remindButton.setOnClickListener(this);
		refreshableView.getRefreshableView().addHeaderView(profileHeader);
	}

}
