/*
 * A BasePresenter contract that takes clicks both by view id and by View, item selection by
 * position, and image viewing from a list of URLs.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.view.View;
import com.teltano.mvp.presenter.BasePresenter;
import java.util.ArrayList;

public interface MemePresenter<V> extends BasePresenter<V> {
    void onIdClick(int viewId);
    void onItemSelected(int position);
    void onViewClick(View v);
    void showImages(View thisView, ArrayList<String> urls);
}
