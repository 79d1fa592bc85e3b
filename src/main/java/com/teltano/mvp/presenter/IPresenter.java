package com.teltano.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A presenter bound to a context (the screen) and a view. The screen hands both in and forwards
 * its lifecycle; the presenter forwards it on to its sub-presenters.
 */
public interface IPresenter<C extends Context, V> {
    void setContext(C context);

    C getContext();

    void setView(V view);

    V getView();

    void initUIData();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    boolean onBackPressed();

    /**
     * Sub-presenters are passed on the lifecycle calls this one gets.
     */
    void addSubPresenter(IPresenter presenter);

    void removeSubPresenter(IPresenter presenter);

    void removeAllSubPresenter();
}
