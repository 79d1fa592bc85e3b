/*
 * doInBackground takes only the first Friend passed to execute and hands it to updateAlias, whose
 * result reaches onPostExecute on the main thread. The local record changes only after postToCloud
 * returns without throwing, so a failed request leaves the kept alias as it was.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.os.AsyncTask;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.Friend;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets the alias (the remark name) of a friend: on the server, then in the kept friends and
 * their alias map. The listener hears how it went, on the main thread.
 */
public class AliasUpdateTask extends AsyncTask<Friend, Void, Boolean> {

    /**
     * Exactly one of these runs per finished task, unless no listener was given.
     */
    public interface AliasUpdateListener {
        void onUpdated();

        void onFailed();
    }

    /**
     * May be null; the result is then dropped.
     */
    private final AliasUpdateListener listener;

    public AliasUpdateTask(AliasUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Friend... friends) {
        // With no argument or a null first friend nothing is sent and the listener hears onFailed;
        // friends after the first are ignored.
        if (friends.length == 0 || friends[0] == null) {
            return false;
        }
        return updateAlias(friends[0]);
    }

    /** Sends the friend's alias and keeps it; false when the request failed. */
    static boolean updateAlias(Friend friend) {
        try {
            // The user and friend ids go in the URL parameters, the alias in a posted body entity.
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", LoochaCookie.getLoochaUserId());
            params.put("friend_id", friend.friend);
            List<ParamEntity> list = new ArrayList<ParamEntity>();
            ParamSendEntity alias = new ParamSendEntity();
            alias.setParaName("alias");
            // A null alias is sent as an empty string, so the field is always present.
            alias.setContenBody(friend.alias == null ? "" : friend.alias);
            list.add(alias);
            // The response is not read; only a thrown exception counts as failure, which skips the
            // local update below.
            NewBaseProcessor.postToCloud(params, ApiUrls.FRIEND_ALIAS, list, ServerResponse.class);
            CacheFriend cacheFriend = new CacheFriend();
            cacheFriend.parserElement(friend);
            ProcessorFactory.getProcessor(FriendProcessor.class).updateAlias(cacheFriend);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (listener == null) {
            return;
        }
        if (done) {
            listener.onUpdated();
        } else {
            listener.onFailed();
        }
    }
}
