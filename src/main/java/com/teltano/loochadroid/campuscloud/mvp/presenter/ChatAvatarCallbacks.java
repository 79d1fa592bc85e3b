/*
 * A BasePresenter contract for view V whose callbacks receive a restored EditMsg, a chosen option
 * id, a response to a message id, a new avatar string and a CacheGpChat avatar request.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.cachebean.CacheGpChat;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.EditMsg;
import com.teltano.mvp.presenter.BasePresenter;

public interface ChatAvatarCallbacks<V> extends BasePresenter<V> {
    /**
     * Takes the Loader together with its data, which is the shape of the support LoaderCallbacks
     * onLoadFinished.
     */
    void onEditMsgRestored(Loader<EditMsg> loader, EditMsg data);
    void onOptionSelected(int id);
    void sendResponse(String messageId, String response);
    void updateAvatar(String avatar);
    void onAvatarRequest(CacheGpChat data);
}
