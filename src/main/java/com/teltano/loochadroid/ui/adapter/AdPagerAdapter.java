package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.teltano.loochadroid.cachebean.IAdData;
import com.teltano.loochadroid.ui.view.AdViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an ad banner: one AdViewPage per ad. With more than one ad the pages go round
 * without end (page n shows ad n modulo the count). The listener is told when the number of ads
 * changes.
 */
public class AdPagerAdapter extends PagerAdapter {

	public interface AdPageListener {
		void onAdPageCountChanged(int lastSize, int size);
	}

	/**
	 * Page count while ads go round; with 3 ads, page 7 shows ad 7 % 3 = 1.
	 */
	private static final int ENDLESS = 10000;

	private final Context context;
	private final List<IAdData> datas = new ArrayList<IAdData>();
	private AdPageListener adPageListener;
	private String eventName;
	private int currentItem;

	public AdPagerAdapter(Context context) {
		this.context = context;
	}

	public void setAdPageListener(AdPageListener listener) {
		this.adPageListener = listener;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	@SuppressWarnings("unchecked")
	public void setDatas(List datas) {
		int lastSize = this.datas.size();
		this.datas.clear();
		// datas must not be null; the listener hears the old and new counts only after the pager
		// is told.
		this.datas.addAll(datas);
		notifyDataSetChanged();
		if (adPageListener != null) {
			adPageListener.onAdPageCountChanged(lastSize, this.datas.size());
		}
	}

	public int getAdCount() {
		return datas.size();
	}

	/** The index of the shown ad among the ads. */
	public int getCurrentPage() {
		// currentItem is the pager position from setPrimaryItem; e.g. position 10 with 4 ads is ad
		// 2.
		return datas.isEmpty() ? 0 : currentItem % datas.size();
	}

	public IAdData getCurrentAdData() {
		return datas.isEmpty() ? null : datas.get(getCurrentPage());
	}

	/** Stops telling the listener; the banner is not shown. */
	public void pause() {
		// Keeps the ads; only the listener is dropped.
		adPageListener = null;
	}

	public void release() {
		adPageListener = null;
		datas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With one ad or none the count is that number, so a single ad does not scroll.
		return datas.size() > 1 ? ENDLESS : datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so new ads
		// show at once.
		return POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentItem = position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Called only while there are ads: with none getCount is 0 and no page is made.
		IAdData data = datas.get(position % datas.size());
		AdViewPage page = new AdViewPage(context);
		page.setCacheData(data);
		page.setEventName(eventName);
		page.loadLeftImage(data.getIcon());
		page.loadRightImage(data.getBackground());
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
