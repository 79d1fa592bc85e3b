package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.http.entity.EntityWrapper;
import android.support.v4.content.Loader;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * Its only callback's wrapped value is Void, so no payload comes back with the loader.
 */
public interface GroupTypePresenter<V> extends BasePresenter<V> {
    /** The subscription type of a group was saved (GroupTypeSelectLoader). */
    void onGroupTypeSaved(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result);
}
