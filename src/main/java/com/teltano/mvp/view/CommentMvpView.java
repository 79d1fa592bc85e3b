/*
 * Lets a presenter update an editor's photos: MediaPresenterBase.removePhoto passes the remaining
 * list to updatePhotos when its view implements this.
 */
package com.teltano.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFile;
import java.util.List;

public interface CommentMvpView extends BaseView {
    void onFileAdded(CacheFile file);
    void updatePhotos(List<CacheFile> photos);
    void onPhotoCommit(CacheFile cacheFile);
    void onPhotoCancel(CacheFile cacheFile);
}
