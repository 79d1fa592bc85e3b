/*
 * Shows one image ad loaded through an AdInterface. The content area is hidden when loading fails;
 * on success it is shown, the image is loaded and a show is recorded. Image clicks go to
 * adInterface.handleClick first, and clickUrl is opened only when that returns false and the URL
 * is non-empty.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.teltano.loochadroid.ad.AdInfo;
import com.teltano.loochadroid.ad.AdInterface;
import com.teltano.loochadroid.ad.AdLoadListener;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusHelper;

public class GDTNativeView extends FrameLayout implements OnClickListener,AdLoadListener {

	/**
	 * Package-visible ad state read by the callbacks; onClick does nothing while adInterface is
	 * null.
	 */
	AdInterface adInterface;
	long adId;
	String clickUrl;
	LoadableImageView imageView;
	View contentArea;

	public GDTNativeView(Context context) {
		super(context);
		initView(context,null);
	}

	public GDTNativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context,attrs);
	}

	public GDTNativeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context,attrs);
	}

	protected void initView(Context context,AttributeSet attrs){
		LayoutInflater.from(context).inflate(R.layout.layout_you_dao_view,this);
		contentArea = findViewById(R.id.id_content_area);
		imageView = (LoadableImageView) contentArea.findViewById(R.id.id_main_image);
		imageView.setOnClickListener(this);
	}

	@Override
	public void onAdLoadFail(long errorCode) {
		contentArea.setVisibility(View.GONE);
	}

	@Override
	public void onAdLoadSuccess(AdInfo info,long adId) {
		// Records the show with the adId passed in, while onClick uses the adId field.
		contentArea.setVisibility(View.VISIBLE);
		imageView.load(info.adImgUrl);
		adInterface.recordShow(this,adId);
	}


	@Override
	public void onClick(View v) {
		if(adInterface!=null && !adInterface.handleClick(v,adId)){
			if(!TextUtils.isEmpty(clickUrl)){
				CampusHelper.openPluginOrUrl(getContext(),clickUrl);
			}
		}
	}
}
