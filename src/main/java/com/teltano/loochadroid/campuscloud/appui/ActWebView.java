/*
 * Browser page that loads into a WebView from its layout, with a popup menu whose choices go to
 * WebPagePresenter by item id. When the intent asks for the campus activity link page, it forwards
 * the intent there and finishes before building anything, leaving webView null. For that reason
 * back handling and destruction both check for a null webView.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WebPagePresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WebPagePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.WebPageView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusActivityLink;

/**
 * The app's browser: shows the page of "intent_url" under the "title" of the intent. Its menu
 * copies the page's link, opens it in another browser or shares it. Links of campus activities
 * ("use_link_activity") open in the activity link page instead.
 */
public class ActWebView extends ActWebViewBase<WebPagePresenterContract<WebPageView>> implements WebPageView {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().getBooleanExtra("use_link_activity", false)) {
            // The forwarding intent copies the whole incoming intent, extras included, so the link
            // page receives the same URL and title.
            Intent intent = new Intent(getIntent());
            intent.setClass(this, ActCampusActivityLink.class);
            startActivity(intent);
            finish();
            // Returning here skips the layout and presenter setup; webView stays null.
            return;
        }
        setBodyLayout(R.layout.layout_campus_web_control);
        webView = (WebView) findViewById(R.id.id_ranking_web_linked);
        // The layout's own loading view is hidden.
        findViewById(R.id.id_ranking_web_loading).setVisibility(View.GONE);
        if (getIntent() != null && getIntent().getBooleanExtra("need_software_layer", false)) {
            // A software layer is used only when the intent asks for it.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // These ids are the values onItemSelected later passes to the presenter's
        // handleMenuAction.
        addPopupMenuItem(R.id.id_copy_from_webview, getString(R.string.copy_url), 0, 0);
        addPopupMenuItem(R.id.id_jumps_from_webview, getString(R.string.open_in_browser), 0, 0);
        addPopupMenuItem(R.id.id_share_from_webview, getString(R.string.share), 0, 0);
        WebPagePresenter presenter = new WebPagePresenter();
        setPresenter(presenter);
        presenter.setupFullscreenVideo(webView, false);
    }

    @Override
    public void onItemSelected(int id) {
        getPresenter().handleMenuAction(id);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    public void setTitle(String title) {
        setHeadTitle(title);
    }

    public String getPageId() {
        // The page's statistics id comes from the "page_name" extra; it is null when there is no
        // intent or no such extra.
        return getIntent() != null ? getIntent().getStringExtra("page_name") : null;
    }

    /** Back goes back in the page's history first. */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading stops before the WebView is destroyed.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
