/*
 * Frame layout that shows a single ad image and acts as an AdLoadListener. A load success shows
 * the content area, loads the ad image and records the impression through adInterface, and a load
 * failure hides the content area. Clicks go to adInterface.handleClick first, and clickUrl is
 * opened only when that returns false.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.teltano.loochadroid.ad.AdInfo;
import com.teltano.loochadroid.ad.AdInterface;
import com.teltano.loochadroid.ad.AdLoadListener;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusHelper;

public class YDNativeView extends FrameLayout implements View.OnClickListener, AdLoadListener{

    View contentArea;
    LoadableImageView mainImage;
    AdInterface adInterface;
    /**
     * Read in onClick; onAdLoadSuccess records the impression with its own adId parameter, not
     * with this field.
     */
    long adId;
    String clickUrl;

    public YDNativeView(Context context) {
        super(context);
        initView(context,null);
    }

    public YDNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public YDNativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * All three constructors route here; the view inflates with itself as root, and attrs is not
     * used.
     */
    protected void initView(Context context,AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.layout_you_dao_view,this);
        contentArea = findViewById(R.id.id_content_area);
        mainImage = (LoadableImageView)contentArea.findViewById(R.id.id_main_image);
        mainImage.setOnClickListener(this);
    }

    @Override
    public void onAdLoadFail(long adId) {
        contentArea.setVisibility(GONE);
    }

    @Override
    public void onAdLoadSuccess(AdInfo adInfo, long adId) {
        contentArea.setVisibility(VISIBLE);
        mainImage.load(adInfo.adImgUrl);
        // Called after the image load starts, with the adId from the callback.
        adInterface.recordShow(this,adId);
    }

    /**
     * If adInterface is null the whole condition is false, so no URL is opened even when clickUrl
     * is set.
     */
    @Override
    public void onClick(View v) {
        // open the url ourselves only when the ad did not handle the click
        if(adInterface != null && !adInterface.handleClick(v,adId) && !TextUtils.isEmpty(clickUrl)){
            CampusHelper.openPluginOrUrl(getContext(), clickUrl);
        }
    }
}
