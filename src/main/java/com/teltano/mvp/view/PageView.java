package com.teltano.mvp.view;

import android.content.Intent;
import android.os.Bundle;

import com.teltano.mvp.presenter.IPresenter;

/**
 * A page (a view inside a screen) that follows its host's lifecycle.
 */
public interface PageView {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle inState);

    boolean onBackPressed();

    /**
     * The presenter this page drives; the host forwards each lifecycle call above to the page.
     */
    IPresenter getPresenter();
}
