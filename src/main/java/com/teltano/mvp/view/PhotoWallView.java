/*
 * Shows a wall of photo files and starts a pick for a gallery function.
 */
package com.teltano.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFile;
import java.util.ArrayList;

public interface PhotoWallView extends BaseView {
    void selectPhoto(int galleryFunction);
    void showPhotos(ArrayList<CacheFile> files);
}
