/*
 * Drives a friend list screen. It copies the current filter state (the online-only switch, the
 * search word and any excluded ids) into a Bundle, runs FriendListLoader to get a cursor from
 * FriendProcessor, and hands that cursor to the view. Presence is refreshed by a separate
 * OnlineUsersLoader, and when it finishes a fresh list query runs; static fields shared by every
 * instance throttle and guard that refresh. While online-only mode is on, the presenter observes
 * PushToTalkPresence and reloads when a known user's presence changes. A connectivity receiver,
 * registered between onResume and onPause, fetches presence again when the network comes back.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendListContract;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendListDisplay;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.FriendStatus;
import com.teltano.loochadroid.net.PushToTalkPresence;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseFriendListPresenter<V extends FriendListDisplay> extends BasePresenter2<V> implements FriendListContract<V>, Observer {

    /**
     * Number of user ids in the last non-null presence result; it is static, so every presenter
     * instance sees the same value.
     */
    public static int onlineUserCount = 0;
    private boolean onlineOnly = false;
    private boolean includeFriends = true;
    private String searchWord;
    /**
     * Time in milliseconds of the last presence fetch that ended without an exception;
     * refreshOnlineUsers compares the clock against it.
     */
    public static long lastOnlineCheck = 0;
    /**
     * True while a presence fetch is queued or running, so neither refreshOnlineUsers nor the
     * connectivity receiver starts a second one; loadOnlineUsers clears it at its end.
     */
    public static boolean onlineRefreshing = false;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * True right after the receiver is registered, so the first broadcast only records the
     * connection state and does not start a fetch.
     */
    boolean ignoreFirstConnectivity = true;
    /**
     * update() may run on whatever thread notifies the observable; posting message 1 here runs
     * reload() on the looper of the thread that built the presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    reload();
                    break;
            }
        }
    };

    @Override
    public void search(String newSearchWord) {
        // With an empty or null word the selection bar shows and loadFriendCursor uses the
        // filtered query; any other word hides the bar and switches to the keyword query.
        searchWord = newSearchWord;
        getView().setSelectionBarVisibility(TextUtils.isEmpty(searchWord)?View.VISIBLE:View.GONE);
        reload();
    }

    @Override
    public void setCheckMode(boolean onlineOnly) {
        // Reloads only when the value actually changes, so repeated calls with the same value run
        // no query.
        if (this.onlineOnly != onlineOnly) {
            this.onlineOnly = onlineOnly;
            reload();
        }
    }

    @Override
    public boolean isEmptyEnabled() {
        return TextUtils.isEmpty(searchWord);
    }

    @Override
    public void setIncludeAdmin(boolean includeFriends) {
        // Does not reload; the next query and getTotalCount read the new value.
        this.includeFriends = includeFriends;
    }

    @Override
    public boolean isIncludeAdmin() {
        return includeFriends;
    }

    @Override
    public int getTotalCount() {
        return ProcessorFactory.getProcessor(FriendProcessor.class).countFriends(isIncludeAdmin());
    }

    @Override
    public void refreshOnlineUsers() {
        // Allows at most one fetch per 10000 ms. With lastOnlineCheck at 0 ms, a call at 8000 ms
        // is skipped and a call at 12000 ms runs, provided no fetch is already in flight.
        if (System.currentTimeMillis() - lastOnlineCheck > 10000 && !onlineRefreshing) {
            onlineRefreshing = true;
            restartLoader(R.id.id_load_online, null, new OnlineUsersLoader(getContext(), this));
        }
    }

    static class OnlineUsersLoader extends HTTPDataLoader {

        public OnlineUsersLoader(Context context, BaseFriendListPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadOnlineUsers();
        }

        /**
         * Pushes the fetched online ids into PushToTalkPresence and updates the static count; a
         * null status leaves both unchanged but still stamps lastOnlineCheck.
         */
        public Void loadOnlineUsers() {
            try {
                FriendStatus friendStatus = ProcessorFactory.getProcessor(FriendProcessor.class).fetchFriendStatus();
                if (friendStatus != null) {
                    List<String> onlineUserIds = friendStatus.userIds;
                    PushToTalkPresence.getInstance().changeOnlineData(onlineUserIds);
                    onlineUserCount = onlineUserIds.size();
                }
                // Skipped when the fetch throws, so after a failure the next refreshOnlineUsers
                // call is not held back by the 10 s window.
                lastOnlineCheck = System.currentTimeMillis();
            } catch (Exception ex) {

            }
            // Runs whether or not the fetch succeeded, so a failure never blocks later refreshes.
            onlineRefreshing = false;
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            // The loader is destroyed so its id can be restarted later, and reload then queries
            // again with the new online ids.
            if (getPresenter() != null) {
                ((BaseFriendListPresenter) getPresenter()).destroyLoader(loader.getId());
                ((BaseFriendListPresenter) getPresenter()).reload();
            }
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }
    }

    /**
     * Subclasses return user ids to hide from the list; null or an empty list adds no exclusion
     * argument.
     */
    protected List<String> getExcludeUserIds() {
        return null;
    }

    /**
     * Snapshots the filter state into a Bundle, so the background query uses the values from this
     * call even if the fields change in the meantime.
     */
    public void reload() {
        Bundle args = new Bundle();
        args.putBoolean("online", onlineOnly);
        args.putString("searchWord", searchWord);
        List<String> excludeUserIds = getExcludeUserIds();
        if (excludeUserIds != null && !excludeUserIds.isEmpty()) {
            args.putStringArrayList("key_exclude_users", new ArrayList<>(excludeUserIds));
        }
        // Presence is observed only in online-only mode; addObserver ignores a presenter that is
        // already registered, so repeated reloads add it only once.
        if (onlineOnly) {
            PushToTalkPresence.getInstance().addObserver(this);
            args.putStringArrayList("key_online_users", new ArrayList<>(PushToTalkPresence.getInstance().getOnlineUserId()));
        } else {
            PushToTalkPresence.getInstance().deleteObserver(this);
        }
        restartLoader(R.id.query_friends_list, args, new FriendListLoader(getContext(), BaseFriendListPresenter.this));
    }

    @Override
    public void initUIData() {
        super.initUIData();
        reload();
        // In onContentChange only FRIEND_URI triggers a reload; changes on the other two URIs
        // cause no reload here.
        registerContentObserver(ProviderUris.FRIEND_URI);
        registerContentObserver(ProviderUris.FRIEND_STATUS_URI);
        registerContentObserver(ProviderUris.CONTACT_URI);
    }

    @Override
    protected void onContentChange(Uri uri) {
        if (uri == ProviderUris.FRIEND_URI) {
            reload();
        }
    }

    @Override
    public void onDestroy() {
        // Removes this presenter from the process-wide presence observable, so presence changes no
        // longer call it after destruction.
        PushToTalkPresence.getInstance().deleteObserver(this);
        unregisterAllContentObservers();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (connectivityReceiver != null) {
            // The null check keeps a second onPause from unregistering the same receiver twice.
            getContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(connectivityReceiver, filter);
        // Reset on every resume, because registering the receiver may deliver the current
        // connectivity state at once.
        ignoreFirstConnectivity = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            // The online-only choice round-trips through the activity's intent: onStop writes it
            // and onStart reads it back, defaulting to false.
            onlineOnly = intent.getBooleanExtra("online", false);
        }
        // Called on every start, but the 10 s throttle makes quick restarts cost nothing.
        refreshOnlineUsers();
    }

    @Override
    public void onStop() {
        Intent intent = getContext().getIntent();
        if (intent != null) {
            intent.putExtra("online", onlineOnly);
        }
        super.onStop();
    }

    /**
     * Connection state seen in the previous broadcast, which lets the receiver react only to a
     * switch from offline to online.
     */
    boolean lastConnected = false;

    class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Example with the broadcasts connected, disconnected, connected: the first is
                // ignored, the second sets lastConnected to false, and the third starts a fetch.
                // This path does not apply the 10 s throttle.
                boolean connected = NetworkUtil.isNetworkAvailable(context);
                // reload online users only when the connection comes back
                if (!ignoreFirstConnectivity && !onlineRefreshing && connected && !lastConnected) {
                    onlineRefreshing = true;
                    restartLoader(R.id.id_load_online, null, new OnlineUsersLoader(getContext(), BaseFriendListPresenter.this));
                }
                lastConnected = connected;
                ignoreFirstConnectivity = false;
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            String presenceString = data.toString();
            // The presence string must contain '@'; the part before the first '@' is taken as the
            // user id, so "u42@host" gives "u42".
            String userId = presenceString.substring(0, presenceString.indexOf("@"));
            // Only presence changes for users that hasAlias accepts cause a list reload.
            if (ProcessorFactory.getProcessor(FriendProcessor.class).hasAlias(userId)) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    static class FriendListLoader extends PresenterLoader {

        public FriendListLoader(Context context, BaseFriendListPresenter presenter) {
            super(context, presenter);
        }


        /**
         * Runs from loadInBackground; if the presenter is gone it does nothing and returns null.
         */
        public Cursor loadFriendCursor() {
            Cursor cursor = null;
            if (getPresenter() != null) {
                Bundle args = getBundleArgs();
                BaseFriendListPresenter baseFriendListPresenter = (BaseFriendListPresenter) getPresenter();
                boolean isIncludeFriends = baseFriendListPresenter.isIncludeAdmin();
                // The choice of query follows the presenter's current search word, while the
                // online flag, the online ids and the exclusions come from the Bundle built in
                // reload.
                if (baseFriendListPresenter.isEmptyEnabled()) {
                    boolean onlineOnly = args.getBoolean("online");
                    ArrayList<String> onlineUsers = args.getStringArrayList("key_online_users");
                    ArrayList<String> excludeUsers = args.getStringArrayList("key_exclude_users");
                    cursor = ProcessorFactory.getProcessor(FriendProcessor.class).queryFriendsFiltered(onlineOnly, onlineUsers, isIncludeFriends, excludeUsers);
                } else {
                    String searchWord = args.getString("searchWord");
                    cursor = ProcessorFactory.getProcessor(FriendProcessor.class).queryFriendsByKeyword(searchWord, isIncludeFriends);
                }
                // Subclass hook that gets the fresh cursor before it is delivered, still inside
                // loadInBackground.
                baseFriendListPresenter.onCursorReady(cursor);
            }
            return cursor;
        }

        public void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
            if (getPresenter() != null) {
                ((BaseFriendListPresenter) getPresenter()).onFriendsLoaded(loader, cursor);
            }
        }

        @Override
        public Object loadInBackground() {
            return loadFriendCursor();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            deliverCursor(loader, (Cursor) data);
        }

    }

    /**
     * Does nothing by default; loadFriendCursor calls it before the cursor reaches
     * onFriendsLoaded.
     */
    protected void onCursorReady(Cursor cursor) {

    }

    protected void onFriendsLoaded(Loader<Cursor> loader, Cursor cursor) {
        // Passes the online flag along with the cursor, then destroys the loader so the next
        // reload starts a fresh one.
        getView().updateCursor(cursor, onlineOnly);
        destroyLoader(loader.getId());
    }
}
