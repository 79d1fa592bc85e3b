/*
 * Shows up to three photo thumbnails plus an overflow text and opens a gallery activity when one
 * of them is tapped. initViews inflates the layout and makes this view the click listener of all
 * four children. onClick maps the tapped view to a photo index, and openPhotoGallery sends the URL
 * list, that index and the tapped view's screen bounds to ActPhotoGallery.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;

import java.util.ArrayList;

/**
 * 用户发布的照片，最多显示3张
 * 
 * 
 */
public class LivePhotoView extends LinearLayout implements View.OnClickListener {

	ArrayList<String> photoUrls;
	LoadableImageView image1;
	LoadableImageView image2;
	LoadableImageView image3;
	TextView overflowText;

	public LivePhotoView(Context context) {
		super(context);
		initViews(context);
	}

	public LivePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LivePhotoView(Context context, AttributeSet attrs, int defStyle) {
		// Delegates to the two-argument constructor so that initViews runs exactly once.
		this(context, attrs);
	}

	private void initViews(Context cx) {
		LayoutInflater.from(cx).inflate(R.layout.layout_live_photo_view, this,
				true);
		image1 = (LoadableImageView) findViewById(R.id.id_image1);
		image2 = (LoadableImageView) findViewById(R.id.id_image2);
		image3 = (LoadableImageView) findViewById(R.id.id_image3);
		overflowText = (TextView) findViewById(R.id.id_image4);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		overflowText.setOnClickListener(this);
	}

	private void openPhotoGallery(View v, int index) {
		int[] location = new int[2];
		// The tapped view's screen position and size become the starting bounds passed to the
		// gallery.
		v.getLocationOnScreen(location);
		Intent intent = new Intent(AppContext.getInstance(), ActPhotoGallery.class);
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
		// context, not from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("photoUrlList", photoUrls);
		intent.putExtra("pic_index", index);
		intent.putExtra("scaleStartX", location[0]);
		intent.putExtra("scaleStartY", location[1] + LoochaCookie.getUnreadOffset());
        intent.putExtra("scaleStartViewWidth", v.getWidth());
		intent.putExtra("scaleStartViewHeight", v.getHeight());
		// Only launches when a URL exists at the index: with two URLs, tapping image3 gives index
		// 2, and since size 2 is not greater than 2, nothing opens.
		if (photoUrls != null && photoUrls.size() > index) {
			CampusActivityManager.startActivityWithCheck(AppContext.getInstance(), intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_image1:
			openPhotoGallery(v, 0);
			break;
		case R.id.id_image2:
			openPhotoGallery(v, 1);
			break;
		case R.id.id_image3:
		// The overflow text opens the gallery at the third photo, the same as image3.
		case R.id.id_image4:
			openPhotoGallery(v, 2);
			break;
		}
	}
}
