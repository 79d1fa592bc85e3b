/*
 * View contract for a face panel: it reports a picked FaceObject, clears the panel's check, and
 * toggles the animated emoji and anonymous options.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import com.teltano.loochadroid.model.FaceObject;
import com.teltano.mvp.view.BaseView;

public interface MultiMediaDisplay extends BaseView {
    boolean isPanelEnabled();
    void clearPanelCheck();
    void onFaceSelected(FaceObject faceObject);
    void setAnimationEmojiEnabled(boolean isAnimationEmojiEnabled);
    void setAnonymousEnabled(boolean isAnonymousEnabled);
}
