/*
 * A FragmentActivity presenter contract that picks an image by slot and submits a real name with
 * two image paths, a school and a birth date.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface RealNamePresenter<V> extends IPresenter<FragmentActivity, V> {
    void selectImage(int which);
    void submitRealName(String coverPath, String contentPath, String name, String school, String birth);
}
