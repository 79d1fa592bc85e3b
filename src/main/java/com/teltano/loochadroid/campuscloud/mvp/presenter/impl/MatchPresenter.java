/*
 * Runs the anonymous match screen. startMatch starts a gif loop that changes frames every 4.5 s
 * and asks the server for a gossip partner through MatchLoader. onMatchFinished then opens
 * ActAnonymousChat with the partner, or sends the request again while the network is up. The
 * connected and matching flags are shared by startMatch, the loader callback and the connectivity
 * receiver. Together they keep a network change from starting a second request while one is still
 * running. onPause stops the gif loop, drops the match loader and sends a cancel through
 * AnonymousModeLoader.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActAnonymousChat;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AnonymousMatchPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GifProgressView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.GossipResponse;
import com.teltano.loochadroid.model.server.GpChat;
import com.teltano.loochadroid.model.server.campus.GpMember;
import com.teltano.loochadroid.provider.processor.ChatProcessorApi;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MatchPresenter<V extends GifProgressView> extends BasePresenter2<V> implements AnonymousMatchPresenter<V> {

    /**
     * Kept up to date by the connectivity receiver; a failed match is only retried while this is
     * true.
     */
    boolean connected;
    /**
     * True while a match request is outstanding. The receiver only restarts matching when it is
     * false, so a network change does not start a second request. It starts true, so no broadcast
     * starts a request before the first match finishes.
     */
    boolean matching;
    /**
     * Starts at -1 so the first pick never counts as a repeat.
     */
    private int lastIndex = -1;
    /**
     * Holds distinct indexes shown since the last reset, at most 7 of them.
     */
    List<Integer> recentIndexes;
    /**
     * Tells the server to cancel the pending gossip request for the current mode, then destroys
     * itself through the presenter. It is started from onPause.
     */
    static class AnonymousModeLoader extends HTTPDataLoader{

        public AnonymousModeLoader(Context context, MatchPresenter presenter) {
            super(context, presenter);
        }

        public Void updateVisitorMode() throws ConnectException, HttpException, HttpRequestStatusException {
            boolean isVisitor;
            if(LoochaCookie.isLoginPass()) {
                isVisitor = false;
            } else {
                isVisitor = true;
            }
            ProcessorFactory.getProcessor(ChatMessageProcessor.class).cancelGossip(isVisitor);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return updateVisitorMode();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper result) {
            super.onLoadFinished(loader, result);
            if(getPresenter() != null) {
                ((MatchPresenter)getPresenter()).destroyLoader(loader.getId());
            }
        }
    }
    static class MatchLoader extends HTTPDataLoader{
        /**
         * Cached result of the server call, cleared in processFinishedResult before
         * onMatchFinished runs.
         */
        private GossipResponse response;
        public MatchLoader(Context context, MatchPresenter presenter) {
            super(context, presenter);
        }

        public GossipResponse fetchGossipResponse()throws ConnectException, HttpException, HttpRequestStatusException {
            // The response is cached on the loader until its result is delivered, so each later
            // restart of the same MatchLoader instance asks the server again.
            if(response!=null)
                return response;
            boolean isVisitor;
            if(LoochaCookie.isLoginPass()) {
                isVisitor = false;
            } else {
                isVisitor = true;
            }
            response = ProcessorFactory.getProcessor(ChatMessageProcessor.class).requestGossip(isVisitor);
            return response;
        }
        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchGossipResponse();
        }
        @Override
        public void processFinishedResult(Loader loader, EntityWrapper result) {
            response = null;
            if(getPresenter() != null) {
                ((MatchPresenter)getPresenter()).onMatchFinished(loader, result);
            }
        }
    }
    /**
     * Created once by startMatch and reused for every restart, including retries and connectivity
     * restarts. It stays null until startMatch runs.
     */
    MatchLoader matchLoader;

    @Override
    public void startMatch() {
        // Any pending frame message is removed before posting a new one, so repeated startMatch
        // calls keep a single gif loop.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
        matching = true;
        if(matchLoader == null) {
            matchLoader = new MatchLoader(getContext(), this);
        }
        restartLoader(R.id.id_match, null, matchLoader);
    }

    void onMatchFinished(Loader<EntityWrapper<GossipResponse>> loader, EntityWrapper<GossipResponse> result) {
        destroyLoader(loader.getId());
        // matching is cleared first and only set again when a retry is issued. A null result ends
        // here with no retry.
        matching = false;
        if(result != null) {
            if (TextUtils.equals(result.getStatusCode(), "0")) {
                GossipResponse response = result.getEntity();
                // With status "0" but no entity, nothing is retried here. matching stays false, so
                // the next connectivity broadcast that finds a network restarts the request.
                if (response != null) {
                    GpMember member = response.gpMember;
                    GpChat chat = response.chat;
                    String id = null;
                    String name = null;
                    String avatar = null;
                    LogUtil2.log(TAG, "match return");
                    // An existing chat wins over a bare member, and the chat is also saved
                    // asynchronously before the screen changes.
                    if(chat != null) {
                        id = chat.otherId;
                        name = chat.otherName;
                        avatar = chat.otherAvatar;
                        ProcessorFactory.getProcessor(ChatProcessorApi.class).saveChatAsync(chat, -3);
                    } else if(member != null) {
                        id = member.userId;
                        name = member.name;
                        avatar = member.avatar;
                    }
                    // Both id and name must be non-empty to open ActAnonymousChat. from_homepage
                    // is forwarded, and my_user_id is the login id or the visitor's anonymous id.
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                        ChatFriend chatFriend = new ChatFriend(id, name, avatar);
                        Intent intent = new Intent(getContext(), ActAnonymousChat.class);
                        intent.putExtra("from_homepage", fromHomepage);
                        intent.putExtra("chat_friend", chatFriend);
                        if(LoochaCookie.isLoginPass()) {
                            intent.putExtra("my_user_id", LoochaCookie.getLoochaUserId());
                        } else {
                            intent.putExtra("my_user_id", LoochaCookie.getVisitorAnonymousId());
                        }
                        CampusActivityManager.startActivityWithCheck(getContext(), intent);
                        getContext().finish();
                    } else {
                        // A match without a usable partner retries at once, but only with an HTTP
                        // code other than -1 and while connected.
                        if(result.getHttpCode() != -1 && connected) {
                            LogUtil2.log(TAG, "restart match loader");
                            matching = true;
                            restartLoader(R.id.id_match, null, matchLoader);
                        }
                    }
                }
            } else if (TextUtils.equals(result.getStatusCode(), "7003")) {//匿名用户私聊人数超限
                // The limit case shows its toast and leaves for ActNewMain instead of retrying.
                ToastUtil.show(getContext(), R.string.visitor_reach_max_match_limit, Toast.LENGTH_SHORT, 1);
                Intent intent = new Intent(getContext(), ActNewMain.class);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                getContext().finish();
            } else {
                // Other statuses retry under the same HTTP-code and connectivity conditions.
                if(result.getHttpCode() != -1 && connected) {
                    LogUtil2.log(TAG, "restart match loader");
                    matching = true;
                    restartLoader(R.id.id_match, null, matchLoader);
                }
            }
        }
    }
    private boolean fromHomepage = false;

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        // fromHomepage stays false unless the extra is present; it is only passed on to the chat
        // screen.
        if(intent != null && intent.hasExtra("from_homepage")) {
            this.fromHomepage = intent.getBooleanExtra("from_homepage", false);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so onDestroy must follow initUIData or
        // unregisterReceiver throws.
        getContext().registerReceiver(connectivityReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(connectivityReceiver);
    }
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // ConnectivityManager.CONNECTIVITY_ACTION ends with ".CONNECTIVITY_CHANGE", so
            // broadcasts from the registered filter pass this check.
            if (action.endsWith(".CONNECTIVITY_CHANGE")) {
                // check for connected network
                boolean activeNetwork = NetworkUtil.isNetworkAvailable(context);
                // Losing the network only clears connected, so a request that fails meanwhile is
                // not retried. Regaining it resumes matching only when no request is outstanding.
                if(!activeNetwork) {
                    connected = false;
                    return;
                }else {
                    connected = true;
                    if(!matching)
                        restartLoader(R.id.id_match,null,matchLoader);
                }
            }
        }
    };

    /**
     * Message 1 shows the next gif index and reposts itself 4500 ms later. It keeps running until
     * startMatch or onPause removes it; a finished match does not stop it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                getView().showGif(nextRandomIndex());
                handler.sendEmptyMessageDelayed(1, 4500);
            }
        }
    };
    private static final String TAG = MatchPresenter.class.getSimpleName();
    public MatchPresenter() {
        connected = true;
        matching = true;
        recentIndexes = new ArrayList<>();
    }
    // picks one of 7 indexes, avoiding the last one and preferring ones not shown recently
    public int nextRandomIndex() {
        // Example: with lastIndex 6 and random 6, the index wraps to 0. If recentIndexes is [0,
        // 6], 0 is taken, so the scan picks the lowest free index 1 and the list becomes [0, 6,
        // 1].
        int index = new Random().nextInt(7);
        if(index == lastIndex) {
            index += 1;
            if(index >= 7) {
                index = 0;
            }
        }
        // lastIndex is always in recentIndexes, so the scan never returns it and no index shows
        // twice in a row.
        if(recentIndexes.contains((Integer)index)) {
            int i = 0;
            boolean bFound = false;
            for (; i < 7; i++) {
                int j = 0;
                for (; j < recentIndexes.size(); j++) {
                    if(recentIndexes.get(j).intValue() == i)
                        break;
                }
                if(j < recentIndexes.size())
                    continue;
                index = i;
                bFound = true;
                break;
            }
            // When all 7 are recent, the list is reset and the bumped random index is kept,
            // starting a new round of up to 7 distinct indexes.
            if(i >= 7 && !bFound) {
                recentIndexes.clear();
            }
        }
        recentIndexes.add(Integer.valueOf(index));
        lastIndex = index;
        return index;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the gif loop. If a match was ever started, the match loader is destroyed and a
        // fresh AnonymousModeLoader sends the cancel under id_cancel_match.
        handler.removeMessages(1);
        if(matchLoader != null) {
            int oldId = matchLoader.getId();
            destroyLoader(oldId);
            restartLoader(R.id.id_cancel_match, null, new AnonymousModeLoader(getContext(), this));
        }
    }
}
