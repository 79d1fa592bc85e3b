/*
 * Runs AliasUpdateTask.updateAlias for one friend on an AsyncTask and reports the boolean outcome
 * to an optional listener on the main thread.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.os.AsyncTask;

import com.teltano.loochadroid.model.server.Friend;

/**
 * Sets the alias of a friend, as AliasUpdateTask does, for the space screen's listener.
 */
public class UpdateFriendAliasTask {

    public interface Listener {
        void onSuccess();

        void onFail();
    }

    private final Listener listener;

    public UpdateFriendAliasTask(Listener listener) {
        this.listener = listener;
    }

    public void start(final Friend friend) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // A null friend counts as a failure, with no update attempted.
                return friend != null && AliasUpdateTask.updateAlias(friend);
            }

            @Override
            protected void onPostExecute(Boolean done) {
                // A null listener is allowed; the update still runs and its result is dropped.
                if (listener == null) {
                    return;
                }
                if (done) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        }.execute();
    }
}
