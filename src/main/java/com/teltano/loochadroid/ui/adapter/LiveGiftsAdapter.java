/*
 * Splits the gift list into pages of PAGE_SIZE gifts, each page a GridLayout of COLUMNS columns
 * built in code when the pager asks for it. setGifts replaces the list and the host flag and
 * redraws; because getItemPosition answers POSITION_NONE, the pager throws away and rebuilds every
 * page, so new gifts or a new host flag show at once. A tap on a cell hands the gift in the cell's
 * tag to the listener, but only when the user is not the host and a listener is set.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheLiveGift;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel of a live room: pages of eight gifts (two rows of four), each with its picture,
 * name and price. Tapping a gift sends it, except for the room's host.
 */
public class LiveGiftsAdapter extends PagerAdapter implements View.OnClickListener {

	public interface OnSendGiftListener {
		void onSendGift(CacheLiveGift gift);
	}

	private static final int COLUMNS = 4;
	private static final int PAGE_SIZE = 8;

	private final Context context;
	private final List<CacheLiveGift> gifts = new ArrayList<CacheLiveGift>();
	private boolean isHost;
	private OnSendGiftListener sendGiftListener;

	public LiveGiftsAdapter(Context context) {
		this.context = context;
	}

	public void setSendGiftListener(OnSendGiftListener listener) {
		this.sendGiftListener = listener;
	}

	public void setGifts(List<CacheLiveGift> list, boolean isHost) {
		gifts.clear();
		if (list != null) {
			gifts.addAll(list);
		}
		this.isHost = isHost;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up: 0 gifts give 0 pages, 8 give 1, 9 give 2.
		return (gifts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridLayout page = new GridLayout(context);
		page.setColumnCount(COLUMNS);
		// Before the container is laid out its width is 0, so each cell falls back to 80dp; with a
		// 1080 px wide container each cell gets 270 px.
		int cellWidth = container.getWidth() > 0 ? container.getWidth() / COLUMNS : dp(80);
		// Page p holds gifts p*8 up to p*8+7; the min stops the last page short, e.g. with 11
		// gifts page 1 holds only gifts 8, 9 and 10.
		for (int i = position * PAGE_SIZE; i < Math.min(gifts.size(), (position + 1) * PAGE_SIZE); i++) {
			CacheLiveGift gift = gifts.get(i);
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView picture = new ImageView(context);
			// A gift without a bitmap keeps an empty picture.
			if (gift.bitmap != null) {
				picture.setImageBitmap(gift.bitmap);
			}
			cell.addView(picture, new LinearLayout.LayoutParams(dp(48), dp(48)));
			TextView name = new TextView(context);
			name.setText(gift.name);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			cell.addView(name);
			TextView price = new TextView(context);
			price.setText(gift.price);
			price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			price.setTextColor(0xffff9900);
			cell.addView(price);
			cell.setTag(gift);
			cell.setOnClickListener(this);
			// The host sees the gifts but cannot tap them; onClick checks the flag as well.
			cell.setEnabled(!isHost);
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
			lp.width = cellWidth;
			lp.height = dp(110);
			page.addView(cell, lp);
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		if (sendGiftListener != null && !isHost) {
			sendGiftListener.onSendGift((CacheLiveGift) v.getTag());
		}
	}
}
