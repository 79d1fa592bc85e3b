/*
 * View contract for a topic editor that inserts faces, reacts to layout size changes, sets its
 * mode from a request origin and receives activity results.
 */
package com.teltano.loochadroid.campuscloud.mvp.view;

import android.content.Intent;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.mvp.view.IView;

public interface TopicEditorView extends IView {
    void insertFace(FaceObject faceObject);
    void onLayoutSizeChanged(int w, int h, int oldw, int oldh);
    void setEditorMode(long requestFrom);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
