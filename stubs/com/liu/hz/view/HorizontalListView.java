/*
 * Stand-in for the horizontal list library com.liu.hz.view (not served by a registry): the
 * horizontal list, with header and footer views around the adapter's items.
 */
package com.liu.hz.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class HorizontalListView extends AbsHorizontalListView {

	private final ArrayList<ListView.FixedViewInfo> mHeaderViewInfos = new ArrayList<ListView.FixedViewInfo>();
	private final ArrayList<ListView.FixedViewInfo> mFooterViewInfos = new ArrayList<ListView.FixedViewInfo>();
	private boolean mHeaderDividersEnabled = true;
	private boolean mFooterDividersEnabled = true;
	private ListView mInfoOwner;

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {
		mHeaderViewInfos.add(newInfo(v, data, isSelectable));
		wrapAdapter();
	}

	public void addFooterView(View v, Object data, boolean isSelectable) {
		mFooterViewInfos.add(newInfo(v, data, isSelectable));
		wrapAdapter();
	}

	private ListView.FixedViewInfo newInfo(View v, Object data, boolean isSelectable) {
		// FixedViewInfo (what HeaderViewListAdapter takes) is an inner class of ListView.
		if (mInfoOwner == null) {
			mInfoOwner = new ListView(getContext());
		}
		ListView.FixedViewInfo info = mInfoOwner.new FixedViewInfo();
		info.view = v;
		info.data = data;
		// isSelectable only reaches the adapter; the base class still clicks header and footer
		// views, unlike Android's ListView, which skips non-selectable ones.
		info.isSelectable = isSelectable;
		return info;
	}

	public void setHeaderDividersEnabled(boolean enabled) {
		mHeaderDividersEnabled = enabled;
	}

	public void setFooterDividersEnabled(boolean enabled) {
		mFooterDividersEnabled = enabled;
	}

	private void wrapAdapter() {
		if (mAdapter != null && !(mAdapter instanceof HeaderViewListAdapter)) {
			setAdapter(mAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter != null && !(adapter instanceof HeaderViewListAdapter)
				&& (mHeaderViewInfos.size() > 0 || mFooterViewInfos.size() > 0)) {
			adapter = new HeaderViewListAdapter(mHeaderViewInfos, mFooterViewInfos, adapter);
		}
		super.setAdapter(adapter);
	}

	@Override
	protected boolean isDividerShownAfter(int position) {
		if (!mHeaderDividersEnabled && position < mHeaderViewInfos.size()) {
			return false;
		}
		if (!mFooterDividersEnabled && position >= getChildCount() - mFooterViewInfos.size() - 1) {
			return false;
		}
		return super.isDividerShownAfter(position);
	}
}
