/*
 * A FragmentActivity presenter contract around a MyWebView: set it up with or without a head, load
 * the default page or given text, and show past figures.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.campuscloud.appui.view.MyWebView;
import com.teltano.mvp.presenter.IPresenter;

public interface ManPresenterApi<V> extends IPresenter<FragmentActivity, V> {
    void initWebView(MyWebView webView, boolean showHead);
    void loadDefaultPage();
    void loadText(String text);
    void showPastFigures();
}
