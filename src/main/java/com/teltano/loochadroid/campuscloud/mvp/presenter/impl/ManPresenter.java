/*
 * Backs the cover page. It shows the cover passed in the intent under "cache_element", or the
 * newest cover fetched by a loader when none is passed. That cover is kept in a field, and the
 * page's web view is set up here. The web view clients forward load progress and page completion
 * to the view. loadText renders HTML text directly, while loadDefaultPage opens the stored cover's
 * link and does nothing before a cover has been shown. Both the intent path and the loader go
 * through showCover, which records the cover and passes it to the view.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.Loader;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltano.loochadroid.campuscloud.appui.ActCoverPeopleList;
import com.teltano.loochadroid.campuscloud.appui.view.MyWebView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ManPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.view.ManView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.loochadroid.provider.processor.CoverService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.List;

/**
 * The cover person's page: the cover handed in ("cache_element") or the latest one, its text in
 * the page's web view (or its link when it has no text), and the list of past covers.
 */
public class ManPresenter extends BasePresenter2<ManView> implements ManPresenterApi<ManView> {
    /**
     * Set only by showCover; while it is null, loadDefaultPage has nothing to open.
     */
    private CoverInfo cover;

    @Override
    public void initWebView(MyWebView webView, boolean showHead) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The web view can report after the presenter has lost its view, so both clients
                // check getView before using it.
                if (getView() != null) {
                    getView().setRefreshing(false);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (getView() != null) {
                    getView().updateProgress(newProgress);
                }
            }
        });
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        // instanceof fails both for a missing extra, which is null, and for an extra of another
        // type, so either case falls back to the loader.
        if (intent != null && intent.getSerializableExtra("cache_element") instanceof CoverInfo) {
            showCover((CoverInfo) intent.getSerializableExtra("cache_element"));
        } else {
            restartLoader(hashCode(), null, new LatestCoverLoader(getContext(), this));
        }
    }

    void showCover(CoverInfo info) {
        cover = info;
        getView().showCoverInfo(info);
    }

    @Override
    public void loadText(String text) {
        // The text is rendered as UTF-8 HTML with no base URL and no history URL.
        getView().getWebView().loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }

    @Override
    public void loadDefaultPage() {
        if (cover != null) {
            getView().loadUrl(cover.link);
        }
    }

    @Override
    public void showPastFigures() {
        CampusActivityManager.startActivityWithCheck(getContext(), new Intent(getContext(), ActCoverPeopleList.class));
    }

    static class LatestCoverLoader extends HTTPDataLoader<CoverInfo, ManPresenter> {
        LatestCoverLoader(Context context, ManPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            List<CoverInfo> covers = ProcessorFactory.getProcessor(CoverService.class).getCovers("0", 1).getList();
            // An empty or null list gives null instead of calling get(0), which would throw on an
            // empty list.
            return covers == null || covers.isEmpty() ? null : covers.get(0);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<CoverInfo>> loader, EntityWrapper<CoverInfo> data) {
            ManPresenter presenter = getPresenter();
            // A gone presenter, a detached view, or a missing wrapper or entity skips the update.
            if (presenter != null && presenter.getView() != null && data != null && data.getEntity() != null) {
                // Going through showCover stores the cover as well as showing it, so
                // loadDefaultPage can later open its link.
                presenter.showCover(data.getEntity());
            }
        }
    }
}
