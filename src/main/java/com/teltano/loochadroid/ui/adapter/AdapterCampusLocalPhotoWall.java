/*
 * Feeds a grid of photo and video tiles from a list of CacheFile objects and opens a gallery
 * screen when a tile is tapped. getView loads each tile's image and records its position on the
 * image view. onClick reads that position back and passes the whole list, the index, the gallery
 * function value and the tile's screen geometry to ActPhotoGallery.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.util.ArrayList;

public class AdapterCampusLocalPhotoWall extends BaseAdapter implements OnClickListener{
	private Context context ;
	private LayoutInflater inflater ;
	private ArrayList<CacheFile> files ;
	/**
	 * Passed to the gallery as "gallery_function"; stays 0 unless setGalleryFunction is called.
	 */
	private int galleryFunction = 0;
	
	public AdapterCampusLocalPhotoWall(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		files = new ArrayList<CacheFile>();
	}
	public void setGalleryFunction(int galleryFunction) {
		this.galleryFunction = galleryFunction;
	}

	/**
	 * A null list is ignored and the current list kept; otherwise the caller's list object itself
	 * is stored and the grid redraws.
	 */
	public  void setFiles(ArrayList<CacheFile> files){
		if(files!=null){
			this.files = files;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return files.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CacheFile.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalPhotoWallHolder holder = null;
		if(convertView==null){
			holder = new LocalPhotoWallHolder();
			convertView = inflater.inflate(R.layout.layout_campus_photo_wall_grid_item, null);
			holder.photo = (LoadableImageView)convertView.findViewById(R.id.id_campus_main_photo_wall_item);
			holder.playIcon = convertView.findViewById(R.id.id_campus_main_photo_wall_play);
			holder.photo.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (LocalPhotoWallHolder)convertView.getTag();
		}
		if(holder!=null){
			CacheFile cacheFile = files.get(position);
			// The sub URI is preferred, and only a null one falls back to the local path.
			String url = cacheFile.getSubUri();
			if(url == null){
				url = cacheFile.localPath;
			}
			// The play icon shows only for files whose type equals 5.
			holder.playIcon.setVisibility(5==cacheFile.getType() ? View.VISIBLE : View.GONE);
			holder.photo.load(url);
			holder.photo.setTag(R.id.position,position);
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		Integer position = (Integer)view.getTag(R.id.position);
		Intent intent = new Intent(context,ActPhotoGallery.class);
		intent.putExtra("cacheFileList", files);
		intent.putExtra("pic_index", position);
		intent.putExtra("gallery_function", galleryFunction);
		int location[] = new int[2];
		view.getLocationOnScreen(location);
		intent.putExtra("scaleStartX", location[0]);
		// The Y start point is shifted by LoochaCookie.getUnreadOffset(), and it is sent along
		// with the view's screen X and measured size.
		intent.putExtra("scaleStartY", location[1] + LoochaCookie.getUnreadOffset());
		intent.putExtra("scaleStartViewWidth", view.getMeasuredWidth());
		intent.putExtra("scaleStartViewHeight", view.getMeasuredHeight());
		context.startActivity(intent);
	}
	static class LocalPhotoWallHolder{
		public LoadableImageView   photo;
		public  View playIcon ;
	}
}
