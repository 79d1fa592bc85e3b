package com.teltano.loochadroid.ui.adapter;

import android.graphics.Rect;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a WaterFallGridView: besides the views it gives each item's height in its column,
 * and keeps the place (rect) the grid has given each item, so that placed items never move.
 */
public abstract class WaterFallAdapter extends BaseAdapter {

	/** The holder a cell view carries as its tag, told when its view is reused or dropped. */
	public abstract static class ViewHolder {
		/** The view goes back to the grid's pool for reuse. */
		public abstract void recycle();

		/** The view is dropped for good: let go of what it holds. */
		public abstract void release();
	}

	private final List<Rect> itemRects = new ArrayList<Rect>();

	/** The height of item position at the grid's column width. */
	public abstract int getItemHeight(int position);

	public List<Rect> getItemRects() {
		// This is the adapter's own list; changes made through it change the places.
		return itemRects;
	}

	public void setItemRect(int position, Rect rect) {
		// A position past the end is appended, not put at that index. Rects must come in position
		// order, each position at most the current size.
		if (position < itemRects.size()) {
			itemRects.set(position, rect);
		} else {
			itemRects.add(rect);
		}
	}

	/** Forgets all places, so that the grid places every item anew. */
	protected void clearItemRects() {
		itemRects.clear();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
