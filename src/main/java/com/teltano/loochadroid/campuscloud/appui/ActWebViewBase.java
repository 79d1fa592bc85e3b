package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.mvp.presenter.IPresenter;

/**
 * A sliding page around a web view: a loading bar under the title while a page loads, and a
 * full-screen layer for the page's videos.
 */
public class ActWebViewBase<P extends IPresenter> extends ActSlidingBase<P> {

    protected ProgressBar loadingBar;
    protected FrameLayout videoLayout;
    protected String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        loadingBar.setMax(100);
        loadingBar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.web_loading_bar_height));
        barParams.addRule(RelativeLayout.BELOW, R.id.head_region);
        contentLayout.addView(loadingBar, barParams);
        videoLayout = new FrameLayout(this);
        videoLayout.setVisibility(View.GONE);
        contentLayout.addView(videoLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setLoading(boolean loading) {
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            loadingBar.bringToFront();
        }
    }

    /** Shows or hides the title actions (the page's menu) while a page loads or fails. */
    public void setControlsVisible(boolean visible) {
        if (navigationButton != null) {
            navigationButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    /** The page's views apart from the video layer; they are hidden while a video is full screen. */
    public View getNonVideoLayout() {
        return contentLayout;
    }

    public ViewGroup getVideoLayout() {
        return videoLayout;
    }
}
