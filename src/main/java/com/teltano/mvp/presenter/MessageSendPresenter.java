package com.teltano.mvp.presenter;

public interface MessageSendPresenter {

    interface PresenterListener {
    }
}
