package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;

public interface RedPackageSinglePresenter<V> extends IPresenter<FragmentActivity, V> {
    int getType();
    void onDialogConfirm(String action, Object object);
    void onItemClicked(int id);
    void onOptionSelected(String action, int position);
}
