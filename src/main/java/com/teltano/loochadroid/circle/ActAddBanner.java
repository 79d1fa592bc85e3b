/*
 * Lets the user pick one image and submit it as a new banner. Tapping the add-image button opens
 * `ImagePicker`, and the result comes back through `onActivityResult`. That callback keeps the
 * first returned file in `selectedFile` and loads its local path into `bannerImage`. Tapping
 * confirm passes that file to the presenter, or shows a toast if nothing has been picked yet.
 */
package com.teltano.loochadroid.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.circle.presenter.AddBannerPresenter;
import com.teltano.loochadroid.circle.presenter.AddBannerPresenterImpl;
import com.teltano.loochadroid.circle.view.AddBannerView;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.util.ArrayList;

public class ActAddBanner extends ActSlidingFrame<AddBannerPresenter<AddBannerView>> implements View.OnClickListener,
		AddBannerView {
	TextView confirmButton;
	LoadableImageView bannerImage;
	ImageView addImageButton;
	
	/**
	 * The first file from the latest successful pick. It stays null until a pick returns at least
	 * one file, and `onClick` refuses to submit while it is null.
	 */
	CacheFile selectedFile; 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 and 5 are both treated as image-picker results; 5 matches the last
		// argument passed to ImagePicker.pickImage in onClick.
		if(resultCode == RESULT_OK && (requestCode == 5 || requestCode == 1)){
			@SuppressWarnings("unchecked")
			ArrayList<CacheFile> files = (ArrayList<CacheFile>)data.getSerializableExtra("_result_file_list");
			// An empty or missing list only restores the default add icon; any file picked earlier
			// stays in `selectedFile`.
			if(files == null || files.isEmpty()){
				addImageButton.setImageResource(R.drawable.ic_add_banner_default);
			}else{
				// Once an image is chosen, the add icon is made transparent and the picked image
				// is shown in `bannerImage`.
				addImageButton.setImageResource(R.drawable.transparent);
				String path = files.get(0).localPath;
				selectedFile = files.get(0);
				bannerImage.load(path);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.id_confirm){
			// The confirm check stops here with a toast, so the presenter never receives a null
			// file.
			if(selectedFile == null){
				String message = getString(R.string.str_add_banner_image);
				PreferenceUtil.showToast(message,Toast.LENGTH_SHORT,1);
				return;
			}
			getPresenter().addBanner(selectedFile);
		}else if(v.getId() ==R.id.id_add_img){
			ImagePicker.pickImage(this, 1,0,0,5);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_add_banner);
		setHeadTitleRes(R.string.str_banner_add);
		
		confirmButton = (TextView) findViewById(R.id.id_confirm);
		confirmButton.setOnClickListener(this);
		bannerImage = (LoadableImageView) findViewById(R.id.id_banner_logo);
		addImageButton = (ImageView) findViewById(R.id.id_add_img);
		addImageButton.setOnClickListener(this);
		
		// The presenter is attached only after every view is found and every listener is set.
		setPresenter(new AddBannerPresenterImpl());
	}


}
