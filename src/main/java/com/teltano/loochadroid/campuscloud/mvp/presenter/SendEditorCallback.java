/*
 * Editor callbacks: when ChatSendPresenterBase also implements this, it sends its card pick
 * through onSendButtonClick and its snap image through onAttachButtonClick.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import java.util.List;

public interface SendEditorCallback {
    void onAttachButtonClick();
    void onSendButtonClick();
    void onSendCompleted();
    void sendFiles(List files, boolean isRecording);
}
