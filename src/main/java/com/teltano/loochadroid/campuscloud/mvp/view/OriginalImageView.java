/*
 * Shows a thumbnail placed from the origin view's coordinates, its sizes and the status bar
 * height, or shows the original image.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.mvp.view.IView;

public interface OriginalImageView extends IView {
    void showOriginalImage();
    void showThumbnail(Object originViewX, Object originViewY, Object originViewWidth, Object originViewHeight, int arg4, int arg5, Object arg6, Object arg7, Object originWidth, Object originHeight, String thumb, Object statusHeight);
}
