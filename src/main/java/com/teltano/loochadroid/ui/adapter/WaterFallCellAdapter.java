/*
 * Supplies the waterfall grid with cells and with each item's height, which it derives from the
 * grid's column width, the item's picture size and the laid-out description. It uses resources
 * read once in the constructor. The visible part of the data is one contiguous slice chosen by the
 * offset and limit setters. Positions from the grid are always relative to that slice and are
 * mapped back to the list by first(). Removals and clear also call clearItemRects; the realtime
 * update only notifies.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.waterfall.WaterFallCell;
import com.teltano.loochadroid.ui.controls.waterfall.WaterFallGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The home waterfall's adapter: one WaterFallCell per item, as tall as its picture at the column
 * width plus its description and its profile line. A part of the data can be shown: the items
 * from itemOffset on (less startOffset at the start and endOffset at the end), at most itemLimit
 * of them (-1: all).
 */
public class WaterFallCellAdapter extends WaterFallAdapter {

	private final Context context;
	private final WaterFallGridView gridView;
	private final List<CacheWaterfall> data = new ArrayList<CacheWaterfall>();
	private final TextPaint descPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
	private final int minImageHeight;
	private final int margin;
	private final int profileZoneHeight;
	private int clickType = 1;
	private int type;
	private int mode;
	private int contentType;
	private int itemLimit = -1;
	private int itemOffset;
	private int startOffset;
	private int endOffset;

	public WaterFallCellAdapter(Context context, WaterFallGridView gridView) {
		this.context = context;
		this.gridView = gridView;
		Resources resources = context.getResources();
		minImageHeight = resources.getDimensionPixelSize(R.dimen.water_fall_margin);
		margin = resources.getDimensionPixelSize(R.dimen.water_fall_margin);
		profileZoneHeight = resources.getDimensionPixelSize(R.dimen.grid_profile_zone_height);
		// getItemHeight measures every description with this paint at this text size.
		descPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.theme_dimen_text_medium));
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	/** Where the cells are shown (their from-where), for the statistics of their clicks. */
	public void setType(int type) {
		this.type = type;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setItemLimit(int itemLimit) {
		this.itemLimit = itemLimit;
	}

	public void setItemOffset(int itemOffset) {
		this.itemOffset = itemOffset;
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}

	public void addData(List<CacheWaterfall> items) {
		data.addAll(items);
	}

	public List<CacheWaterfall> getData() {
		return data;
	}

	public void clear() {
		data.clear();
		// clearItemRects follows every change here that removes items; addData does not call it.
		clearItemRects();
	}

	public void release() {
		gridView.recycleAllViews();
	}

	/** Removes the item with id; returns whether there was one. */
	public boolean removeItem(String id) {
		Iterator<CacheWaterfall> it = data.iterator();
		while (it.hasNext()) {
			// TextUtils.equals treats two nulls as equal, so a null id matches an item without
			// one; only the first match is removed.
			if (TextUtils.equals(it.next().getId(), id)) {
				it.remove();
				clearItemRects();
				return true;
			}
		}
		return false;
	}

	/**
	 * Updates the praise and comment counts of item id of codeType; praised and comment are the
	 * new counts (or INC_COUNT, DESC_COUNT).
	 */
	public void updateItem(String id, int codeType, String praised, String comment) {
		for (CacheWaterfall item : data) {
			// Stops at the first item that reports a change, so one notifyDataSetChanged covers
			// the update and later items with the same id are left alone.
			if (item.updateRealtimeInfo(id, codeType, praised, comment)) {
				notifyDataSetChanged();
				return;
			}
		}
	}

	private int first() {
		// Index in data of the slice's first item; clamped so negative offsets never index below
		// zero.
		return Math.max(0, itemOffset + startOffset);
	}

	@Override
	public int getCount() {
		// Example: 20 items, itemOffset 5, startOffset 2, endOffset 3 give first() 7 and count 20
		// - 7 - 3 = 10; with itemLimit 4 the grid sees 4, with -1 all 10. A slice past the end
		// gives 0, not a negative count.
		int count = Math.max(0, data.size() - first() - endOffset);
		return itemLimit >= 0 ? Math.min(itemLimit, count) : count;
	}

	public CacheWaterfall getItemAt(int position) {
		// position is relative to the slice: with first() 7, position 0 reads data[7]; only the
		// list's own bounds check applies.
		return data.get(first() + position);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public int getItemHeight(int position) {
		CacheWaterfall item = getItemAt(position);
		int width = gridView.getColumnWidth();
		int media;
		// A cut picture gets a fixed box twice the column width tall.
		if (item.isCutted()) {
			media = width * 2;
		} else {
			// Otherwise the picture is scaled to the column width keeping its ratio, never shorter
			// than minImageHeight: a 600x400 picture in a 300 px column gets 400 * 300 / 600 =
			// 200. A zero or negative width falls back to a square of the column width, which also
			// avoids dividing by zero.
			media = item.getImageW() > 0 ? Math.max(minImageHeight, item.getImageH() * width / item.getImageW()) : width;
		}
		int text = 0;
		if (!TextUtils.isEmpty(item.getSubTitle())) {
			// The column less a margin on each side, kept to at least 50 px so a narrow column
			// still lays text out; a 300 px column with 10 px margins gives 280.
			int lineWidth = Math.max(50, width - 2 * margin);
			// Ellipsizing to twice the line width keeps the description to about two lines;
			// StaticLayout then measures the wrapped text, and one margin is added above it. An
			// empty description adds no height.
			text = margin + new StaticLayout(TextUtils.ellipsize(item.getSubTitle(), descPaint, 2 * lineWidth, TextUtils.TruncateAt.END),
					descPaint, lineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false).getHeight();
		}
		return media + text + profileZoneHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a WaterFallCell; any other view is replaced by
		// a new cell.
		WaterFallCell cell = convertView instanceof WaterFallCell ? (WaterFallCell) convertView : new WaterFallCell(context);
		cell.setClickType(clickType);
		cell.setFromWhere(type);
		// The cell is bound with the same height getItemHeight gives the grid, so its size matches
		// the place laid out for it.
		cell.bind(getItemAt(position), getItemHeight(position));
		return cell;
	}
}
