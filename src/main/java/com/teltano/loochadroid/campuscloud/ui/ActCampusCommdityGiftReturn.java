package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.ui.adapter.AdapterCommodityNew;

/**
 * The gift store opened with a gift won in a campus activity (the "cache_element" extra): the send
 * dialog of that gift opens at once, as if it were picked in the store, so it can be given on.
 */
@SuppressWarnings({ "unchecked" })
public class ActCampusCommdityGiftReturn extends ActCampusCommdityGift {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter set up by super.onCreate must implement ItemClickListener, or the cast
		// throws. A missing "cache_element" extra passes null to onItemClick.
		CacheCommodity commodity = (CacheCommodity) getIntent().getSerializableExtra("cache_element");
		((AdapterCommodityNew.ItemClickListener<CacheCommodity>) getPresenter()).onItemClick(commodity);
	}
}
