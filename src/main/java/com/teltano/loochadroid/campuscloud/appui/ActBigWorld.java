/*
 * Shows a themed message list with two tabs, each backed by its own BigWorldAdapter whose cursor
 * the presenter replaces through swapCursor. tabsLocked selects the tab: false means the first tab
 * and normalAdapter, true the second tab and otherAdapter. The scroll listener stores each tab's
 * first visible row so that switching back restores it. PullYListener callbacks are passed on to
 * scaleView, and c also uses y to fade the title bar in and slide a copy of the title. With
 * headerVisible false a title-only header is used; otherwise the base class header is used.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.PullToScaleView;
import com.teltano.loochadroid.campuscloud.mvp.view.BigWorldView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BigWorldPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.BigWorldPresenterImpl;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.adapter.BigWorldAdapter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.BasePresenter;

public class ActBigWorld extends ActThemeBase implements PullToRefreshBase.PullYListener, BigWorldView{

	/**
	 * Three copies of the title: title stays still, titleFake1 slides as c is called, and
	 * titleFake2 holds a shortened text shown once the fade is complete.
	 */
	TextView title;
	TextView titleFake1;
	TextView titleFake2;
	AccelerateDecelerateInterpolator interpolator;
	/**
	 * Final pixel offsets that titleFake1 reaches at full fade; both are negative, so it moves
	 * left and up.
	 */
	int titleOffsetX;
	int titleOffsetY;


	PullToScaleView scaleView;
	LoadableImageView bodyImage;

	ListView listView;
	TextView countView;
	TextView bottomView;
	LoadableImageView loadImage;

	BigWorldAdapter normalAdapter;
	BigWorldAdapter otherAdapter;

	/**
	 * Pixel height, 100 dp, over which c ramps the title bar from transparent to opaque.
	 */
	int headerHeight;
	/**
	 * Offsets titleFake1 was last animated to, used as the start point of the next animation.
	 */
	int currentOffsetX;
	int currentOffsetY;


	@Override
	protected int getLayoutId() {
		return R.layout.layout_theme_message_list;
	}

	@Override
	public void onClick(View v) {
		((BigWorldPresenter) getPresenter()).handleClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleShadowVisible(true);
		if (!headerVisible) {
			addGlobalView(getLayoutInflater().inflate(R.layout.empty_theme_message_list_header_view_title_only, null));
			title = (TextView) findViewById(R.id.id_schoolmate_title);
			titleFake1 = (TextView) findViewById(R.id.id_schoolmate_title_fake_1);
			titleFake2 = (TextView) findViewById(R.id.id_schoolmate_title_fake_2);
			interpolator = new AccelerateDecelerateInterpolator();
			// Offsets are set only for the title-only header, the only layout that has these title
			// views.
			titleOffsetX = -1 * StringUtil.dpToPx(ActBigWorld.this, 42);
			// Before KitKat, the status bar height is also subtracted from the vertical offset.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				titleOffsetY = -1 * StringUtil.dpToPx(ActBigWorld.this, 34) - PreferenceUtil.getStatusBarHeight(ActBigWorld.this);
			else
				titleOffsetY = -1 * StringUtil.dpToPx(ActBigWorld.this, 34);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The adapters are added as music state listeners only if the service exists at start;
		// onStop removes them under the same check.
		if (MusicService.getInstance() != null) {
			MusicService.getInstance().addStateListener(normalAdapter);
			MusicService.getInstance().addStateListener(otherAdapter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (MusicService.getInstance() != null) {
			MusicService.getInstance().removeStateListener(normalAdapter);
			MusicService.getInstance().removeStateListener(otherAdapter);
		}
	}

	@Override
	protected void onFirstTabSelected() {
		// The adapter is switched and the presenter told the new tab state; a saved position of 0
		// skips both the scroll restore and postHideTabs.
		ActBigWorld.this.tabsLocked = false;
		listView.setAdapter(normalAdapter);
		((BigWorldPresenter) getPresenter()).switchTab(tabsLocked);
		if (firstTabState != 0) {
			listView.setSelection(firstTabState);
			postHideTabs();
		}
	}

	@Override
	protected void onSecondTabSelected() {
		ActBigWorld.this.tabsLocked = true;
		listView.setAdapter(otherAdapter);
		((BigWorldPresenter) getPresenter()).switchTab(tabsLocked);
		if (secondTabState != 0) {
			listView.setSelection(secondTabState);
			postHideTabs();
		}
	}

	@Override
	protected void bindListView(final PullToRefreshListView mListView) {
		// Dividers and the scroll bar are turned off on the inner ListView.
		mListView.getRefreshableView().setDivider(null);
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setHeaderDividersEnabled(false);
		mListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		mListView.setPullType(PullToRefreshBase.PullType.NOHEAD);
		bodyImage = (LoadableImageView) findViewById(R.id.id_pull_to_scale_body);
		scaleView = (PullToScaleView) findViewById(R.id.id_pull_to_scale_view);
		scaleView.setCover(findViewById(R.id.id_pull_to_scale_cover));
		scaleView.setScrollBodyEnable(false);
		mListView.setPullYListener(this);
		View view = LayoutInflater.from(ActBigWorld.this).inflate(R.layout.empty_theme_message_list_header_view, null);
		headerHeight = StringUtil.dpToPx(ActBigWorld.this, 100);
		countView = (TextView) view.findViewById(R.id.id_count);
		view.findViewById(R.id.id_join_count).setVisibility(View.GONE);
		view.findViewById(R.id.id_schoolmate_content).setVisibility(View.GONE);
		bottomView = (TextView) view.findViewById(R.id.id_bottom);
		loadImage = (LoadableImageView) view.findViewById(R.id.id_load_image);
		// Without headerVisible, the inflated header is added and the hide layout is hidden;
		// otherwise the header from createHeaderView is added and the first-row tab group is
		// hidden.
		if (!headerVisible) {
			mListView.getRefreshableView().addHeaderView(view);
			hideLayout = (RadioGroup) findViewById(R.id.id_hide_layout);
			hideLayout.setVisibility(View.GONE);
		} else {
			mListView.getRefreshableView().addHeaderView(createHeaderView());
			line1TabGroup.setVisibility(View.GONE);
		}
		// The tab callbacks use listView and both adapters, so they depend on this method having
		// run.
		listView = mListView.getRefreshableView();
		normalAdapter = new BigWorldAdapter(ActBigWorld.this);
		otherAdapter = new BigWorldAdapter(ActBigWorld.this);
		listView.setAdapter(normalAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// remember the scroll position of each tab separately
				if (tabsLocked) {
					secondTabState = firstVisibleItem;
				} else {
					firstTabState = firstVisibleItem;
				}
			}
		});
	}

	@Override
	public void setHeaderInfo(String title, String content, String joinCount, String icon) {
		// Header info reaches the base class only when headerVisible is true; the title-only
		// layout is filled by bindHeaderInfo instead.
		if (headerVisible) {
			super.setHeaderInfo(title, content, joinCount, icon);
		}
	}

	@Override
	public void s_() {
		scaleView.s_();
	}

	@Override
	public void t_() {
		scaleView.t_();
	}
	@Override
	public boolean canSlide() {
		return true;
	}

	@Override
	public void bindHeaderInfo(boolean changeCache, String title, String content, String joinCount, String pkName, String id, String bodyPhote) {
		// The title-only header gets title, content, count and icon, while the visible header gets
		// only the title; a non-empty body photo is loaded in both cases.
		if (!headerVisible) {
			this.title.setText(title);
			this.titleFake1.setText(title);
			// titleFake2 gets the title shortened by StringUtil.ellipsize with a limit of 16 for
			// its compact position.
			this.titleFake2.setText(StringUtil.ellipsize(title, 16, getResources().getString(R.string.one_char_with_three_dot), false));
			this.bottomView.setText(content);
			this.countView.setText(joinCount);
			this.loadImage.load(id);
		} else {
			this.headTitleView.setText(title);
		}
		if (!TextUtils.isEmpty(bodyPhote)) {
			bodyImage.load(bodyPhote);
		}

	}

	@Override
	public void b(int y) {
		scaleView.b(y);
	}

	@Override
	public void c(int y) {
		scaleView.c(y);
		// f rises from 0 toward 1 as y goes from 0 down to -headerHeight, and stays at 1 beyond
		// that. With headerHeight 200 px and y -50, f is 0.25 and the bar alpha is 63; at y -300,
		// f is 1 and alpha is 255.
		float f = -1f * Math.max(y, -headerHeight) / headerHeight;
		int color = Color.argb((int) (255 * f), 2, 184, 205);
		setTitleBarColor(color);
		if (!headerVisible) {
			// The interpolated fraction scales both offsets; alphaF 0.5 with titleOffsetX -84
			// gives newOffsetX -42.
			float alphaF = interpolator.getInterpolation(f);
			int newOffsetX = (int) (titleOffsetX * alphaF);
			int newOffsetY = (int) (titleOffsetY * alphaF);
			if (f < 1) {
				if (titleFake2.getVisibility() == View.VISIBLE)
					titleFake2.setVisibility(View.GONE);
				if (titleFake1.getVisibility() != View.VISIBLE)
					titleFake1.setVisibility(View.VISIBLE);
				// Translation with absolute values from the previous offsets to the new ones; 10
				// ms with fillAfter keeps titleFake1 in its new place between calls.
				TranslateAnimation animation = new TranslateAnimation(0, currentOffsetX, 0, newOffsetX, 0, currentOffsetY, 0, newOffsetY);
				animation.setDuration(10);
				animation.setFillAfter(true);
				if (title.getAnimation() != null)
					title.getAnimation().cancel();
				titleFake1.startAnimation(animation);
				currentOffsetX = newOffsetX;
				currentOffsetY = newOffsetY;
			} else {
				if (titleFake2.getVisibility() != View.VISIBLE)
					titleFake2.setVisibility(View.VISIBLE);
				if (titleFake1.getVisibility() == View.VISIBLE) {
					titleFake1.setVisibility(View.INVISIBLE);
					titleFake1.clearAnimation();
				}
			}
			// The still title stays hidden for as long as c keeps being called; a makes it visible
			// again.
			if (title.getVisibility() == View.VISIBLE)
				title.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void a(int y) {
		// Returns to the resting state: the still title visible and both copies hidden.
		scaleView.a(y);
		if (!headerVisible) {
			if (title.getVisibility() != View.VISIBLE)
				title.setVisibility(View.VISIBLE);
			if (titleFake1.getVisibility() == View.VISIBLE) {
				titleFake1.setVisibility(View.INVISIBLE);
				titleFake1.clearAnimation();
			}
			if (titleFake2.getVisibility() == View.VISIBLE)
				titleFake2.setVisibility(View.GONE);
		}
	}

	@Override
	public void a(float f) {
		scaleView.a(f);
	}

	@Override
	public boolean isListEmpty() {
		if (tabsLocked) {
			// A null adapter counts as empty, which covers calls made before bindListView.
			if (otherAdapter == null || otherAdapter.getCount() == 0) {
				return true;
			}
		} else {
			if (normalAdapter == null || normalAdapter.getCount() == 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void swapCursor(Cursor cursor, boolean swapTabState) {
		// swapTabState true picks the second tab's adapter, matching tabsLocked true elsewhere.
		if (swapTabState) {
			otherAdapter.changeCursor(cursor);
		} else {
			normalAdapter.changeCursor(cursor);
		}
	}

	@Override
	protected BasePresenter createPresenter() {
		return (BasePresenter) createBigWorldPresenter();
	}

	protected BigWorldPresenter<BigWorldView> createBigWorldPresenter() {
		return new BigWorldPresenterImpl();
	}

	@Override
	public BigWorldAdapter getCurrentAdapter() {
		if (tabsLocked) {
			return otherAdapter;
		} else {
			return normalAdapter;
		}
	}

	/** The user is subscribed to the classify: the subscribe button goes. */
	@Override
	public void setSubscribed() {
		subscriptionView.setVisibility(View.GONE);
	}

	@Override
	public void hideHeader() {
		subscriptionView.setVisibility(View.GONE);
	}

	@Override
	public boolean isPublishEnabled() {
		// Publishing is always off on this screen.
		return false;
	}
}
