/*
 * Shows locally cached photos in a grid: the presenter sends the file list and the gallery mode
 * through the two view callbacks, which pass both on to the grid's adapter.
 */
package com.teltano.loochadroid.ui;

import android.os.Bundle;
import android.widget.GridView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.ui.adapter.AdapterCampusLocalPhotoWall;
import com.teltano.mvp.presenter.PhotoWallPresenter;
import com.teltano.mvp.presenter.impl.LocalPhotoPresenterImpl;
import com.teltano.mvp.view.PhotoWallView;

import java.util.ArrayList;

public class ActCampusLocalPhotoWall extends ActSlidingFrame<PhotoWallPresenter<PhotoWallView>> implements PhotoWallView {

	/**
	 * Null until onCreate runs, so showPhotos and selectPhoto work only once creation has set it.
	 */
	private AdapterCampusLocalPhotoWall adapter;
	@Override
	public void showPhotos(ArrayList<CacheFile> files) {
		adapter.setFiles(files);
	}

	@Override
	public void selectPhoto(int galleryFunction) {
		adapter.setGalleryFunction(galleryFunction);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_campus_local_photo_wall);
		adapter = new AdapterCampusLocalPhotoWall(this);
		GridView idGrid = (GridView)findViewById(R.id.id_grid);
		idGrid.setAdapter(adapter);
		// Set after the adapter is attached, so presenter callbacks from here on find a non-null
		// adapter.
		setPresenter(new LocalPhotoPresenterImpl());
		setHeadTitle(getString(R.string.str_chat_pic));
	}
}
