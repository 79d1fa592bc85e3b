/*
 * A FragmentActivity presenter contract with a share state, actions by id, and onResult overloaded
 * for an action with position or a platform's Object result.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface RedPackageSinglePresenter<V> extends IPresenter<FragmentActivity, V> {
    int getShareState();
    void onResult(String action, int position);
    void handleAction(int id);
    void onResult(String platform, Object result);
}
