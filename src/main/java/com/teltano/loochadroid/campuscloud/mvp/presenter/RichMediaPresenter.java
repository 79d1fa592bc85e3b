/*
 * A FragmentActivity presenter contract that publishes or sends raw-typed element lists and
 * toggles showing home; publish needs an ArrayList, while send accepts any List.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;
import java.util.ArrayList;
import java.util.List;

public interface RichMediaPresenter<V> extends IPresenter<FragmentActivity, V> {
    void publish(ArrayList elements);
    void send(List elements);
    void setShowHome(boolean showHome);
}
