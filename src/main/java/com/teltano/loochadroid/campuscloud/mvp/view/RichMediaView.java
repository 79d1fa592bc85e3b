/*
 * Receives picked items: a face, one image file, a list of image files, or a media file.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.mvp.view.IView;
import java.util.List;

public interface RichMediaView extends IView {
    void onFaceSelected(FaceObject face);
    void onImageSelected(CacheFile music);
    void onImagesSelected(List<CacheFile> camerFiles);
    void onMediaSelected(CacheFile music);
}
