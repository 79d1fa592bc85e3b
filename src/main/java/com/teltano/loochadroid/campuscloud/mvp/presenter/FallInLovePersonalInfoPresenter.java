/*
 * An IPresenter over a FragmentActivity that saves a list of photos, uploads a cached file for a
 * view id, marks a view as target image and handles clicks.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.server.LoverPhoto;
import com.teltano.mvp.presenter.IPresenter;
import java.util.ArrayList;

public interface FallInLovePersonalInfoPresenter<V> extends IPresenter<FragmentActivity, V> {
    void onViewClick(int viewId);
    void savePhotos(ArrayList<LoverPhoto> photos);
    void setTargetImage(int viewId);
    void uploadPhoto(CacheFile cacheFile, int viewId);

}
