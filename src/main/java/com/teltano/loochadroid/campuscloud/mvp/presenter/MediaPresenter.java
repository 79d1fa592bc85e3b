package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.model.FaceObject;

public interface MediaPresenter {
    void addFace(FaceObject faceObject);
    void addMusic();
    void addPhoto();
    void addVideo();
    void startVoiceRecord();
    void stopVoiceRecord();

    interface MediaListener {
    }
}
