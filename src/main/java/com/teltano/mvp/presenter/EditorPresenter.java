package com.teltano.mvp.presenter;

import android.content.Context;

public interface EditorPresenter<C extends Context, V> extends CommentPresenter<C, V> {

    void setPresenterListener(PresenterListener listener);

    interface PresenterListener {
    }
}
