/*
 * Wraps an AdinallWebView in a content area that appears when its ad loads and is hidden when
 * loading fails; this view registers itself as the web view's listener to receive those results.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.ad.AdinallAdLoadListener;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.AdinallItem;

public class AdinallNativeView extends RelativeLayout implements AdinallAdLoadListener {

    AdinallWebView webView;
    View contentArea;

    public AdinallNativeView(Context context) {
        super(context);
        initView(context);
    }

    public AdinallNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdinallNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_advert_adinall_list, this);
        contentArea = findViewById(R.id.id_content_area);
        webView = (AdinallWebView) findViewById(R.id.id_main_image);
    }

    public void loadAd(String adSlot, long adId, String adUrls, String cachePath) {

        // Only adId is passed on, with ad type 2, which AdinallWebView maps to load position 1;
        // the results come back to the two callbacks below.
        webView.loadAd(adId, 2, this);
    }

    @Override
    public void onAdinallLoadFail(long adId) {
        // Hides the whole content area, not just the web view.
        contentArea.setVisibility(GONE);
    }

    @Override
    public void onAdinallLoadSuccess(AdinallItem item, long adId) {
        contentArea.setVisibility(VISIBLE);
    }
}
