/*
 * A BasePresenter contract for a private chat: getting and setting the chat type, clearing the
 * conversation, loading the trick when not loaded, a restored EditMsg from a Loader, friend
 * requests and message responses.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.content.Loader;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.model.server.campus.EditMsg;
import com.teltano.mvp.presenter.BasePresenter;
import java.util.ArrayList;

public interface PrivateChatCallbacks<V> extends BasePresenter<V> {
    void clearConversation();
    int getChatType();
    void loadTrickIfNotLoaded();
    void onEditMsgRestored(Loader<EditMsg> loader, EditMsg editMsg);
    void onViewReady();
    void selectFriendsForChatRoom(String id);
    /**
     * The tags arrive as an ArrayList of Object, so their element type is not checked.
     */
    void sendFriendRequest(CacheUser user, String description, ArrayList<Object> tags, boolean addAsGroup);
    void sendMessageResponse(String messageId, String selectedForItems);
    void setChatType(int type);
}
