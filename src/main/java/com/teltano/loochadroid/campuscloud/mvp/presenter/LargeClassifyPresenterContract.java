/*
 * A FragmentActivity presenter contract that moves a list item between two indexes, handles action
 * clicks by id, and subscribes a classify either by position and flag or through a CheckBox.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import com.teltano.mvp.presenter.IPresenter;
import java.util.List;

public interface LargeClassifyPresenterContract<V> extends IPresenter<FragmentActivity, V> {
    <T> void moveItem(List<T> data, int from, int to);
    void onActionClick(int id);
    void subscribeClassify(int position, int flag);
    void toggleSubscribe(CheckBox view);
}
