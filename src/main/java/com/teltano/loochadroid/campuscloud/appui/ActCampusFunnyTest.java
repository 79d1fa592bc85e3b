/*
 * Hosts a WebView with JavaScript enabled, whose page is loaded through loadTestUrl and calls
 * submitAnswer on the object registered as mobile_Android. The call arrives off the UI thread and
 * is posted with runOnUiThread to the presenter, which handles sending the answer.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltano.loochadroid.cachebean.CacheFunnyTest;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FunnyTestContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FunnyTestAnswerPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FunnyTestView;

/**
 * A funny test: its web page (the test's "cache_element"), whose answer the page hands to the app
 * (mobile_Android.submitAnswer) to send; the result page follows.
 */
public class ActCampusFunnyTest extends ActSlidingBase<FunnyTestContract<FunnyTestView>> implements FunnyTestView {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.campus_funny_test);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void submitAnswer(final String answer) {
                // JavaScript interface methods run on a background thread, so the presenter is
                // called from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getPresenter().submitAnswer(answer);
                    }
                });
            }
        }, "mobile_Android");
        setBody(webView);
        // webView exists before the presenter is set, so loadTestUrl finds it even if the
        // presenter calls it right away.
        setPresenter(new FunnyTestAnswerPresenter());
    }

    @Override
    public void loadTestUrl(Object testUrl) {
        if (testUrl != null) {
            // Any object is accepted, and its string form is used as the address.
            webView.loadUrl(String.valueOf(testUrl));
        }
    }

    @Override
    public void showFirstTest(Object arg0) {
    }

    @Override
    public void showSecondTest(CacheFunnyTest secondTest) {
    }

    @Override
    public void showThirdTest(CacheFunnyTest thirdTest) {
    }

    @Override
    public void updateSubscribeState() {
    }
}
