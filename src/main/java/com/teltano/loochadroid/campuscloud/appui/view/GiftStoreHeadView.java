/*
 * Header for a gift store page: a strip of commodities, three per window with 10 dp gaps, above a
 * strip of type tabs, four per window. A GTypePresenter is attached to fill the view through
 * setTabs and setCommodities, each of which replaces its adapter's whole contents. The host reacts
 * to item and tab picks through the two listener setters.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.liu.hz.view.HorizontalTabView;
import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.GiftStoreView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GiftStorePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.GTypePresenter;
import com.teltano.loochadroid.model.server.GType;
import com.teltano.loochadroid.ui.adapter.AbstractTabAdapter;
import com.teltano.loochadroid.ui.adapter.AdapterCommodityNew;
import com.teltano.loochadroid.ui.adapter.TextTabAdapter;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;

public class GiftStoreHeadView extends BaseLayout<GiftStorePresenter<GiftStoreView>> implements GiftStoreView {
	HorizontalTabView specialTabView;
	HorizontalTabView tabView;

	AdapterCommodityNew<CacheCommodity> commodityAdapter;
	TextTabAdapter<GType> tabAdapter;

	public GiftStoreHeadView(Context context) {
		super(context);
		initViews(context);
	}

	public GiftStoreHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Both constructors run this, so the adapters and the listener setters are ready once
	 * construction ends.
	 */
	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_gift_store_head_view, this);
		specialTabView = (HorizontalTabView) findViewById(R.id.id_commodity_gift_special);
		specialTabView.setMaxCountOneWindow(3);
		specialTabView.setDividerWidth(ConvertUtil.convertDpToPixel(10f));

		commodityAdapter = new AdapterCommodityNew<CacheCommodity>(context);
		specialTabView.setAdapter(commodityAdapter);

		tabView = (HorizontalTabView) findViewById(R.id.id_tab_area);
		tabView.setMaxCountOneWindow(4);
		tabView.setDivider(context.getResources().getDrawable(R.drawable.ic_honorary_mgr_divider));
		tabAdapter = new TextTabAdapter<GType>(context);
		tabView.setAdapter(tabAdapter);
		tabAdapter.setSelectedPosition(0);
		// The presenter is attached last, after both adapters exist, because setTabs and
		// setCommodities dereference them.
		setPresenter(new GTypePresenter());
	}

	@SuppressLint("NewApi")
	@Override
	public void setTabs(List<GType> list) {
		// All tabs are replaced and the first is selected again, so every refresh lands on tab 0.
		tabAdapter.clear();
		tabAdapter.addAll(list);
		tabAdapter.selectTab(0);
	}

	@SuppressLint("NewApi")
	@Override
	public void setCommodities(List<CacheCommodity> list) {
		// Clearing first means the strip shows only the latest list, with no items left from
		// before.
		commodityAdapter.clear();
		commodityAdapter.addAll(list);
	}

	public void setOnItemSelectedListener(AdapterCommodityNew.ItemClickListener listener) {
		// Item clicks in the upper commodity strip go to this listener, not tab changes.
		commodityAdapter.setListener(listener);
	}

	public void setOnTabSelectedListener(AbstractTabAdapter.OnTabSelectedListener<GType> onTabSelectedListener) {
		tabAdapter.setOnTabSelectedListener(onTabSelectedListener);
	}
}
