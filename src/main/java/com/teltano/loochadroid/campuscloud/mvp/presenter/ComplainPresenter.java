/*
 * An activity-bound presenter that submits a complaint as a list of type id strings plus a list of
 * file paths typed as Object.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;
import java.util.ArrayList;

public interface ComplainPresenter<V> extends IPresenter<FragmentActivity, V> {
    void submitComplain(ArrayList<String> typeId, ArrayList<Object> filePath);
}
