/*
 * Shows an HTML ad in a WebView, taking the markup from AdCacheManager when the ad id is cached or
 * fetching it with AdLoadTask, and forwards load results to a listener. A successful load caches
 * the item, renders its adm markup and fires its imgtracking URLs once per item. A later link tap
 * fires the thclkurl URLs and opens the link in ActWebView. The adId field set by loadAd is shared
 * with the WebViewClient, so clicks resolve against the most recently requested ad.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.teltano.loochadroid.ad.AdinallAdLoadListener;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.model.server.AdinallItem;
import com.teltano.loochadroid.ui.controls.task.AdLoadTask;
import com.teltano.loochadroid.ui.controls.task.ImpressionTrackTask;
import com.teltano.loochadroid.util.AdCacheManager;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.WebViewHelper;

import java.util.ArrayList;

public class AdinallWebView extends FrameLayout implements AdinallAdLoadListener {

    WebView webView;
    long adId;
    AdinallAdLoadListener listener;

    public AdinallWebView(Context context) {
        super(context);
        initView(context);
    }

    public AdinallWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdinallWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_adinall_web_view, this);

        webView = (WebView) findViewById(R.id.id_main_web_view);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WebViewHelper.setup(getContext(), webView, true, new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Reads adId at tap time; when the cache holds no item for it, returning false
                // lets the WebView follow the link itself, otherwise returning true keeps the
                // WebView on the ad.
                AdinallItem item = AdCacheManager.getInstance().getAdinallItem(String.valueOf(adId));
                if (item != null) {
                    trackImpressions(item.thclkurl);
                    Intent intent = new Intent(getContext(), ActWebView.class);
                    intent.putExtra("intent_url", url);
                    CampusActivityManager.startActivityWithCheck(getContext(), intent);
                    return true;
                }
                return false;
            }
        }, null, null, null);
    }

    private void trackImpressions(ArrayList<String> urls) {
        if (urls != null) {
            // Starts one ImpressionTrackTask per URL; a null list fires nothing.
            for (String url : urls) {
                new ImpressionTrackTask(url).execute(2, new Void[0]);
            }
        }
    }

    public void loadAd(long adId, int adType, AdinallAdLoadListener listener) {
        this.adId = adId;
        this.listener = listener;
        AdinallItem item = AdCacheManager.getInstance().getAdinallItem(String.valueOf(adId));
        // On a cache miss, adType 1, 2 or 3 maps to position 0, 1 or 2, and any other type stays
        // 0; e.g. type 2 loads position 1. The task reports back to this view's callbacks.
        if (item==null) {
            int position = 0;
            switch (adType) {
                case 1:
                    position = 0;
                    break;
                case 2:
                    position = 1;
                    break;
                case 3:
                    position = 2;
                    break;
            }
            AdLoadTask task = new AdLoadTask(getContext(), adId, position, this);
            task.execute(2, new Void[0]);
        } else {
            // A cache hit is handled synchronously, through the same success path as a fresh load.
            onAdinallLoadSuccess(item, adId);
        }
    }

    @Override
    public void onAdinallLoadFail(long adId) {
        if (listener != null) {
            listener.onAdinallLoadFail(adId);
        }
    }

    @Override
    public void onAdinallLoadSuccess(AdinallItem item, long adId) {
        // A null item or an empty adm does nothing: nothing is shown, and the listener gets
        // neither callback.
        if (item != null) {
            if (!TextUtils.isEmpty(item.adm)) {
                AdCacheManager.getInstance().putAdinallItem(String.valueOf(adId), item);
                webView.setVisibility(VISIBLE);
                webView.loadDataWithBaseURL(null, item.adm, null, null, null);
                // hasRecord is set on the cached item itself, so reloading the same id from the
                // cache does not fire impressions again.
                if (!item.hasRecord) {
                    trackImpressions(item.imgtracking);
                    item.hasRecord = true;
                }
                if (listener != null) {
                    listener.onAdinallLoadSuccess(item, adId);
                }
            }
        }
    }
}
