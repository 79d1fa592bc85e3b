package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import com.teltano.loochadroid.cachebean.CachePersonalPhoto;
import com.teltano.loochadroid.cachebean.CachePhotoTag;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.PhotoDetail;
import com.teltano.mvp.presenter.IPresenter;
import java.util.List;

public interface PhotoDetailPresenter<V> extends IPresenter<FragmentActivity, V> {
    boolean isFromPm();
    void onTagSelectionChanged(long tagId, boolean select, List<CachePhotoTag> tags, int size, boolean isCount);
    void onViewClicked(int viewId);
    void onVoidLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data);
    void reloadData();
    void selectTag(CachePhotoTag photoTag);
    void sendBuzz();
    void setPersonalPhoto(CachePersonalPhoto personalPhoto);
    void setPhotoDetail(PhotoDetail photoDetail);
    void showMorePhotos();
    void unselectTag(CachePhotoTag photoTag);
    void addTag(CachePhotoTag tag);
    void handleClick(int arg0);
    boolean isPhotoSwitched();
    void loadMorePhotos();
    void loadPhotoDetail();
    void removeTag(CachePhotoTag tag);
    void setCurrentPhoto(Object arg0);
    void toggleBuzzing();
}
