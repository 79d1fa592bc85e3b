/*
 * Runs a screen with a pull-to-refresh list of recommended items under two list headers: a top ad
 * pager, and a head view holding a card ad pager, a grid of promotions, a column of advert rows,
 * one featured message card and a content area. The CampusHomePresenter created in
 * createRefreshView drives the screen through the CampusView2 callbacks (updateAds, updateCursor,
 * bindSpeakMessage, showBonusIfNeeded, switchView and replaceContent), which fill those headers
 * and the list. showView swaps the child of the content area, tears down the previous child and
 * its presenter, and installs the new child's presenter as the only sub-presenter. Scroll and
 * touch listeners fade, show or hide a floating publish button and decide whether scrollToAd may
 * move the list past the top ad. The header views, holders and adapters are assigned only in
 * createRefreshView and createHeadView, so every callback that uses them depends on those having
 * run first.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.CampusApplication;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.dialog.LayoutDialog;
import com.teltano.loochadroid.campuscloud.appui.view.AdViewNew;
import com.teltano.loochadroid.campuscloud.appui.view.BonusShowView;
import com.teltano.loochadroid.campuscloud.appui.view.GetTelecomPasswordExperienceOnlineView;
import com.teltano.loochadroid.campuscloud.appui.view.GetTelecomPasswordNormalView;
import com.teltano.loochadroid.campuscloud.appui.view.GetTelecomPasswordOneKeyOnlineView;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusView2;
import com.teltano.loochadroid.campuscloud.mvp.view.QRCodeView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RecommendPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusHomePresenter;
import com.teltano.loochadroid.model.server.campus.TelecomPromotion;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfo;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.controls.download.SimpleLoadableImageView;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.view.PageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the presenter's view through CampusView2 and as the listener that the swapped-in content
 * views call back through ReplaceContentListener.
 */
public class ActGetTelecomPassword extends ActSlidingPullToRefreshListView<RecommendPresenter<CampusView2>, ListView> implements OnClickListener, CampusView2, CampusView2.ReplaceContentListener {
	/**
	 * Floating button created in code and laid over the root view; ScrollListener shows it only
	 * after the list has left its first row.
	 */
	private ImageView publishButton;
	private AdapterRecommendInfo recommendAdapter;
	private PromotionAdapter fallInLoveAdapter;
	/**
	 * Content view now shown in the head view's content area, or null when none is; onNewIntent
	 * also resets it to null.
	 */
	private PageView currentView;
	/**
	 * Each of these three fields holds the most recent instance of its kind; showView builds a
	 * fresh one each time that kind is chosen, and identity with currentView tells which kind is
	 * showing.
	 */
	private GetTelecomPasswordNormalView normalView;
	private GetTelecomPasswordOneKeyOnlineView oneKeyOnlineView;
	private GetTelecomPasswordExperienceOnlineView experienceOnlineView;
	/**
	 * Created lazily on the first bonus and reused for every later one.
	 */
	LayoutDialog bonusDialog;

	/**
	 * First list header, shown at a scale of 9/32; scrollToAd measures it.
	 */
	private AdViewNew topAdView;

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.BOTH;
	}

	/**
	 * Threshold is a list position: while the first visible position is at or below it, scrollToAd
	 * may scroll. With the threshold of 0 used here, position 0 (the top ad header) keeps it
	 * enabled, and position 1 or more disables it.
	 */
	class ScrollListener implements OnScrollListener {
		int scrollThreshold = -1;
		public ScrollListener(int scrollThreshold){
			this.scrollThreshold = scrollThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem > scrollThreshold) {
				adScrollEnabled = false;
			} else {
				adScrollEnabled = true;
			}
			// The publish button appears once the first row (the top ad header) has scrolled off
			// and is hidden again at the top; the visibility checks avoid redundant set calls on
			// every scroll event.
			if (firstVisibleItem > 0) {
				if (publishButton != null
						&& publishButton.getVisibility() == View.GONE) {
					publishButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (publishButton != null
						&& publishButton.getVisibility() == View.VISIBLE) {
					publishButton.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Saved so the touch listener restores full alpha on ACTION_UP only when no scroll is
			// running; during a fling the button stays dimmed until IDLE arrives here.
			ActGetTelecomPassword.this.scrollState = scrollState;
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				ConvertUtil.setAlpha(publishButton, 1.0f);
			}
		}
	};

	/**
	 * Views of the single featured message card inside the head view; one instance, filled once
	 * and never recycled.
	 */
	static class SchoolmateViewHolder {
		public LoadableImageView avatar;
		public TextView title;
		public TextView message;
		public TextView time;
		public LoadableImageView bigImage;
		public ViewGroup headLayout;
		public View itemLayout;
		public TextView loveCount;
		public TextView commentCount;
		public TextView readCount;
		public TextView tag;
	}

	private SchoolmateViewHolder schoolmateHolder;

	/**
	 * Finds the card's views in the given root. The tag, head layout and item layout get this
	 * activity as click listener, and onClick routes them by id. The card starts hidden until
	 * bindSpeakMessage receives a message.
	 */
	private void bindSchoolmateViews(View is) {
		schoolmateHolder.avatar = (LoadableImageView) is.findViewById(R.id.id_avatar);
		schoolmateHolder.tag = (TextView) is.findViewById(R.id.id_tag);
		schoolmateHolder.tag.setClickable(true);
		schoolmateHolder.tag.setOnClickListener(this);
		schoolmateHolder.title = (TextView) is.findViewById(R.id.id_schoolmate_title);
		schoolmateHolder.message = (TextView) is.findViewById(R.id.id_schoolmate_msg);
		schoolmateHolder.time = (TextView) is.findViewById(R.id.id_time);
		schoolmateHolder.loveCount = (TextView) is.findViewById(R.id.id_schoolmate_love_count);
		schoolmateHolder.commentCount = (TextView) is.findViewById(R.id.id_schoolmate_comment_count);
		schoolmateHolder.readCount = (TextView) is.findViewById(R.id.id_schoolmate_read_count);
		schoolmateHolder.bigImage = (LoadableImageView) is.findViewById(R.id.id_img_1);
		schoolmateHolder.headLayout = (ViewGroup) is.findViewById(R.id.id_head_layout);
		schoolmateHolder.headLayout.setOnClickListener(this);
		schoolmateHolder.itemLayout = is.findViewById(R.id.id_schoolmate_item_layout);
		schoolmateHolder.itemLayout.setOnClickListener(this);
		schoolmateHolder.itemLayout.setVisibility(View.GONE);
	}

	@Override
	public void bindSpeakMessage(final CacheSpeakMessage speakMessage) {
		// A null message hides the whole card; everything below assumes a message.
		if (speakMessage == null) {
			schoolmateHolder.itemLayout.setVisibility(View.GONE);
			return;
		} else
			schoolmateHolder.itemLayout.setVisibility(View.VISIBLE);

		if (speakMessage.getTag() != null) {
			schoolmateHolder.tag.setVisibility(View.VISIBLE);
			schoolmateHolder.tag.setText(speakMessage.getTag());
		} else
			schoolmateHolder.tag.setVisibility(View.GONE);

		// The same message is stored on all three clickable views so onClick can recover it
		// whichever one was tapped.
		schoolmateHolder.tag.setTag(R.id.cache_element, speakMessage);
		schoolmateHolder.headLayout.setTag(R.id.cache_element, speakMessage);
		schoolmateHolder.itemLayout.setTag(R.id.cache_element, speakMessage);
		String showText = speakMessage.getTitle();
		String msgUrl = speakMessage.getMessage();
		// types 2 and 3 show their title instead of the message when a title is present
		if ((speakMessage.getType() == 2 || speakMessage.getType() == 3) && !TextUtils.isEmpty(showText))
			msgUrl = showText;
		if (!TextUtils.isEmpty(msgUrl)) {
			SpannableString span = TextSpanUtil.toSpannable(msgUrl, this, true);
			schoolmateHolder.message.setText(span);
			schoolmateHolder.message.setVisibility(View.VISIBLE);
		} else {
			schoolmateHolder.message.setVisibility(View.GONE);
		}
		schoolmateHolder.time.setText(String.valueOf(speakMessage.getStatus()));
		// Null or zero counts show empty text rather than "0"; for example a love count of 0 gives
		// "", and 5 gives "5". The same rule holds for comments and reads.
		if (speakMessage.getLoveCount() == null || speakMessage.getLoveCount() == 0) {
			schoolmateHolder.loveCount.setText("");
		} else {
			schoolmateHolder.loveCount.setText(String.valueOf(speakMessage.getLoveCount()));
		}
		if (speakMessage.getCommentCount() == null || speakMessage.getCommentCount() == 0) {
			schoolmateHolder.commentCount.setText("");
		} else {
			schoolmateHolder.commentCount.setText(String.valueOf(speakMessage.getCommentCount()));
		}
		if (speakMessage.getReadCount() == null || speakMessage.getReadCount() == 0) {
			schoolmateHolder.readCount.setText("");
		} else {
			schoolmateHolder.readCount.setText(String.valueOf(speakMessage.getReadCount()));
		}
		schoolmateHolder.bigImage.load(speakMessage.getBigImgUrl());
		schoolmateHolder.title.setText(speakMessage.getTitle());

	}

	@Override
	public void showBonusIfNeeded(List<CacheWaterfall> waterfalls) {

		// Returns early with no list, or while a bonus dialog is already on screen, so only one
		// bonus dialog is up at a time.
		if (waterfalls == null || (bonusDialog != null && bonusDialog.isShowing()))
			return;
		for (CacheWaterfall cacheWaterfall : waterfalls) {
			if (cacheWaterfall.isBonus()) {
				// Bonuses published by the logged-in user are skipped.
				if (LoochaCookie.isLoginPass() && TextUtils.equals(LoochaCookie.getLoochaUserId(), cacheWaterfall.getPublisher().getUserId())) {
					continue;
				}
				// ids of bonus messages already shown are stored as ";id;" entries
				String values = PreferenceUtil.getString(ActGetTelecomPassword.this, "key_show_bonus_message_id");
				// The delimiters on both sides make the match exact: after ids 7 and 12 the stored
				// value is ";7;;12;", which contains ";12;", while id 1 would search for ";1;" and
				// not match.
				if (!values.contains(";" + cacheWaterfall.getInfoId() + ";")) {
					// The id is recorded before the dialog opens, so each bonus is shown only once
					// across launches; the break limits a call to the first unseen bonus.
					PreferenceUtil.putString(ActGetTelecomPassword.this, "key_show_bonus_message_id", values + ";" + cacheWaterfall.getInfoId() + ";");
					showBonusDialog(cacheWaterfall);
					break;
				}
			}
		}
	}

	/**
	 * Shows the dialog before looking up its BonusShowView, then posts a dismiss after 4000 ms on
	 * that view. The isShowing check skips the dismiss if the dialog was already closed.
	 */
	private void showBonusDialog(CacheWaterfall cacheWaterfall) {
		if (bonusDialog == null)
			bonusDialog = new LayoutDialog(this, R.layout.layout_bonus_show_dialog);
		bonusDialog.show();
		BonusShowView bonusShowView = (BonusShowView) bonusDialog.getView().findViewById(R.id.id_bonus_show);
		bonusShowView.setCacheWaterfall(cacheWaterfall);
		bonusShowView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (bonusDialog.isShowing())
					bonusDialog.dismiss();
			}
		}, 4 * 1000);
	}

	View headView;
	LinearLayout itemsContainer;
	private AdViewNew headAdView;
	GridView fallInLoveGrid;
	TextView fallInLoveTitle;
	View dividerLine;

	/**
	 * Inflates the second list header. The head ad pager uses a scale of 5/32, the grid gets a new
	 * PromotionAdapter, and the featured card holder is created and bound here, so
	 * bindSpeakMessage and updateAds need this to have run.
	 */
	private View createHeadView() {
		headView = LayoutInflater.from(this).inflate(R.layout.layout_china_telecom_password_head, null);

		headAdView = (AdViewNew) headView.findViewById(R.id.id_ad_view);
		headAdView.setPagerVisible(true);
		headAdView.setScale(5.0f / 32);

		fallInLoveGrid = (GridView) headView.findViewById(R.id.id_fall_in_love_view);
		fallInLoveAdapter = new PromotionAdapter(this);
		fallInLoveGrid.setAdapter(fallInLoveAdapter);
		fallInLoveTitle = (TextView) headView.findViewById(R.id.id_fall_in_love_title);
		dividerLine = headView.findViewById(R.id.id_divider_line);
		itemsContainer = (LinearLayout) headView.findViewById(R.id.id_items_view);
		schoolmateHolder = new SchoolmateViewHolder();
		bindSchoolmateViews(headView);
		return headView;
	}

	@Override
	public boolean isShowRecommend() {
		return true;
	}

	@Override
	public void updateCursor(Cursor data, boolean append) {
		recommendAdapter.changeCursor(data);
	}

	/**
	 * Rebuilds the advert rows from scratch: old rows are removed first so repeated updates do not
	 * pile up, and a null list leaves the container empty. The divider is hidden on the last row
	 * only; with 3 adverts, index 2 has none.
	 */
	private void renderAdverts(List<TelecomPwdAdvertInfo> adverts) {
		itemsContainer.removeAllViews();
		if (adverts == null)
			return;
		for (int i = 0; i < adverts.size(); i++) {
			View item = LayoutInflater.from(this).inflate(R.layout.layout_china_telecom_passwd_list_item, null);
			SimpleLoadableImageView avatarView = (SimpleLoadableImageView) item.findViewById(R.id.id_avatar);
			TextView nameView = (TextView) item.findViewById(R.id.id_name);
			TextView categoryView = (TextView) item.findViewById(R.id.id_category);
			Button descView = (Button) item.findViewById(R.id.id_get_password_content_tip);
			View divider = item.findViewById(R.id.id_divider);
			if (i >= adverts.size() - 1) {
				divider.setVisibility(View.GONE);
			}

			// Declared final so the anonymous click listeners below can capture it.
			final TelecomPwdAdvertInfo advert = adverts.get(i);
			avatarView.load(advert.icon);
			nameView.setText(advert.title);
			categoryView.setText(advert.desc);
			// Type 24 shows the button with no row click, type 12 hides the button and makes the
			// whole row open the redirect, and type 28 lets both the row and the button open it.
			// For any other type no listener is set and the button keeps its inflated visibility.
			if (advert.type == 24) {
				descView.setVisibility(View.VISIBLE);
				item.setOnClickListener(null);
				// A status of exactly "true" gives a plain white-text button with no click action;
				// any other or empty status gives the framed button, which passes the advert to
				// the presenter's onAdvertClick.
				if (!TextUtils.isEmpty(advert.status) && TextUtils.equals(advert.status, "true")) {
					descView.setText(advert.button);
					descView.setBackgroundResource(R.drawable.bg_china_telecom_get_flow_unsel);
					descView.setTextColor(Color.WHITE);
					descView.setOnClickListener(null);
				} else {
					descView.setText(advert.button);
					descView.setBackgroundResource(R.drawable.theme_button_wifi_frame);
					descView.setTextColor(0xff32bdb0);
					descView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							getPresenter().onAdvertClick(advert);
						}
					});

				}
			} else if (advert.type == 12) {
				descView.setVisibility(View.GONE);
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getPresenter().openRedirect(advert.redirect);
					}
				});
			} else if (advert.type == 28) {
				descView.setVisibility(View.VISIBLE);
				descView.setText(advert.button);
				descView.setBackgroundResource(R.drawable.theme_button_wifi_frame);
				descView.setTextColor(0xff32bdb0);
				OnClickListener jumpToRedirect = new OnClickListener() {
					@Override
					public void onClick(View v) {
						getPresenter().openRedirect(advert.redirect);
					}
				};
				item.setOnClickListener(jumpToRedirect);
				descView.setOnClickListener(jumpToRedirect);
			}

			itemsContainer.addView(item);
		}
	}

	/**
	 * Splits the presenter's data: list feeds the top ad pager, cards the head ad pager,
	 * promotions the grid, adverts the row column and promotionTitle the grid title. A null or
	 * empty list hides its pager and makes it unclickable.
	 */
	@Override
	public void updateAds(List<TelecomPwdAdvertInfo> list, List<TelecomPromotion> promotions, List<TelecomPwdAdvertInfo> adverts, String promotionTitle, List<TelecomPwdAdvertInfo> cards) {
		if (topAdView != null) {
			if (list != null && !list.isEmpty()) {
				topAdView.setVisibility(View.VISIBLE);
				topAdView.setAdDatas(list);
				topAdView.setClickable(true);
			} else {
				topAdView.setVisibility(View.GONE);
				topAdView.setClickable(false);

			}
		}
		if (headAdView != null) {
			if (cards != null && !cards.isEmpty()) {
				headAdView.setVisibility(View.VISIBLE);
				headAdView.setAdDatas(cards);
				headAdView.setClickable(true);
			} else {
				headAdView.setVisibility(View.GONE);
				headAdView.setClickable(false);

			}
		}
		// The adapter copies at most four entries and treats null as empty, so this call needs no
		// guard.
		fallInLoveAdapter.setPromotions(promotions);

		// The divider shows when there are promotions or, failing that, adverts. For example, no
		// promotions and two adverts hide the title but show the divider; with neither, both are
		// hidden.
		if (!(promotions == null || promotions.isEmpty())) {
			fallInLoveTitle.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
		} else {
			fallInLoveTitle.setVisibility(View.GONE);
			if (adverts != null && !adverts.isEmpty()) {
				dividerLine.setVisibility(View.VISIBLE);
			} else
				dividerLine.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(promotionTitle)) {
			fallInLoveTitle.setText(promotionTitle);
		} else
			fallInLoveTitle.setText(getString(R.string.telecom_user_want_her));
		renderAdverts(adverts);
	}


	@Override
	public void onItemAction(int pos) {
		getPresenter().onAction(pos);
	}

	/**
	 * Called from onVisibilityChanged; it asks the presenter to refresh, just as refreshData does.
	 */
	public void loadData(boolean showLoading) {
		getPresenter().refresh();
	}
	/**
	 * Runs only while the top ad is the first visible position. It scrolls the list by the ad's
	 * currently visible height plus ConvertUtil.returnInt(2), over 100 ms, so a partly scrolled ad
	 * moves only by what still shows.
	 */
	@Override
	public void scrollToAd() {
		if (adScrollEnabled) {
			Rect rect = new Rect();
			topAdView.getGlobalVisibleRect(rect);
			refreshView.getRefreshableView().smoothScrollBy(rect.height() + ConvertUtil.returnInt(2), 100);
		}
	}

	/** A button of the content view was used: the top ad moves away so the content shows whole. */
	@Override
	public void onContentClicked() {
		scrollToAd();
	}

	/**
	 * Same scroll as onContentClicked, for the content view's action.
	 */
	@Override
	public void onActionClicked() {
		scrollToAd();
	}

	/**
	 * Same scroll when the content view asks to be replaced.
	 */
	@Override
	public void onReplaceContent() {
		scrollToAd();
	}

	/** The Wi-Fi state changed under the content view (e.g. it went offline): the page reloads. */
	@Override
	public void refreshContent() {
		refreshData();
	}

	/** No content view yet (first start, or a new intent cleared it): the presenter loads the state. */
	@Override
	public boolean shouldReloadState() {
		return currentView == null;
	}

	@Override
	public void showWifiEntry(boolean show) {
		// Shows or hides the whole content area that showView fills.
		headView.findViewById(R.id.id_content).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected long getRefreshInterval() {
		// 3 × 60 × 1000 = 180000 ms, a three-minute refresh interval.
		return 3 * 60 * 1000;
	}

	@Override
	public void finish() {
		LogUtil2.clear();
		super.finish();
	}

	@Override
	public String getPageId() {
		return "P_27_1";
	}

	@Override
	public int getSourceType() {
		return 2;
	}

	@Override
	public void refreshData() {
		getPresenter().refresh();
	}

	@Override
	public void switchView(int type, Map<String, Object> extra) {
		showView(type, extra, false);
	}

	@Override
	public void replaceContent(int type, Map<String, Object> extra) {
		switchView(type, extra);
	}

	@Override
	public void replaceContent(int type, Map<String, Object> extra, boolean replacePrevious) {
		showView(type, extra, replacePrevious);
	}

	PullToRefreshBase<ListView> refreshView;

	/**
	 * Sets the presenter first because the recommend adapter takes it as its listener. Both
	 * headers are added before setAdapter, which older ListView versions require, and the top ad
	 * header goes first so it sits at list position 0, the value ScrollListener(0) relies on.
	 */
	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		CampusHomePresenter presenter = new CampusHomePresenter();
		setPresenter(presenter);
		refreshView = (PullToRefreshListView) findViewById(R.id.id_china_telecom_passwd_list);
		View topAdViewContainer = LayoutInflater.from(this).inflate(R.layout.layout_china_telecom_password_adview, null);
		topAdView = ((AdViewNew) topAdViewContainer.findViewById(R.id.id_ad_view));
		topAdView.setPagerVisible(true);
		topAdView.setScale(9.0f / 32);
		refreshView.getRefreshableView().setPadding(0, 0, 0, 0);
		refreshView.getRefreshableView().addHeaderView(topAdViewContainer);
		refreshView.getRefreshableView().addHeaderView(createHeadView());
		recommendAdapter = new AdapterRecommendInfo(this);
		recommendAdapter.setListener(presenter);
		recommendAdapter.setShowTags(false);
		refreshView.getRefreshableView().setAdapter(recommendAdapter);
		refreshView.getRefreshableView().setSelector(R.drawable.transparent);
		refreshView.getRefreshableView().setOnScrollListener(new ScrollListener(0));

		// The floating button gets RelativeLayout rules: bottom centre, 40 dp above the bottom
		// edge.
		publishButton = new ImageView(this);
		publishButton.setId(R.id.id_publish);
		publishButton.setImageResource(R.drawable.ic_post_contribute);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(0, 0, 0, ConvertUtil.convertDpToPixel(40.0f));
		publishButton.setLayoutParams(params);
		// Only when a root view exists is the button attached, hidden and wired, and the touch
		// listener installed; otherwise the button stays detached.
		if (rootView != null) {
			((ViewGroup) rootView).addView(publishButton);
			publishButton.setVisibility(View.GONE);
			publishButton.setOnClickListener(this);
			refreshView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Down, move and cancel dim the button to 0.3. Up restores it to 1.0 only if
					// the list is idle; otherwise ScrollListener does so when the scroll settles.
					switch (event.getAction()) {
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_DOWN:
							ConvertUtil.setAlpha(publishButton, 0.3f);
							break;
						case MotionEvent.ACTION_MOVE:
							ConvertUtil.setAlpha(publishButton, 0.3f);
							break;
						case MotionEvent.ACTION_UP:
							if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
								ConvertUtil.setAlpha(publishButton, 1.0f);
							}
							break;
					}
					// Returning false lets the list still handle the touch for scrolling and item
					// clicks.
					return false;
				}
			});
		}
		return refreshView;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_china_telecom_passwd;
	}

	@Override
	public void onClick(View view) {
		// Only views of the featured card carry a message under cache_element; any view without
		// one (such as the publish button) has its id forwarded to the presenter's onAction.
		CacheSpeakMessage message = (CacheSpeakMessage) view.getTag(R.id.cache_element);
		if (message != null) {
			switch (view.getId()) {
				case R.id.id_avatar:
					((AdapterRecommendInfo.ItemActionListener) getPresenter()).jumpToUserProfile(message);
					break;
				case R.id.id_head_layout:
				case R.id.id_schoolmate_item_layout:
					((AdapterRecommendInfo.ItemActionListener) getPresenter()).jumpToDetail(message);
					break;
				case R.id.id_tag:
					((AdapterRecommendInfo.ItemActionListener) getPresenter()).jumpToHead(message);
					break;
			}
		} else {
			getPresenter().onAction(view.getId());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.str_chinacn_wifi_title);
		addTitleButton(R.id.id_qr_code_scan, getString(R.string.qr_code_scan), R.drawable.ic_pop_scan_qr, 0);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window does not outlive the
		// activity; both ad pagers are released afterwards.
		if (bonusDialog != null && bonusDialog.isShowing())
			bonusDialog.dismiss();
		super.onDestroy();
		if (topAdView != null) {
			topAdView.release();
		}
		if (headAdView != null) {
			headAdView.release();
		}
	}

	/**
	 * Written by ScrollListener and read by scrollToAd; it starts true, matching a list that opens
	 * at the top.
	 */
	boolean adScrollEnabled = true;
	/**
	 * Last state from onScrollStateChanged; the initial 0 equals SCROLL_STATE_IDLE.
	 */
	protected int scrollState;

	class PromotionViewHolder {
		SimpleLoadableImageView avatarView;
	}

	/**
	 * Keeps its own list, filled by setPromotions. Each item view gets this adapter as click
	 * listener once, when inflated, while the promotion it stands for is re-stored on every bind,
	 * so recycled views open the right redirect.
	 */
	class PromotionAdapter extends BaseAdapter implements View.OnClickListener {
		Context context;
		List<TelecomPromotion> promotions;

		public PromotionAdapter(Context context) {
			this.context = context;
			promotions = new ArrayList<TelecomPromotion>();
		}

		public void setPromotions(List<TelecomPromotion> promotions) {
			this.promotions.clear();
			if (promotions != null && !promotions.isEmpty()) {
				// Keeps at most four: six promotions yield the first four, two yield both.
				for (int i = 0, size = Math.min(4, promotions.size()); i < size; i++) {
					this.promotions.add(promotions.get(i));
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return promotions.size();
		}

		@Override
		public Object getItem(int position) {
			return promotions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PromotionViewHolder itemViewHolder;
			View itemView;
			// Standard holder reuse: the view is inflated only when no recycled view is given, and
			// the holder is then read back from its tag.
			if (convertView == null) {
				itemViewHolder = new PromotionViewHolder();
				itemView = LayoutInflater.from(ActGetTelecomPassword.this).inflate(R.layout.layout_china_telecom_fall_in_love_item, null);
				itemViewHolder.avatarView = (SimpleLoadableImageView) itemView.findViewById(R.id.id_avatar);
				itemView.setTag(itemViewHolder);
				itemView.setOnClickListener(this);
			} else {
				itemView = convertView;
				itemViewHolder = (PromotionViewHolder) itemView.getTag();
			}
			TelecomPromotion promotion = promotions.get(position);
			itemViewHolder.avatarView.load(promotion.avatar);
			itemView.setTag(R.id.id_cache, promotion);
			return itemView;
		}

		@Override
		public void onClick(View view) {
			TelecomPromotion promotion = (TelecomPromotion) view.getTag(R.id.id_cache);
			if (promotion != null) {
				// Logs the statistics event before the promotion's redirect is opened.
				StatisticsAgentUtil.onEvent(context, "E_27_1_5");
				CampusHelper.openPluginOrUrl(context, promotion.redirect);
			}
		}
	}

	/**
	 * Reloads when the normal view becomes visible or when a QR code view is hidden; any other
	 * case, or no content view, does nothing.
	 */
	@Override
	public void onVisibilityChanged(boolean show) {
		if (currentView != null) {
			if (currentView == normalView && show) {
				loadData(true);
			} else if (currentView instanceof QRCodeView && !show) {
				loadData(false);
			}
		}
	}

	/**
	 * Pauses, stops and destroys the current view's presenter, then the view itself, in that
	 * order. It neither detaches the view nor clears currentView; showView does both right after.
	 */
	private void releaseCurrentView() {
		if (currentView != null) {
			currentView.getPresenter().onPause();
			currentView.getPresenter().onStop();
			currentView.getPresenter().onDestroy();
			currentView.onPause();
			currentView.onStop();
			currentView.onDestroy();
		}
	}

	/**
	 * Type 1 builds the normal view, type 4 the experience view, and type 2 or any negative type
	 * the one-key view. Any other non-negative type builds nothing, yet still empties the content
	 * area and removes the sub-presenters, while currentView keeps its value. Without
	 * replacePrevious, asking for the kind already shown returns at once.
	 */
	public void showView(int type, Map<String, Object> extra, boolean replacePrevious) {
		BaseLayout layout = null;
		IPresenter presenter = null;
		if (type == 1) {
			if (currentView != null && currentView == normalView && !replacePrevious) {
				return;
			}
			normalView = new GetTelecomPasswordNormalView(ActGetTelecomPassword.this);
			// Reads from the activity's current intent whether it was opened from the QR code
			// scanner.
			boolean fromQRCodeScanner = getIntent().getBooleanExtra("from_qrcode_scanner", false);
			normalView.setIsJumpFromQRCodeScanner(fromQRCodeScanner);
			normalView.setReplaceContentListener(this);
			// These values are cast to Boolean, so anything stored under these keys must be a
			// Boolean.
			if (extra != null && extra.get("from_one_key_online") != null) {
				normalView.setIsJumpFromOneKeyOnline((Boolean) extra.get("from_one_key_online"));
			}
			//一键上网中获取密码时调用
			if (extra != null && extra.get("from_one_key_online_to_auto_get_password") != null) {
				normalView.setAutoGetPassword((Boolean) extra.get("from_one_key_online_to_auto_get_password"));
			}
			// Must run before currentView is reassigned, since releaseCurrentView acts on whatever
			// currentView holds.
			releaseCurrentView();
			currentView = normalView;
			layout = normalView;
			presenter = normalView.getPresenter();
		} else if (type >= 0 && type != 2) {
			if (type == 4) {
				if (currentView != null && currentView == experienceOnlineView && !replacePrevious) {
					return;
				}
				experienceOnlineView = new GetTelecomPasswordExperienceOnlineView(ActGetTelecomPassword.this);
				experienceOnlineView.setReplaceContentListener(this);
				releaseCurrentView();
				currentView = experienceOnlineView;
				layout = experienceOnlineView;
				presenter = experienceOnlineView.getPresenter();
			}
		} else {
			if (currentView != null && currentView == oneKeyOnlineView && !replacePrevious) {
				return;
			}
			oneKeyOnlineView = new GetTelecomPasswordOneKeyOnlineView(ActGetTelecomPassword.this);
			oneKeyOnlineView.setReplaceContentListener(this);
			releaseCurrentView();
			currentView = oneKeyOnlineView;
			layout = oneKeyOnlineView;
			presenter = oneKeyOnlineView.getPresenter();
		}
		// The new view fills the content area; if the head view has no content area, nothing is
		// attached, but the presenter steps below still run.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout content = (RelativeLayout) headView.findViewById(R.id.id_content);
		if (content != null) {
			content.removeAllViews();
			if (layout != null) {
				content.addView(layout, params);
			}

		}
		// Leaves the screen presenter with only the shown view's presenter as its sub-presenter,
		// then starts and resumes it, since it is added after the activity's own lifecycle calls.
		getPresenter().removeAllSubPresenter();
		if (presenter != null) {
			getPresenter().addSubPresenter(presenter);
			presenter.onStart();
			presenter.onResume();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Cleared before super.onNewIntent, so shouldReloadState reports true and the next
		// showView call passes the same-kind guard.
		currentView = null;
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sets the application's isForeground flag only on API levels below 14.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			CampusApplication.getInstance().isForeground = true;
		}
	}


	@Override
	public boolean isBackAllowed() {
		// Back is handled by the activity itself only when the normal view is showing. A QR code
		// view decides through isContentVisible.
		if (currentView != null) {
			if (currentView == normalView) {
				return false;
			} else if (currentView instanceof QRCodeView) {
				return ((QRCodeView) currentView).isContentVisible();
			}
		}
		return true;
	}


}
