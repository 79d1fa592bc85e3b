package com.teltano.mvp.presenter;

public interface MediaPresenter {

    interface AttachmentChangeListener {
    }

    interface AttachmentListener {
    }

    interface ImageListener {
    }
}
