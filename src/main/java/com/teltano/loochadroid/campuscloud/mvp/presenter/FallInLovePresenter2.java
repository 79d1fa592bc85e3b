package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.server.LoverPhoto;
import com.teltano.mvp.presenter.IPresenter;
import java.util.ArrayList;

public interface FallInLovePresenter2<V> extends IPresenter<FragmentActivity, V> {
    void onEditClick(int viewId);
    void saveCacheFile(CacheFile cacheFile, int viewId);
    void setPendingViewId(int viewId);
    void uploadPhotos(ArrayList<LoverPhoto> photos);
    void onViewClick(int arg0);
    void savePhotos(ArrayList<LoverPhoto> currentPhotos);
}
