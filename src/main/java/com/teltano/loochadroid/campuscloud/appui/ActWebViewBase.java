package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.ActSlidingFrame;
import com.teltano.mvp.presenter.IPresenter;
import com.teltano.mvp.view.IViewDataLoading;

/**
 * A sliding page around a web view: a loading bar under the title while a page loads, a
 * full-screen layer for the page's videos, and a text button on the right of the title.
 */
public class ActWebViewBase<P extends IPresenter<? extends Context, ? extends IViewDataLoading>> extends ActSlidingFrame<P> {

    /** The statistics id of the page (pages return theirs), or null. */
    public String getPageId() {
        return null;
    }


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
        foregroundPane.addView(loadingBar, barParams);
        videoLayout = new FrameLayout(this);
        videoLayout.setVisibility(View.GONE);
        ((ViewGroup) findViewById(android.R.id.content)).addView(videoLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTitleText(CharSequence title) {
        setHeadTitle(title);
    }

    public void setTitleBarColor(int color) {
        setHeadBackgroundColor(color);
    }

    /** Puts a text button on the right of the title; its click goes to onActionSelected. */
    public void addTitleTextButton(final int id, String text) {
        TextView button = new TextView(this);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.white));
        int padding = getResources().getDimensionPixelSize(R.dimen.page_horizontal_margin);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionSelected(id);
            }
        });
        setHeadRightArea(button);
    }

    public void onActionSelected(int id) {
    }

    public void setLoading(boolean loading) {
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            loadingBar.bringToFront();
        }
    }

    /** Shows or hides the page's menu while a page loads or fails. */
    public void setControlsVisible(boolean visible) {
        if (popupMenu != null) {
            popupMenu.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    /** The page's views apart from the video layer; they are hidden while a video is full screen. */
    public View getNonVideoLayout() {
        return foregroundPane;
    }

    public ViewGroup getVideoLayout() {
        return videoLayout;
    }
}
