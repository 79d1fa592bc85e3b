/*
 * Feeds the waterfall grid one photo cell per CachePersonalPhoto, in the order the photos arrive.
 * addPhotos appends and keeps the rects already given to earlier items, while clearPhotos also
 * drops the rects so the grid lays everything out again. Each cell's height is the photo's display
 * size scaled to the grid's current column width.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.teltano.loochadroid.cachebean.CachePersonalPhoto;
import com.teltano.loochadroid.ui.controls.waterfall.PersonalPhotoGridCell;
import com.teltano.loochadroid.ui.controls.waterfall.WaterFallGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo wall's adapter: one cell per person's photo, as tall as the photo at the column width.
 * A tap on a cell goes to the presenter.
 */
public class PhotoAdapter extends WaterFallAdapter {

	private final Context context;
	private final WaterFallGridView gridView;
	/**
	 * Holds the photos in display order; getCount, getItem and getItemHeight all index into it, so
	 * their positions match the grid's.
	 */
	private final ArrayList<CachePersonalPhoto> photos = new ArrayList<CachePersonalPhoto>();
	private Object presenter;

	public PhotoAdapter(Context context, WaterFallGridView gridView) {
		this.context = context;
		this.gridView = gridView;
	}

	/** Cell taps go to the presenter when it is a click listener. */
	public void setPresenter(Object presenter) {
		this.presenter = presenter;
	}

	public ArrayList<CachePersonalPhoto> getPhotos() {
		return photos;
	}

	public void addPhotos(List<CachePersonalPhoto> newPhotos) {
		photos.addAll(newPhotos);
		notifyDataSetChanged();
	}

	public void clearPhotos() {
		photos.clear();
		clearItemRects();
		notifyDataSetChanged();
	}

	public void release() {
		presenter = null;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public int getItemHeight(int position) {
		CachePersonalPhoto photo = photos.get(position);
		int width = gridView.getColumnWidth();
		int w = photo.getDisplayWidth();
		// Keeps the photo's aspect ratio at column width: a 600x900 photo in a 240 px column gives
		// 240*900/600 = 360. With no display width the cell is square.
		return w > 0 ? width * photo.getDisplayHeight() / w : width;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonalPhotoGridCell cell = convertView instanceof PersonalPhotoGridCell ? (PersonalPhotoGridCell) convertView
				: new PersonalPhotoGridCell(context);
		cell.bind(photos.get(position));
		// Set on every bind, so a reused cell loses its old listener when the presenter is not a
		// click listener, for instance after release.
		cell.setOnClickListener(presenter instanceof View.OnClickListener ? (View.OnClickListener) presenter : null);
		return cell;
	}
}
