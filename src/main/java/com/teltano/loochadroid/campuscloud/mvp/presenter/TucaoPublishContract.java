package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;
import java.util.List;

public interface TucaoPublishContract<V> extends IPresenter<FragmentActivity, V> {
    void publish(Object arg0, List attachments);
}
