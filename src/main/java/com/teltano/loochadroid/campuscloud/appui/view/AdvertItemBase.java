/*
 * Base ad view holding a LoadableImageView inside a content area. loadAd clears the image, a
 * subclass fetches the ad, and the AdLoadListener callbacks either show the image URL or hide the
 * content area.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.teltano.loochadroid.ad.AdInfo;
import com.teltano.loochadroid.ad.AdLoadListener;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * 广告组件
 */
public abstract class AdvertItemBase extends FrameLayout implements View.OnClickListener, AdLoadListener {

    LoadableImageView imageView;
    View contentArea;

    public AdvertItemBase(Context context) {
        super(context);
        initView(context, null);
    }

    public AdvertItemBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AdvertItemBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void reloadImage() {
        imageView.load(null);
    }

    /**
     * Does nothing here; subclasses override it, because initView makes this view the image's
     * click listener.
     */
    @Override
    public void onClick(View v) {

    }

    private int getLayoutResource() {
        return R.layout.layout_you_dao_view;
    }

    /**
     * Called from each constructor, so a subclass override runs before the subclass's own field
     * initializers.
     */
    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(getLayoutResource(), this);
        contentArea = findViewById(R.id.id_content_area);
        imageView = (LoadableImageView) contentArea.findViewById(R.id.id_main_image);
        imageView.setOnClickListener(this);
    }

    /**
     * Makes the area visible again before loading, undoing the GONE left by an earlier failure.
     */
    public void showAd(String adImageUrl, long adId) {
        contentArea.setVisibility(VISIBLE);
        imageView.load(adImageUrl);
    }

    /**
     * 子类实现
     */
    protected void loadAd(String adSlot, long adId, String eventName, String clickUrl) {
        // Resets the image with a null URL before a subclass starts its own load.
        reloadImage();
    }

    @Override
    public void onAdLoadFail(long adId) {
        contentArea.setVisibility(GONE);
    }

    @Override
    public void onAdLoadSuccess(AdInfo adData, long adId) {
        // Goes through showAd, so subclass overrides of showAd also run on this path.
        showAd(adData.adImgUrl, adId);
    }
}
