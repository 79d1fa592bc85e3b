package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.mvp.presenter.IPresenter;
import java.util.List;

/**
 * The presenter of the tucao editor (ActSendTuCao): publishes the text and attachments.
 */
public interface TucaoPublishContract<V> extends IPresenter<FragmentActivity, V> {
    /**
     * elements hold the text and the attachments together as one list of parts.
     */
    void publish(boolean anonymity, List<Object> elements);
}
