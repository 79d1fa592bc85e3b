/*
 * A web-view screen for one cover figure, with a ManHeadView photo header attached to a MyWebView
 * body. ManPresenter drives the web view and takes the head view's presenter as a sub-presenter.
 * When the presenter delivers a CoverInfo, showCoverInfo sets the title from the formatted issue
 * and picks the title bar color by gender. It then loads the info's text, or the default page when
 * there is no text. The title button opens past figures through the presenter.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.MyWebView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ManPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ManPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ManView;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.loochadroid.ui.view.ManHeadView;
import com.teltano.loochadroid.utils.StringUtil;

public class ActMan extends ActWebViewBase<ManPresenterApi<ManView>> implements ManView {

    private MyWebView webView;
    private ManHeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addTitleTextButton(R.id.id_jump, getString(R.string.man_past_figures));
        setBodyLayout(R.layout.layout_man);
        initContent();
    }

    private void initContent() {
        webView = (MyWebView) findViewById(R.id.id_web_view);
        headView = (ManHeadView) findViewById(R.id.id_head_view);
        headView.setPhotoSize(320, 256);
        // The head view and the web view are given references to each other before the presenter
        // is set up.
        headView.setBody(webView);

        webView.setHeadView(headView);
        // The presenter is created before the sub-presenter is added and before initWebView is
        // called, since both go through getPresenter().
        setPresenter(new ManPresenter());
        getPresenter().addSubPresenter(headView.getPresenter());
        getPresenter().initWebView(webView, true);
    }

    @Override
    public void showCoverInfo(CoverInfo info) {
        if (info != null) {
            setTitleText((CharSequence) getString(R.string.man_title, StringUtil.formatIssue(String.valueOf(info.issue))));
            // A gender value of 2 selects the girl color; any other value selects the boy color.
            if (info.gender == 2) {
                setTitleBarColor(R.color.cover_figure_color_girl);
            } else {
                setTitleBarColor(R.color.cover_figure_color_boy);
            }
            headView.setCoverInfo(info);
            // Non-empty cover text is loaded through the presenter; otherwise the presenter loads
            // its default page.
            if (!TextUtils.isEmpty(info.text)) {
                getPresenter().loadText(info.text);
            } else {
                getPresenter().loadDefaultPage();
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are ignored, leaving the current page in place.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void updateProgress(int value) {

    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public void onActionSelected(int action) {
        getPresenter().showPastFigures();
    }

    @Override
    public String getPageId() {
        return "P_19_2";
    }

    @Override
    public ViewGroup getExtraContainer() {
        return null;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public View getExtraView() {
        return null;
    }
}
