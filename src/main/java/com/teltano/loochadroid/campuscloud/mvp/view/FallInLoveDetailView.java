/*
 * Photo detail screen: shows a list of photos or one by index, tracks loading and finishes. It
 * takes a twelve-value enter animation frame made of a screen point, a start size, four insets, an
 * end size, an image URL and an index.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;
import java.util.List;

public interface FallInLoveDetailView extends IView {
    void finishDetail();
    void onLoadingChanged(boolean isLoading);
    void setAnimationFrame(int screenX, int screenY, int initialWidth, int initialHeight, int initialInsetLeft, int initialInsetTop, int initialInsetRight, int initialInsetBottom, int endWidth, int endHeight, String imageUrl, int index);
    void setPhotoIndex(int index);
    void showImageAt(int pos);
    void showPhotos(List<String> photos);
}
