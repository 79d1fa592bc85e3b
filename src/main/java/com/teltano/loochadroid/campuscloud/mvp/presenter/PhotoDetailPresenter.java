/*
 * A FragmentActivity presenter contract for a photo's detail page: it sets the current photo and
 * its PhotoDetail, loads the detail and more photos, adds and removes tags, toggles buzzing,
 * handles clicks by view id and receives Void-bodied Loader results.
 */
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
    void addTag(CachePhotoTag tag);
    void handleClick(int viewId);
    boolean isPhotoSwitched();
    void loadMorePhotos();
    void loadPhotoDetail();
    void onVoidLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data);
    void removeTag(CachePhotoTag tag);
    void setCurrentPhoto(CachePersonalPhoto personalPhoto);
    void setPhotoDetail(PhotoDetail photoDetail);
    void toggleBuzzing();
    /**
     * Takes one tag's id and select flag together with the whole tag list, a size and an isCount
     * flag.
     */
    void updateTagSelection(long tagId, boolean select, List<CachePhotoTag> tags, int size, boolean isCount);

}
