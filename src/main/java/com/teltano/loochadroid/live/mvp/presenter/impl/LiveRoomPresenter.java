/*
 * Drives the viewer side of a live room. It reads the room from the launch intent, warns once
 * about cellular data, and loads the room info. It then keeps a polling loop running: a GIFT_SYNC
 * message starts a ChatFloorLoader, and its result is handled in onChatFloorLoaded, which posts
 * GIFT_SYNC again 300 ms later and feeds chats, gift animations, online users and room state to
 * the view. Chats pass through pendingChats and are drained in timed batches on an executor
 * thread, then handed back to the UI thread. Gift animations come from two small queues that are
 * shown one at a time, switching between the user's own gifts and other people's. A gift send
 * either pays at once with the saved token or first fetches a wallet pre-order and asks for a
 * password. HTTP calls run in static HTTPDataLoader subclasses that hand their results to
 * presenter methods, and those methods destroy the loader.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LruCache;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.pili.pldroid.player.PLMediaPlayer;
import com.teltano.share.ShareCallback;
import com.teltano.share.ShareClickListener;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSelectRechargeType;
import com.teltano.loochadroid.campuscloud.appui.view.CommonPwdView;
import com.teltano.loochadroid.campuscloud.appui.view.LiverInfoView;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.NetworkAwarePresenter;
import com.teltano.loochadroid.campuscloud.task.LocalGiftDrawableTask;
import com.teltano.loochadroid.cachebean.CacheLiveGift;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.model.server.AnchorSalary;
import com.teltano.loochadroid.live.model.server.VideoChat;
import com.teltano.loochadroid.live.model.server.VideoChatFloor;
import com.teltano.loochadroid.live.model.server.VideoGift;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.presenter.LiveRoomContract;
import com.teltano.loochadroid.live.mvp.view.LiveRoomView;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.ServerResponsePay;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.model.server.campus.WalletPreOrder;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.PaymentDialog;
import com.teltano.loochadroid.ui.dialog.ShareDialogFactory;
import com.teltano.loochadroid.ui.dialog.ShareLiveRoomDialog;
import com.teltano.loochadroid.ui.view.CustomPureDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.MoneyUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * onDismiss and the password callback are implemented here so the payment dialog can call back
 * straight into the presenter.
 */
public class LiveRoomPresenter extends NetworkAwarePresenter<LiveRoomView> implements DialogInterface.OnDismissListener, CommonPwdView.Callback, LiveRoomContract<LiveRoomView> {

    protected boolean enabled = true;
    protected boolean inputEnabled = false;
    /**
     * A coarse connection class built by currentNetworkType. Because WiMAX and Ethernet count as
     * WIFI, only a cellular connection triggers the data-usage dialogs.
     */
    private enum NetworkType {
        NO_NET, WIFI, MOBILE
    }
    /**
     * share sets this flag for the two targets that report back through onActivityResult. That
     * method clears it before forwarding the result, so each share forwards at most one result.
     */
    boolean awaitingShareResult;
    /**
     * This room id comes from the "room_id" intent extra. It is the key for the room-info,
     * chat-floor, gift-send and salary requests.
     */
    String roomId;
    String qrCode;
    String anchorUserId;
    ShareLiveRoomDialog shareDialog;
    String anchorAvatar;
    String anchorName;
    /**
     * messageId is filled from the loaded room in applyRoomInfo and is later passed to the share
     * dialogs.
     */
    String messageId;
    String coverPath;
    int onlineNumber;
    /**
     * userReceiver handles login and connectivity broadcasts, and refreshReceiver handles follow
     * broadcasts. Both are registered in initUIData and unregistered in onDestroy.
     */
    BroadcastReceiver userReceiver;
    BroadcastReceiver refreshReceiver;
    /**
     * The handler is created in the constructor and serves two messages: GIFT_SYNC runs a
     * chat-floor poll and GIFTS_LOAD reloads gift drawables. onDestroy sets it to null.
     */
    Handler handler;
    /**
     * Both lists are cleared and rebuilt on every successful chat-floor response. giftChats holds
     * only gifts from other users.
     */
    List<VideoChat> allChats = new ArrayList<VideoChat>(), giftChats = new ArrayList<VideoChat>();
    List<VideoChat> chatList;

    /**
     * Built in the constructor. It orders chats by their floor string parsed as an int, ascending.
     */
    Comparator<VideoChat> chatComparator;
    /**
     * The executor pass and the UI runnable it posts share this batch. The runnable shows whatever
     * the list holds when it runs, then replaces it with an empty list.
     */
    List<VideoChat> chatBatch = new ArrayList<VideoChat>();
    /**
     * An unbounded FIFO of VideoChat. The same object is the lock that guards the flushing flag.
     */
    LinkedBlockingQueue pendingChats = new LinkedBlockingQueue();
    public static final int GIFT_SYNC = 2048;
    public static final int GIFTS_LOAD = 4096;

    /**
     * Once the backlog reaches this size, flushChatQueue takes several chats per step instead of
     * one.
     */
    public static final int MAX_BATCH_SIZE = 30;
    /**
     * Guards flushChatQueue against a second concurrent drain. It is checked and set under the
     * pendingChats lock, as the pass started at the end of a drain can meet one started by
     * enqueueChats on the executor's other thread.
     */
    boolean flushing = false;
    /** Custom dialogs */
    private CustomDialog trafficDialog, trafficDialogNoCancel;
    /**
     * Both data dialogs share this flag, so the cellular warning appears at most once per
     * presenter.
     */
    private boolean trafficWarned = false;

    /**
     * onSendGift sets this gift. showPayDialog and sendGiftWithPreOrder read its id, name and
     * price.
     */
    CacheLiveGift selectedGift;
    /**
     * An empty default, so showPayDialog can read money before any pre-order has loaded.
     * onPreOrderLoaded replaces it only with a non-null result.
     */
    WalletPreOrder preOrder = new WalletPreOrder();
    protected PlaybackClock clock = new PlaybackClock();
    PaymentDialog payDialog;
    CustomPureDialog liverInfoDialog = null;
    private CustomPureDialog userCardDialog;

    /**
     * Gifts waiting to be animated: one queue for the logged-in user's own gifts and one for
     * everyone else's. onDestroy sets both to null.
     */
    ArrayList<VideoChat> otherGiftQueue = new ArrayList<VideoChat>(), selfGiftQueue = new ArrayList<VideoChat>();
    /**
     * showingGift is true while an animation is on screen. dispatchGifts starts a new animation
     * only when it is false.
     */
    boolean showingGift = false;
    /**
     * preferSelfQueue says which queue onGiftHidden tries first. Showing a gift from one queue
     * turns the preference to the other queue.
     */
    boolean preferSelfQueue = true;
    /**
     * onGiftShown sets advanceQueue, and onGiftHidden clears it.
     */
    boolean advanceQueue = false;

    /**
     * The count of gift sends in flight, changed under the presenter's lock. incrementLoading adds
     * one before a send and onGiftSent takes it back off.
     */
    private int loadingCount = 0;
    /**
     * initialRoom is the room passed in the launch intent. When it is present, startPlayback
     * applies it instead of loading room info, and the share dialog prefers its id, qrcode and
     * messageId.
     */
    private VideoRoom initialRoom;
    private VideoRoom currentRoom;
    /**
     * Holds at most 10 entries, keyed by user id. Each entry is the latest non-gift chat from a
     * viewer other than the anchor, and showViewerList lists them.
     */
    private LruCache<String, VideoChat> userCache;
    /**
     * Set on the first showRecommend call and reset whenever a delayed state query fires. It is
     * the start of the 180000 ms window.
     */
    private long stateChangeTime;
    /**
     * Only showRecommend sets this to true. After that, applyRoomInfo no longer copies room fields
     * and only checks for an ended room.
     */
    private boolean roomLoaded;
    /**
     * The chat floor version sent as "versionInfo" with each poll. It is replaced when a response
     * carries a new non-zero version.
     */
    private Long versionId = 1L;
    /**
     * Both are written on the UI thread in onChatFloorLoaded and read in showRecommend.
     * stateChanged stays true until showRecommend has acted on it.
     */
    private volatile boolean stateChanged = false;
    private volatile int roomState;
    /**
     * True while a follow request may be sent. followAnchor clears it, and onAttentionResult sets
     * it back whatever the result, which blocks duplicate requests in flight.
     */
    private boolean attentionPending = true;

    /**
     * A placeholder online list that holds only the logged-in user, with 0 favors and 1 viewer,
     * until a chat-floor response brings the real list.
     */
    private void showSelfAvatar() {
        List<UserInfo> avatars = new ArrayList<UserInfo>();
        UserInfo user = new UserInfo();
        user.id = LoochaCookie.getLoginUser().getId();
        user.avatar = LoochaCookie.getLoginUser().avatar;
        avatars.add(user);
        getView().showOnlineUsers(avatars);
        getView().setFavorCount(0);
        getView().setOnlineCount(1L);
    }

    private void flushChatQueue() {
        // The drain runs on an executor thread so the one-second pauses between batches never
        // block the UI thread.
        LoochaExecutor.getNormal().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (pendingChats) {
                    if (flushing) {
                        return;
                    }
                    flushing = true;
                }
                // Each pass starts a fresh batch, so a list still held by a runnable from an
                // earlier pass is not reused.
                chatBatch = new ArrayList<VideoChat>();
                while (pendingChats.size()>0) {
                    if (pendingChats.size()>=MAX_BATCH_SIZE) {
                        // With a backlog, one step takes 1 + size % 30 chats. For example, 45
                        // pending gives 16 chats in one step, and the remaining 29 are then taken
                        // one per step. Exactly 30 pending gives a single chat.
                        int batchSize = 1+pendingChats.size()%MAX_BATCH_SIZE;
                        for (int i=0;i<batchSize;i++) {
                            try {
                                VideoChat chat = (VideoChat) pendingChats.take();
                                // Chats from the logged-in user and from others are added alike;
                                // the check does not change what is taken.
                                if (TextUtils.equals(chat.user.getId(), LoochaCookie.getLoochaUserId())) {
                                    chatBatch.add(chat);
                                    continue;
                                }
                                chatBatch.add(chat);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            chatBatch.add((VideoChat) pendingChats.take());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // A batch is posted once it holds more than 5 chats or the queue has run dry,
                    // so small trickles still reach the view.
                    if (chatBatch.size()>5||pendingChats.size()<=0) {
                        getContext().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                getView().addComments(chatBatch,true);
                                chatBatch = new ArrayList<VideoChat>();
                            }
                        });
                        try {
                            // This pause after each post caps view updates at about one per
                            // second, however fast chats arrive.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Cleared only after the queue is empty. Chats put after the final size check, but
                // before this line, are drained by a new pass started here.
                synchronized (pendingChats) {
                    flushing = false;
                }
                // Chats put after the last size check but before flushing was cleared would
                // otherwise stay queued until the next enqueueChats call.
                if (pendingChats.size()>0) {
                    flushChatQueue();
                }
            }
        });
    }
    public LiveRoomPresenter() {
        super();
        userReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context ,Intent intent){
                // A login reloads the room info. Any other action registered for this receiver is
                // a connectivity change: it triggers a chat sync when the network is up and may
                // show the cellular warning.
                if (TextUtils.equals(BroadcastActions.ACTION_LOGIN ,intent.getAction())){
                    loadRoomInfo();
                }else{
                    // The first connectivity event arrives as soon as the receiver is registered,
                    // because that broadcast is sticky. Skipping it avoids a sync on top of the
                    // one applyRoomInfo schedules.
                    if (NetworkUtil.isNetworkAvailable(getContext())&&!firstNetworkEvent){
                        handler.sendEmptyMessage(GIFT_SYNC);
                    }
                    warnMobileData();
                    firstNetworkEvent = false;
                }
            }
        };
        refreshReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context ,Intent intent){
                // onAttentionResult sends this broadcast after a successful follow, so the follow
                // button hides on this screen and on any other screen listening for it.
                if(TextUtils.equals(intent.getAction(), BroadcastActions.ACTION_ATTENTION)){
                    getView().setAttentionVisible(false);
                }
            }
        };
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case GIFT_SYNC:
                        // Pending duplicates are dropped first, so a receiver-sent sync and the
                        // delayed poll collapse into a single request.
                        removeMessages(GIFT_SYNC);
                        loadChatRoom();
                        break;
                    case GIFTS_LOAD:
                        int resource_id = R.id.id_local_gift_drawable;
                        // Restarting under the same loader id replaces any gift-drawable load
                        // already running.
                        restartLoader(resource_id, null, new LocalGiftDrawableTask(getContext(),LiveRoomPresenter.this));
                        break;

                }
            }
        };
        // Floors that fail to parse are handled by ConvertUtil.stringToInt. Subtracting the two
        // values orders chats from the lowest floor to the highest.
        chatComparator = new Comparator() {
            public int compareFloor(VideoChat obj1, VideoChat obj2){
                return ConvertUtil.stringToInt(obj1.floor) - ConvertUtil.stringToInt(obj2.floor);
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareFloor((VideoChat)lhs, (VideoChat) rhs);
            }
        };
    }

    @Override
    public void onSetRequested() {
        // This runs when the password dialog asks for a new password to be set. An open payment
        // dialog is closed first.
        if (payDialog!=null&&payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    /**
     * Loads the anchor's salary totals for the room passed as "chat_room_info". loadAnchorSalary
     * starts it.
     */
    static class AnchorSalaryLoader extends HTTPDataLoader<AnchorSalary, LiveRoomPresenter> {
        public AnchorSalaryLoader(Context context, LiveRoomPresenter presenter) {
            super(context, presenter);
        }

        public AnchorSalary fetchSalary() throws ConnectException, HttpException, HttpRequestStatusException {
            String roomId = getBundleArgs().getString("chat_room_info");
            return ProcessorFactory.getProcessor(LiveService.class).getAnchorSalary(roomId);
        }

        @Override
        public AnchorSalary doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchSalary();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<AnchorSalary>> loader,EntityWrapper<AnchorSalary> data) {
            super.onLoadFinished(loader, data);
            // The presenter can be gone by the time the load finishes, so the callback is skipped
            // in that case.
            if (getPresenter() != null) {
                getPresenter().onSalaryLoaded(loader, data);
            }
        }
    }

    private void onSalaryLoaded(Loader<EntityWrapper<AnchorSalary>> loader, EntityWrapper<AnchorSalary> data) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        // When the entity is null, the view gets count "1" and money "0" instead of the server
        // figures.
        AnchorSalary salary = data.getEntity();
        if (salary != null) {
            LogUtil2.log("zack", "anchorSalary=" + salary.toString());
            LogUtil2.log("zack", "count=" + salary.count + "money=" + salary.money);
        }
        String count;
        if (salary != null) {
            count = String.valueOf(salary.count);
        } else {
            count = String.valueOf(1);
        }
        String money;
        if (salary != null) {
            // The money value goes through its string form and then a long before MoneyUtil
            // formats it.
            money = MoneyUtil.formatMoney(Long.parseLong(String.valueOf(salary.money)));
        } else {
            money = String.valueOf(0);
        }
        getView().onPairReceived(count, money);
    }

    private void dismissPayDialog() {
        // The typed password is cleared even if the dialog is already hidden, so it never carries
        // over to the next showing.
        if (payDialog!=null){
            payDialog.clearPassword();
        }
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    /**
     * Builds the signed parameter string for a gift order.
     */
    private String buildGiftSign(String total, String num, String tokenStr, String sendType, String otherId) {
        // The fields are joined in a fixed order and the whole string is hashed. For example:
        // userId=U&sendType=6&count=1&total=P&otherId=A&key=K. The server side must use the same
        // order.
        StringBuffer sb = new StringBuffer();
        sb.append("userId=");
        sb.append(LoochaCookie.getLoochaUserId());
        sb.append("&sendType=");
        sb.append(sendType);
        sb.append("&count=");
        sb.append(num);
        sb.append("&total=");
        sb.append(total);
        sb.append("&otherId=");
        sb.append(otherId);
        sb.append("&key=");
        sb.append(tokenStr);
        return PasswordHasher.hash(sb.toString());
    }

    private void sendGiftWithPreOrder(long id,String pwd, String prefix) {
        // Nothing is sent without a selected gift or with an order id of zero or less. On the
        // token path, onSendGift passes the current time as the id.
        if (selectedGift!=null&&id>0) {
            VideoChat chat = new VideoChat();
            chat.giftId = selectedGift.id;
            chat.giftName = selectedGift.name;
            // A send is always one unit of the selected gift at its listed price, with sendType
            // "6".
            chat.num = String.valueOf(1);
            chat.total = selectedGift.price;
            chat.sendType = String.valueOf(6);
            chat.preOrderId = String.valueOf(id);

            Bundle args = new Bundle();
            // The pwd argument (the saved token or a hashed password) is the key in the signature,
            // and the anchor is the recipient. The order id is not part of the signature.
            String sign = buildGiftSign(chat.total, "1", pwd, chat.sendType, anchorUserId);
            chat.sign = sign;
            chat.type = prefix;
            args.putString("room_id", roomId);
            args.putSerializable("cache_element", chat);
            // This count is released in onGiftSent. isLoadingBusy refuses new sends while more
            // than 10 are in flight.
            incrementLoading();
            // A loader id taken from the clock gives each send its own loader, so a second send
            // does not cancel one still in flight.
            restartLoader((int) System.currentTimeMillis(), args, new GiftSendLoader(getContext(), this));
        }
    }

    /**
     * Handles a gift-send result. On status "0" the returned string is stored as the new payment
     * token and the sender's own user info is filled in on the chat. Other known codes drive the
     * payment dialog or show a toast. A non-200 HTTP code shows a network error.
     */
    private void onGiftSent(Loader<EntityWrapper<String>> loader,EntityWrapper<String> data, VideoChat chat) {
        destroyLoader(loader.getId());
        // payDialog is never null here: both send paths go through showPayDialog before a
        // GiftSendLoader starts.
        payDialog.hideLoading();
        decrementLoading();
        if (data.getHttpCode() == 200) {
            String code = data.getStatusCode();
            if (TextUtils.equals("0", code)) {
                // The returned token replaces the saved one only when token saving is on and the
                // string is non-empty (see saveCookie).
                saveCookie(data.getEntity());
                EventDispatcher.dispatch(9, new Object[0]);
                User loginInfo = LoochaCookie.getLoginUser();
                chat.user = new UserInfo();
                chat.user.id = loginInfo.getId();
                chat.user.name = loginInfo.name;
                chat.user.avatar = loginInfo.avatar;
                chat.sendNum = "1";
                List<VideoChat> chats = new ArrayList<VideoChat>();
                chats.add(chat);
            } else if(TextUtils.equals(String.valueOf(84010),code)) {
                /** The gift could not be sent; it may be retried. */
            } else if (TextUtils.equals(String.valueOf(84008), code)) {
                BaseServerResponse baseServerResponse = data.getServerResponse();
                String strTips = null;
                // The tip text comes from ServerResponsePay when the server response has that
                // type; otherwise showTip gets null.
                if (baseServerResponse != null && baseServerResponse instanceof ServerResponsePay) {
                    ServerResponsePay serverResponsePay = (ServerResponsePay) baseServerResponse;
                    strTips = serverResponsePay.response;
                }
                payDialog.showTip(strTips);
            } else if (TextUtils.equals(String.valueOf(84012), code)) {
                // Clearing the saved token makes the next onSendGift take the pre-order and
                // password path.
                clearLoginCookie();
                payDialog.showPwdInput();
            } else if (TextUtils.equals(String.valueOf(84009), code)) {
                // The current wallet balance is read from the cached student info, not from the
                // response.
                payDialog.showBalanceLow(CampusSettings.getSelfStudent().realtimeInfo.money.longValue());
            }else if (TextUtils.equals(String.valueOf(93016), code)){
                ToastUtil.show(getContext(), R.string.str_err_gift_not_exist, 0, 1);
            }else if(TextUtils.equals(String.valueOf(93017),code)){
                ToastUtil.show(getContext(), R.string.str_err_gift_money, 0, 1);
            }else if(!data.handleAlert){
                return;
            }
        } else {
            ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.network_error_try_later, 0, 0);
            payDialog.hideLoading();
        }
    }

    private void enqueueSelfGift(VideoChat chat) {
        // While the queue holds three or fewer entries, every gift is appended. After that, a gift
        // equal to a queued one after the head updates that entry's sendNum instead of adding a
        // row; a match at index 0 is appended.
        if (selfGiftQueue.size()<=3) {
            selfGiftQueue.add(chat);
            return;
        }
        int lastIndex = selfGiftQueue.lastIndexOf(chat);
        if (lastIndex>0) {
            selfGiftQueue.get(lastIndex).sendNum = chat.sendNum;
        } else {
            selfGiftQueue.add(chat);
        }
    }

    private void enqueueOtherGift(VideoChat chat) {
        // Same capping as the self queue, except that a match anywhere, including index 0, only
        // updates that entry's sendNum.
        if (otherGiftQueue.size()<=3) {
            otherGiftQueue.add(chat);
            return;
        }
        int lastIndex = otherGiftQueue.lastIndexOf(chat);
        if (lastIndex>=0) {
            otherGiftQueue.get(lastIndex).sendNum = chat.sendNum;
        } else {
            otherGiftQueue.add(chat);
        }
    }

    private void dispatchGifts(List<VideoChat> chats) {
        // Every chat passed in is queued as another user's gift. The user's own gifts reach
        // selfGiftQueue from onChatFloorLoaded.
        for (VideoChat chat : chats) {
            enqueueOtherGift(chat);
        }
        // A new animation starts only when none is running. Own gifts go first; the rest follow
        // from onGiftHidden.
        if (!showingGift) {
            if (!otherGiftQueue.isEmpty()||!selfGiftQueue.isEmpty()) {
                showingGift = true;
                if (selfGiftQueue.isEmpty()) {
                    if (!otherGiftQueue.isEmpty()) {
                        getView().showGiftAnimation(otherGiftQueue.get(0));
                        otherGiftQueue.remove(0);
                    } else {
                        showingGift = false;
                    }
                } else {
                    getView().showGiftAnimation(selfGiftQueue.get(0));
                    selfGiftQueue.remove(0);
                }
            }
        }
    }

    /**
     * Called when an animation ends; shows the next gift, alternating queues. Example with
     * preferSelfQueue true, self [A,B] and others [X,Y]: A (preference flips to others), X (back
     * to self), B, Y. When a preferred queue is empty, the other one is used.
     */
    @Override
    public void onGiftHidden() {
        // With both queues empty, showingGift is cleared so that the next dispatchGifts call
        // starts a fresh animation.
        if (otherGiftQueue.isEmpty()&&selfGiftQueue.isEmpty()) {
            showingGift = false;
            if (advanceQueue) {
                advanceQueue = false;
            }
            return;
        }
        if (advanceQueue) {
            advanceQueue = false;
            if (preferSelfQueue) {
                if (!selfGiftQueue.isEmpty()) {
                    preferSelfQueue = false;
                    getView().showGiftAnimation(selfGiftQueue.get(0));
                    selfGiftQueue.remove(0);
                } else if (!otherGiftQueue.isEmpty()) {
                    preferSelfQueue = true;
                    getView().showGiftAnimation(otherGiftQueue.get(0));
                    otherGiftQueue.remove(0);
                } else {
                    showingGift = false;
                }
            } else {
                if (!otherGiftQueue.isEmpty()) {
                    preferSelfQueue = true;
                    getView().showGiftAnimation(otherGiftQueue.get(0));
                    otherGiftQueue.remove(0);
                } else if (!selfGiftQueue.isEmpty()) {
                    preferSelfQueue = false;
                    getView().showGiftAnimation(selfGiftQueue.get(0));
                    selfGiftQueue.remove(0);
                } else {
                    showingGift = false;
                }
            }
        } else {
            if (preferSelfQueue) {
                if (!selfGiftQueue.isEmpty()) {
                    preferSelfQueue = false;
                    getView().showGiftAnimation(selfGiftQueue.get(0));
                    selfGiftQueue.remove(0);
                } else if (!otherGiftQueue.isEmpty()) {
                    preferSelfQueue = true;
                    getView().showGiftAnimation(otherGiftQueue.get(0));
                    otherGiftQueue.remove(0);
                } else {
                    showingGift = false;
                }
            } else {
                if (!otherGiftQueue.isEmpty()) {
                    preferSelfQueue = true;
                    getView().showGiftAnimation(otherGiftQueue.get(0));
                    otherGiftQueue.remove(0);
                } else if (!selfGiftQueue.isEmpty()) {
                    preferSelfQueue = false;
                    getView().showGiftAnimation(selfGiftQueue.get(0));
                    selfGiftQueue.remove(0);
                } else {
                    showingGift = false;
                }
            }
        }
    }

    @Override
    public void onGiftShown() {
        // The flag records that the last animation actually started. onGiftHidden reads it and
        // then clears it.
        advanceQueue = true;
    }

    private void enqueueChats(List<VideoChat> chats) {
        boolean needFlush = false;
        // A pass is started only when the queue was empty before these chats were put.
        if (pendingChats.size()<=0) {

            needFlush = true;
        }
        for (VideoChat chat : chats) {
            try {
                // The queue is unbounded, so put does not wait for space.
                pendingChats.put(chat);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if (needFlush) {
            flushChatQueue();
        }
    }

    /**
     * Handles one poll of the chat floor. On status "0" with a list, it saves the chat cursor,
     * rebuilds allChats and giftChats, queues the user's own gifts, caches viewers, sends every
     * valid chat to the view in floor order, and dispatches other users' gifts. A new non-zero
     * version also updates the online users, counts and room state. Unless the activity is
     * finishing, the next poll is posted 300 ms later; a null result returns before that, so
     * polling waits for the next GIFT_SYNC.
     */
    private void onChatFloorLoaded(Loader<EntityWrapper<VideoChatFloor>> loader, EntityWrapper<VideoChatFloor> data) {
        destroyLoader(loader.getId());
        if (data == null) {
            return;
        }
        if (TextUtils.equals(data.getStatusCode(), "0")) {
            VideoChatFloor floor = data.getEntity();
            if (floor != null && floor.getList() != null) {
                ProcessorFactory.getProcessor(LiveService.class).saveChatCursor(roomId);
                chatList = floor.getList();

                allChats.clear();
                giftChats.clear();
                for (VideoChat chat : chatList) {
                    // Chats without a user are dropped entirely: they are neither shown nor
                    // counted.
                    if (chat==null||chat.user==null) {
                        continue;
                    }
                    if (TextUtils.equals(chat.user.getId(),LoochaCookie.getLoochaUserId())) {
                        if (ConvertUtil.stringToInt(chat.giftId)>0) {
                            enqueueSelfGift(chat);
                        }
                    } else {
                        if (ConvertUtil.stringToInt(chat.giftId)>0) {
                            giftChats.add(chat);
                        }
                    }
                    // Only non-gift chats from users other than the anchor are cached for the
                    // viewer list. A later chat from the same user replaces the earlier one.
                    if(ConvertUtil.stringToInt(chat.giftId)<=0){
                        if (!TextUtils.equals(chat.user.id,anchorUserId)) {
                            userCache.put(chat.user.id, chat);
                        }
                    }
                    allChats.add(chat);
                }
                // The sort runs before queuing, so the view receives each response's chats in
                // ascending floor order.
                Collections.sort(allChats, chatComparator);
                enqueueChats(allChats);
                dispatchGifts(giftChats);
            }
            // versionId is compared by reference, as the server object is taken over as is
            if (floor != null && floor.v != null && floor.v.longValue() != 0L) {
                if (versionId != floor.v) {
                    versionId = floor.v;
                    Integer realOnlineNum = null;
                    if (floor.pNum != null) {
                        realOnlineNum = (ConvertUtil.returnInt(floor.pNum));
                    }
                    // The anchor is taken out of the list before it is shown. When the list is
                    // longer than pNum, the list size is used as the count; for example, pNum "3"
                    // with 5 listed users shows 5.
                    if (floor.users != null && floor.users.size() > 0) {
                        for(int i=0;i<floor.users.size();i++){
                            if(TextUtils.equals(floor.users.get(i).id,anchorUserId)){
                                floor.users.remove(i);
                            }
                        }
                        getView().showOnlineUsers(floor.users);
                        if (floor.pNum != null && floor.users.size() > ConvertUtil.returnInt(floor.pNum)) {
                            realOnlineNum = floor.users.size();
                        }
                        if (realOnlineNum != null) {
                            getView().setOnlineCount(realOnlineNum.intValue());
                        }
                    } else {
                        // With no user list, pNum 0 clears the online display. Any other pNum only
                        // updates the count.
                        if (realOnlineNum != null && realOnlineNum.intValue() == 0) {
                            getView().showOnlineUsers(null);
                            getView().setOnlineCount(0L);
                        } else {
                            if (realOnlineNum != null) {
                                getView().setOnlineCount(realOnlineNum.intValue());
                            }
                        }
                    }

                    // A favor count of zero or less is not pushed, so the last shown value stays.
                    if (floor.favorNum != null&&ConvertUtil.returnInt(floor.favorNum)>0) {
                        getView().setFavorCount(ConvertUtil.returnInt(floor.favorNum));
                    }
                    // The room state is stored for showRecommend, which acts on it and then clears
                    // stateChanged.
                    if (floor.vState != null) {
                        roomState = floor.vState;
                        stateChanged = true;
                    }
                }
            }
        }
        if (getContext() != null && !getContext().isFinishing()) {
            handler.sendEmptyMessageDelayed(GIFT_SYNC, 300);
        }
    }

    /**
     * statusCode is the "type" that was given to RoomStatusLoader, not the status of this
     * response. It sets currentRoom.state, then picks the message. When the room-list request
     * succeeded and at least two rooms came back, recommendations are shown; with fewer rooms only
     * a tip is shown. For example, type "93018" with one room shows the room-full tip.
     */
    private void onRoomStatusResult(Loader<EntityWrapper<Object>> loader,EntityWrapper<Object> data, String statusCode) {
        destroyLoader(loader.getId());
        if (currentRoom!=null) {
            if (TextUtils.equals(statusCode, "93020")) {
                currentRoom.state = 4;
            }else if(TextUtils.equals(statusCode,"93021")){
                currentRoom.state = 16;
            }else if(TextUtils.equals(statusCode,"93018")){
                currentRoom.state = 1;
            }else if(TextUtils.equals(statusCode,"93019")){
                currentRoom.state = 32;
            }
        }

        // Nothing is shown if recommendations are already on screen or the room-list request
        // itself failed. The state mapping above still applies in that case.
        if (getView().isRecommendShowing()||!TextUtils.equals(data.getStatusCode(), "0")) {
            return;
        } else {
            List<VideoRoom> rooms = null;
            if (data.getEntity() != null) {
                // The list request is typed as Object, so the entity is cast to a room list here.
                rooms = (List<VideoRoom>) data.getEntity();
            }

            if(TextUtils.equals(statusCode,"93020")){
                if (rooms!=null&&rooms.size()>=2) {
                    getView().showEndMessage(getContext().getResources().getString(R.string.video_live_end));
                    getView().showRecommendRooms(getContext().getResources().getString(R.string.live_see_other)
                            , getContext().getResources().getString(R.string.live_back_manview), rooms);
                }else{
                    getView().showRoomTip(getContext().getResources().getString(R.string.live_owner_miss_2));
                }
            }else if(TextUtils.equals(statusCode,"93018")){
                if (rooms!=null&&rooms.size()>=2) {
                    getView().showRecommendRooms(getContext().getResources().getString(R.string.live_room_full)
                            , getContext().getResources().getString(com.teltano.loochadroid.R.string.cancel), rooms);
                }else{
                    getView().showRoomTip(getContext().getResources().getString(R.string.live_room_full));
                }
            }else if(TextUtils.equals(statusCode,"93019")){
                if (rooms!=null&&rooms.size()>=2) {
                    getView().showEndMessage(getContext().getResources().getString(R.string.video_live_host_miss));
                    getView().showRecommendRooms(getContext().getResources().getString(R.string.live_see_other)
                            , getContext().getResources().getString(R.string.live_back_manview), rooms);
                }else{
                    getView().showRoomTip(getContext().getResources().getString(R.string.live_owner_miss));
                }
            }
            else if(TextUtils.equals(statusCode,"93021")){
                if (rooms!=null&&rooms.size()>=2) {
                    getView().showRecommendRooms(getContext().getResources().getString(R.string.str_live_order_cancel)
                            , getContext().getResources().getString(R.string.live_back_manview), rooms);
                }else{
                    getView().showRoomTip(getContext().getResources().getString(R.string.str_live_order_cancel));
                }
            } else{
                getView().showRoomTip(getContext().getResources().getString(R.string.live_owner_miss));
            }
        }
    }

    @Override
    public void onSendGift(CacheLiveGift gift) {
        // Users who are not logged in are sent to login, and no gift is selected.
        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
            return;
        }

        if (gift!=null) {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                ToastUtil.show(getContext(), com.teltano.loochadroid.R.string.network_error_try_later, 0, 1);
                return;
            }
            // Sends are refused while more than 10 are in flight.
            if (isLoadingBusy()) {
                return;
            }
            selectedGift = gift;
            long totalMoney = CampusSettings.getSelfStudent().realtimeInfo.money;
            long limitMoney = CampusSettings.getSelfStudent().realtimeInfo.limitMoney;
            long price = ConvertUtil.stringToLong(gift.price);
            // The token path needs a saved token, a positive balance and a positive limit, and the
            // price must fit both. For example, balance 500, limit 200 and price 300 fails the
            // limit check and goes to the pre-order path. A passing send uses the current time as
            // its order id.
            if (!TextUtils.isEmpty(LoochaCookie.getWithoutToken())&&totalMoney>0&&limitMoney>0&&totalMoney>=price&&price<=limitMoney) {
                showPayDialog(false);
                sendGiftWithPreOrder(System.currentTimeMillis(), LoochaCookie.getWithoutToken(), Bonus.USE_NO_PWD_PAY);
            } else {
                Bundle args = new Bundle();
                args.putSerializable("cache_element", gift);
                // The pre-order path fetches an order first. onPreOrderLoaded then shows the
                // payment dialog, and the send happens in onPasswordEntered.
                restartLoader(R.id.id_get_lift_preorderid, args, new PreOrderLoader(getContext(), this));
            }
        }
    }

    /**
     * Creates a wallet pre-order for the gift price. The gift is read from the "cache_element"
     * argument.
     */
    static class PreOrderLoader extends HTTPDataLoader<WalletPreOrder, LiveRoomPresenter> {

        public PreOrderLoader(Context context, LiveRoomPresenter presenter) {
            super(context, presenter);
        }

        public WalletPreOrder fetchPreOrder() throws ConnectException, HttpException, HttpRequestStatusException {
            CacheLiveGift gift = (CacheLiveGift) getBundleArgs().getSerializable("cache_element");
            long amount = ConvertUtil.stringToLong(gift.price);
            return ProcessorFactory.getProcessor(WalletApi.class).createWalletPreOrder(amount);
        }

        @Override
        public WalletPreOrder doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchPreOrder();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<WalletPreOrder>> loader, EntityWrapper<WalletPreOrder> data) {
            super.onLoadFinished(loader, data);
            if (getPresenter() != null) {
                getPresenter().onPreOrderLoaded(loader, data);
            }
        }
    }

    /**
     * Sends one gift chat to the room. giftChat is stored on the loader because the callback needs
     * the same chat object.
     */
    static class GiftSendLoader extends HTTPDataLoader<String,LiveRoomPresenter> {

        VideoChat giftChat;

        public GiftSendLoader(Context context,LiveRoomPresenter presenter){
            super(context,presenter);
        }

        public String sendGiftRequest() throws ConnectException, HttpException, HttpRequestStatusException {
            String roomId = getBundleArgs().getString("room_id");
            // The field is set in the background task before onLoadFinished reads it. That is how
            // onGiftSent receives the chat that was sent.
            giftChat = (VideoChat) getBundleArgs().getSerializable("cache_element");
            return ProcessorFactory.getProcessor(LiveService.class).getChatToken(roomId,giftChat);
        }

        @Override
        public String doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return sendGiftRequest();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<String>> loader, EntityWrapper<String> data) {
            super.onLoadFinished(loader, data);
            if (getPresenter() != null) {
                getPresenter().onGiftSent(loader, data, giftChat);
            }
        }
    }

    /**
     * Polls the chat floor with the room id, anchor id and last version from loadChatRoom's
     * arguments.
     */
    static class ChatFloorLoader extends HTTPDataLoader<VideoChatFloor, LiveRoomPresenter> {
        public ChatFloorLoader(Context context, LiveRoomPresenter presenter) {
            super(context, presenter);
        }
        public VideoChatFloor fetchChatFloor() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle data = getBundleArgs();
            String roomId = data.getString("chat_room_info");
            String userId = data.getString("userId");
            String version = data.getString("versionInfo");
            return ProcessorFactory.getProcessor(LiveService.class).getChatFloor(roomId, version, userId);
        }

        @Override
        public VideoChatFloor doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchChatFloor();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<VideoChatFloor>> loader, EntityWrapper<VideoChatFloor> data) {
            super.onLoadFinished(loader, data);
            // Unlike the salary and pre-order loaders, this callback does not check for a missing
            // presenter.
            getPresenter().onChatFloorLoaded(loader, data);
        }
    }

    /**
     * Marks the given anchor as followed by passing state "1". followAnchor starts it.
     */
    static class AttentionLoader extends HTTPDataLoader<Void, LiveRoomPresenter> {

        public AttentionLoader(Context context, LiveRoomPresenter presenter) {
            super(context, presenter);
        }

        public Void attend() throws ConnectException, HttpException, HttpRequestStatusException {
            String userId = getBundleArgs().getString("userId");
            ProcessorFactory.getProcessor(LiveService.class).setAnchorState(userId,"1");
            return null;
        }
        @Override
        public Void doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return attend();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
            super.onLoadFinished(loader, data);
            getPresenter().onAttentionResult(loader, data);
        }
    }

    /**
     * Loads full room info for "room_id". startPlayback and loadRoomInfo start it.
     */
    static class RoomInfoLoader extends HTTPDataLoader<VideoRoom, LiveRoomPresenter> {

        public RoomInfoLoader(Context context, LiveRoomPresenter presenter) {
            super(context, presenter);
        }

        public VideoRoom fetchRoomInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            String roomId = getBundleArgs().getString("room_id");
            return ProcessorFactory.getProcessor(LiveService.class).getRoom(roomId);
        }

        @Override
        public VideoRoom doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchRoomInfo();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<VideoRoom>> loader, EntityWrapper<VideoRoom> data) {
            super.onLoadFinished(loader, data);
            getPresenter().onRoomInfoLoaded(loader, data);
        }
    }

    /**
     * Requests the room list used for recommendations. The "type" argument does not change the
     * request and is only passed through to onRoomStatusResult.
     */
    static class RoomStatusLoader extends HTTPDataLoader<Object, LiveRoomPresenter> {
        String requestType;

        public RoomStatusLoader(Context context, LiveRoomPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            // The type is captured here so onLoadFinished can pass it on with the result.
            requestType = getBundleArgs().getString("type");
            return ProcessorFactory.getProcessor(LiveService.class).getRoomList();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> data) {
            super.onLoadFinished(loader, data);
            getPresenter().onRoomStatusResult(loader, data, requestType);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    private void onAttentionResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        // On a failure already alerted by the HTTP layer, no extra toast is shown.
        destroyLoader(loader.getId());
        if (TextUtils.equals(data.getStatusCode(), "0")) {
            getView().onFollowed();
            ToastUtil.show(getContext(), R.string.top_ten_has_attention,  0);
            Intent intent = new Intent();
            intent.setAction(BroadcastActions.ACTION_ATTENTION);
            // This is a global broadcast, so refreshReceiver here and other registered screens
            // hide their follow buttons.
            getContext().sendBroadcast(intent);
        } else if(!data.handleAlert) {
            ToastUtil.show(getContext(), R.string.str_store_operation_fail,  0);
        }
        attentionPending = true;
    }

    private void loadRoomInfo() {
        // Only logged-in users trigger a load. The login broadcast calls this again once the user
        // has logged in.
        if (LoochaCookie.isLoginPass()) {
            Bundle args = new Bundle();
            args.putString("room_id", String.valueOf(roomId));
            restartLoader(R.id.id_desc, args, new RoomInfoLoader(getContext(), this));
        }
    }

    public void startPlayback() {
        // With a history url in the intent, loadDescOnStart is false and nothing here runs: no
        // room load, no receiver and no gift loading.
        if (loadDescOnStart) {
            if (initialRoom!=null) {
                applyRoomInfo(initialRoom);
            }else{
                Bundle args = new Bundle();
                args.putString("room_id", String.valueOf(roomId));
                restartLoader(R.id.id_desc, args, new RoomInfoLoader(getContext(), this));
            }
            IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_LIVE_CHAT);
            filter.addAction(BroadcastActions.ACTION_LIVE_CHAT_QUERY);
            // This receiver is registered with the local broadcast manager, and onDestroy
            // unregisters it the same way.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(giftReceiver, filter);

            int resource_id = R.id.id_load_local_drawable;
            restartLoader(resource_id, null, giftLoaderCallbacks);
            // Gift drawables are loaded after a random 0 to 2 second delay.
            handler.sendEmptyMessageDelayed(GIFTS_LOAD,randomDelay());
        }
    }

    public void leaveRoom() {
        dismissPayDialog();
        getContext().finish();
    }

    private void checkNetworkBeforeJoin() {
        // On cellular, playback starts only when the user presses OK, and cancel leaves the room.
        // Otherwise playback starts at once. The dialog is built once and reused.
        if ((!trafficWarned) && currentNetworkType().equals(NetworkType.MOBILE)) {
            if (trafficDialog == null) {
                trafficDialog = new CustomDialog.Builder(getContext())
                        .setTitle(com.teltano.loochadroid.R.string.alert_title)
                        .setContentText(R.string.live_traffic_remind_dialog)
                        .setPositiveButton(com.teltano.loochashareutil.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startPlayback();
                            }
                        }).setNegativeButton(com.teltano.loochadroid.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                leaveRoom();
                            }
                        }).create();
            }
            trafficDialog.setCancelable(false);
            trafficDialog.setCanceledOnTouchOutside(false);
            trafficDialog.show();
            trafficWarned = true;
        } else {
            startPlayback();
        }
    }

    private void warnMobileData() {
        // Used after playback has started, from the connectivity receiver. Here OK only closes the
        // dialog, and cancel leaves the room.
        if (currentNetworkType().equals(NetworkType.MOBILE)
                && (!trafficWarned)) {
            if (trafficDialogNoCancel == null) {
                trafficDialogNoCancel = new CustomDialog.Builder(getContext())
                        .setTitle(com.teltano.loochadroid.R.string.alert_title)
                        .setContentText(R.string.live_traffic_remind_dialog_3)
                        .setPositiveButton(com.teltano.loochashareutil.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(com.teltano.loochadroid.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                leaveRoom();
                            }
                        }).create();
            }
            trafficDialogNoCancel.setCancelable(false);
            trafficDialogNoCancel.setCanceledOnTouchOutside(false);
            trafficDialogNoCancel.show();
            trafficWarned = true;
        }
    }

    private NetworkType currentNetworkType() {
        NetworkType retType = NetworkType.NO_NET;
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected. No active network, or a type not
        // listed, gives NO_NET.
        if (info != null && info.isConnectedOrConnecting()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    retType = NetworkType.MOBILE;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_ETHERNET:
                    retType = NetworkType.WIFI;
                    break;
                default:
                    break;
            }
        }
        return retType;
    }

    private long randomDelay() {
        // Returns from 0 up to, but not including, 2000 ms. It spreads the first chat sync and the
        // gift load over time.
        return (long) (2000 * Math.random());
    }

    public void onRoomInfoLoaded(Loader<EntityWrapper<VideoRoom>> loader, EntityWrapper<VideoRoom> data) {
        destroyLoader(loader.getId());
        VideoRoom room = data.getEntity();
        // On a non-zero status the server's code becomes the RoomStatusLoader type.
        // onRoomStatusResult can then map it to a room state and a message.
        if (TextUtils.equals(data.getStatusCode(), "0")) {
            applyRoomInfo(room);
        }else{
            Bundle args = new Bundle();
            args.putString("type", data.getStatusCode());
            int resource_id = R.id.id_recommend;
            LoaderManager.LoaderCallbacks<EntityWrapper<Object>> itemLoaderCallbacks = new RoomStatusLoader(getContext(), this);
            restartLoader(resource_id, args, itemLoaderCallbacks);
        }
    }

    @Override
    public void onViewClicked(View view) {
        // Opens recharge and closes the payment dialog, so the user comes back to a fresh dialog.
        if (view.getId() == R.id.id_go_to_charge) {
            Intent intent = new Intent(getContext(), ActSelectRechargeType.class);
            CampusActivityManager.startActivity(getContext(), intent);
            dismissPayDialog();
        }
    }

    private void onPreOrderLoaded(Loader<EntityWrapper<WalletPreOrder>> loader,EntityWrapper<WalletPreOrder> data) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        // When the entity is missing, the pre-order is taken from a ServerResponsePay response if
        // there is one. If both are missing, the last pre-order is kept, and the dialog still
        // opens.
        WalletPreOrder preOrder = data.getEntity();
        if (preOrder == null) {
            BaseServerResponse baseServerResponse = data.getServerResponse();
            if (baseServerResponse != null && baseServerResponse instanceof ServerResponsePay) {
                ServerResponsePay serverResponsePay = (ServerResponsePay) baseServerResponse;
                preOrder = serverResponsePay.preorder;
            }
        }
        if (preOrder != null) {
            this.preOrder = preOrder;
        }
        // Here true is passed as showPay's last argument; the token path in onSendGift passes
        // false.
        showPayDialog(true);
    }

    private void showPayDialog(boolean noPwd) {
        // The dialog is created once and reused. The presenter receives both its password input
        // and its dismiss event.
        if (payDialog == null) {
            payDialog = new PaymentDialog(getContext(), 1);
            payDialog.setPwdCallback(this);
            payDialog.setOnDismissListener(this);
            payDialog.setShowRecharge(true);
        }
        // The dialog shows the pre-order's money next to the gift's price.
        payDialog.showPay(preOrder.money, ConvertUtil.stringToLong(selectedGift.price), true, noPwd);
    }

    public void playVideoUri(String uri) {}

    public void showHistoryUrl(String url) {}

    @Override
    public void followAnchor() {
        if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
            return;
        }
        // A second tap while a follow request is in flight is ignored.
        if (attentionPending) {
            attentionPending = false;
            Bundle args = new Bundle();
            args.putString("userId", anchorUserId);
            restartLoader(com.teltano.loochadroid.circle.R.id.id_attention, args, new AttentionLoader(getContext(), this));
        }
    }
    /**
     * Stores the room and, until showRecommend sets roomLoaded, copies the anchor and share fields
     * into the presenter and the view, then plays by state. State 16 closes the screen, state 4
     * goes to showHistoryUrl, state 2 plays the first usable video file, and other states send
     * room.url to the view. Each populating call schedules a chat sync, which starts the polling
     * loop. A null room, or state 4 once roomLoaded is set, opens recommendations with type
     * "93020".
     */
    private void applyRoomInfo(VideoRoom room) {
        currentRoom = room;
        if (room != null && !roomLoaded) {
            onlineNumber = room.pNum;
            anchorUserId = room.user.id;
            anchorAvatar = room.user.avatar;
            anchorName = room.user.name;
            messageId = String.valueOf(room.messageId);
            qrCode = room.qrcode;
            // For states 2, 4 and 8 the displayed name is a fixed label instead of the anchor's
            // name.
            switch (room.state) {
                case 2:
                    anchorName = getContext().getResources().getString(R.string.str_campus_orderlive_vide);
                    break;
                case 4:
                case 8:
                    anchorName = getContext().getResources().getString(R.string.str_campus_live_replay);
                    break;
                default:
                    break;
            }
            getView().updateLiveInfo(anchorAvatar, anchorName, onlineNumber, room.getCoverPath());
            getView().bindRoom(room);
            // The follow button stays hidden when the anchor is the current user or the room is
            // already favored.
            if (TextUtils.equals(anchorUserId,LoochaCookie.getLoochaUserId())||room.favorState.intValue()==1) {
                getView().setAttentionVisible(false);
            } else {
                getView().setAttentionVisible(true);
            }

            // This check runs after the view has been bound, so the room shows briefly before the
            // toast and the exit.
            if(16==room.state.intValue()){
                ToastUtil.show(getContext(), R.string.str_live_order_cancel_title, 0);
                getContext().finish();
                return;
            }
            if (room.state.intValue() == 4) {
                showHistoryUrl(room.historyUrl);
            } else if(room.state.intValue() == 2){
                if (room.content != null) {
                    for (MContent content : room.content) {
                        // Only content of type 7 whose SyncFile has type 5 is played. A local file
                        // is used when present; otherwise uri, then sub_uri. The first entry that
                        // yields a url is played.
                        if (ConvertUtil.stringToInt(content.getType()) == 7) {
                            SyncFile syncFile = JsonUtil.getObject(content.getObject_data(), SyncFile.class);
                            if (syncFile != null &&
                                    ConvertUtil.stringToInt(syncFile.type) == 5) {
                                String uri = null;
                                if (!FileUtils.isLocalFile(syncFile.local_uri)) {
                                    if (!TextUtils.isEmpty(syncFile.uri)) {
                                        uri = syncFile.uri;
                                    } else if (!TextUtils.isEmpty(syncFile.sub_uri)) {
                                        uri = syncFile.sub_uri;
                                    }
                                } else {
                                    uri = syncFile.local_uri;
                                }
                                if (!TextUtils.isEmpty(uri)) {
                                    playVideoUri(uri);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else{
                if (!TextUtils.isEmpty(room.url)) {
                    getView().onTextReceived(room.url);
                }
            }
            // The first poll comes after a random 0 to 2 second delay. After that,
            // onChatFloorLoaded keeps the loop going.
            handler.sendEmptyMessageDelayed(GIFT_SYNC, randomDelay());
            return;
        }
        if(room==null||room.state.intValue()==4){
            Bundle args = new Bundle();
            args.putString("type","93020");
            int resource_id = R.id.id_recommend;
            LoaderManager.LoaderCallbacks<EntityWrapper<Object>> itemLoaderCallbacks = new RoomStatusLoader(getContext(),this);
            restartLoader(resource_id, args, itemLoaderCallbacks);
        }
    }

    public void loadChatRoom() {
        // With no room id or no network the poll is skipped and nothing is rescheduled. The loop
        // resumes when the connectivity receiver sends GIFT_SYNC.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("chat_room_info", roomId);
        args.putString("userId", anchorUserId);
        args.putString("versionInfo", String.valueOf(versionId));
        // Reusing one loader id means a new poll replaces one still in flight.
        restartLoader(R.id.id_live_chat, args, new ChatFloorLoader(getContext(), this));
    }

    @Override
    public void retryPlay() {

    }

    @Override
    public void startPlay() {}

    @Override
    public void onPlayComplete() {}

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    @Override
    protected void onViewAttached() {}

    /** Logins and connectivity changes are handled by userReceiver, registered in initUIData. */
    @Override
    protected void onNetworkChanged() {}

    @Override
    public void pausePlayer() {
        // The view's player is cast to the media player type; a null player means nothing to
        // pause.
        PLMediaPlayer player = (PLMediaPlayer) getView().getPlayer();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public int getSeekPosition() {
        return 0;
    }

    @Override
    public void showRecommend(boolean needQuery) {
        // An explicit query asks with type "93019" when the stored state is 32, and with "93020"
        // for any other state.
        if (needQuery) {
            if (roomState != 32) {
                Bundle args = new Bundle();
                args.putString("type", "93020");
                int resource_id = R.id.id_recommend;
                LoaderManager.LoaderCallbacks<EntityWrapper<Object>> itemLoaderCallbacks = new RoomStatusLoader(getContext(),this);
                restartLoader(resource_id, args, itemLoaderCallbacks);
                return;
            }
            Bundle args = new Bundle();
            args.putString("type", "93019");
            int resource_id = R.id.id_recommend;
            LoaderManager.LoaderCallbacks<EntityWrapper<Object>> itemLoaderCallbacks = new RoomStatusLoader(getContext(),this);
            restartLoader(resource_id, args, itemLoaderCallbacks);
        }else{
            long currentTime = System.currentTimeMillis();
            LogUtil2.log("zd","preVstate: "+roomState+",stateChangeFlag:"+stateChanged);
            // State 4 with a change pending queries at once. Other changes are acted on only after
            // more than 180000 ms since stateChangeTime. For example, a first call at t=0 sets the
            // time, and a call at t=200000 with state 32 pending queries "93019".
            if (roomState==4&&stateChanged) {
                Bundle args = new Bundle();
                args.putString("type", "93020");
                int resource_id = R.id.id_recommend;
                LoaderManager.LoaderCallbacks<EntityWrapper<Object>> itemLoaderCallbacks = new RoomStatusLoader(getContext(),this);
                restartLoader(resource_id, args, itemLoaderCallbacks);
                stateChanged = false;
            }else if(stateChangeTime!=0&&currentTime-stateChangeTime>180000&&stateChanged){
                // From here on, applyRoomInfo stops repopulating from later room loads.
                roomLoaded = true;
                if(roomState==4){
                    Bundle args = new Bundle();
                    args.putString("type", "93020");
                    int resource_id = R.id.id_recommend;
                    LoaderManager.LoaderCallbacks<EntityWrapper<Object>> itemLoaderCallbacks = new RoomStatusLoader(getContext(),this);
                    restartLoader(resource_id, args, itemLoaderCallbacks);
                }else if(roomState==32){
                    Bundle args = new Bundle();
                    args.putString("type", "93019");
                    int resource_id = R.id.id_recommend;
                    LoaderManager.LoaderCallbacks<EntityWrapper<Object>> itemLoaderCallbacks = new RoomStatusLoader(getContext(),this);
                    restartLoader(resource_id, args, itemLoaderCallbacks);
                }
                stateChanged = false;
                stateChangeTime = currentTime;
            }
            // The first call only starts the timer, so the delayed branch cannot fire before a
            // second call.
            if (stateChangeTime==0) {
                stateChangeTime = currentTime;
            }
        }
    }
    @Override
    public void pauseClock() {
        clock.pauseClock();
    }

    @Override
    public void resumeClock() {
        clock.resumeClock();
    }

    @Override
    public void loadAnchorSalary() {
        Bundle args = new Bundle();
        args.putString("chat_room_info", roomId);
        restartLoader(R.id.id_live_end, args, new AnchorSalaryLoader(getContext(), this));
    }

    /**
     * Tracks elapsed playback time as now minus startTime. Resuming moves startTime forward by the
     * time spent paused, so pauses do not count: started at 1000, paused at 5000 and resumed at
     * 8000 gives startTime 4000 and an elapsed time of 4000 at resume.
     */
    protected class PlaybackClock {
        long startTime = 0;
        long pausedAt = 0;
        long totalPaused = 0;
        boolean isPaused = false;
        boolean started=false;

        boolean forced=false;
        long offset=0;

        /**
         * syncClock accepts an outside position only within this many milliseconds of local
         * elapsed time.
         */
        int tolerance=5000;

        public PlaybackClock() {
        }

        public void reset() {
            startTime = System.currentTimeMillis();
            pausedAt = 0;
            totalPaused = 0;
            isPaused = false;
            forced = false;
            offset = 0;
        }

        /**
         * When forced, startTime is shifted so that elapsed time equals newOffset; for example,
         * elapsed 10000 and newOffset 12000 moves startTime back by 2000. When not forced, the
         * value is only stored in offset.
         */
        public void adjustOffset(long newOffset) {
            if (forced) {
                long now =  System.currentTimeMillis()-startTime;
                if (now>=newOffset) {
                    startTime=startTime+(now-newOffset);
                } else {
                    startTime=startTime-(newOffset-now);
                }
            } else {
                offset=newOffset;
            }
        }

        public void setForced(boolean forced) {
            this.forced = forced;
        }

        public long syncClock(long newOffset) {
            long offset = System.currentTimeMillis()-startTime;
            // Positions more than 5000 ms away are ignored and the local elapsed time is returned.
            // For example, with local 10000, a position of 13000 is applied but 16000 is not.
            if (newOffset>offset+tolerance||newOffset<offset-tolerance) {
                return offset;
            } else {
                adjustOffset(newOffset);
                return newOffset;
            }
        }

        public void startClock() {
            startTime = System.currentTimeMillis();
            started = true;
        }

        public void resumeClock() {
            // Only a pause after startClock counts. pausedAt is reused to hold the paused duration
            // before it is added to startTime.
            if (pausedAt > 0&&started) {
                pausedAt = System.currentTimeMillis()-pausedAt;
                startTime+=pausedAt;
                offset = 0;
                pausedAt = 0;
                isPaused = false;
            }
        }

        public void pauseClock() {
            if (started) {
                pausedAt = System.currentTimeMillis();
                isPaused = true;
            }
        }
    }


    /**
     * Cleared when the launch intent carries a history url; startPlayback then does nothing.
     */
    private boolean loadDescOnStart = true;
    @Override
    public void initUIData() {
        super.initUIData();
        Intent params = getContext().getIntent();
        if (params != null) {
            roomId = params.getStringExtra("room_id");
            anchorUserId = params.getStringExtra("userId");
            anchorAvatar = params.getStringExtra("avatar");
            anchorName = params.getStringExtra("name");
            onlineNumber = params.getIntExtra("online_number", 0);
            coverPath = params.getStringExtra("cover_path");
            // The view first shows what the intent carried, until a room load replaces it.
            getView().updateLiveInfo(anchorAvatar, anchorName, onlineNumber,coverPath);
            initialRoom = (VideoRoom) params.getSerializableExtra("cacheContent");
            String historyUrl = params.getStringExtra("intent_url");
            if (!TextUtils.isEmpty(historyUrl)) {
                loadDescOnStart = false;
                getView().onTextReceived(historyUrl);
            }
        }
        // The placeholder self avatar appears only for a logged-in viewer in someone else's room.
        // Everyone else gets a hidden follow button.
        if (LoochaCookie.isLoginPass() && (!TextUtils.isEmpty(anchorUserId)) && (!TextUtils.equals(anchorUserId, LoochaCookie.getLoochaUserId()))) {
            showSelfAvatar();
        } else {
            getView().setAttentionVisible(false);
        }
        // This may start playback right away or wait for the cellular dialog, before any receiver
        // is registered.
        checkNetworkBeforeJoin();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(BroadcastActions.ACTION_LOGIN);
        getContext().registerReceiver(userReceiver, filter);
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction(BroadcastActions.ACTION_ATTENTION);
        getContext().registerReceiver(refreshReceiver, refreshFilter);

        TelephonyManager telephonyManager = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The listener holds the presenter only weakly, so this registration with the telephony
        // service does not keep the presenter alive.
        telephonyManager.listen(new CallStateListener(this),PhoneStateListener.LISTEN_CALL_STATE);

        userCache = new LruCache<String, VideoChat>(10);
    }

    public boolean isLoadingBusy() {
        synchronized (this) {
            // More than 10 sends in flight counts as busy; for example, 11 blocks and 10 does not.
            if (loadingCount>10) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Cleared after the first non-login broadcast that userReceiver handles.
     */
    private boolean firstNetworkEvent = true;
    static class CallStateListener extends PhoneStateListener {

        private WeakReference<LiveRoomPresenter> hostRef;
        public CallStateListener(LiveRoomPresenter presenter) {
            hostRef = new WeakReference<LiveRoomPresenter>(presenter);
        }
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            LogUtil2.log("zd","phoneState:"+state);
            LiveRoomPresenter presenter = hostRef.get();
            if (presenter!=null) {
                switch (state) {
                    // Only ringing is handled, and only a running player is paused. Nothing
                    // resumes playback after the call.
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (!presenter.getView().isPaused()) {
                            presenter.pausePlayer();
                        }
                        break;
                }
            }
        }
    }
    protected void saveCookie(String cookie) {
        // A new token is kept only when token saving is enabled and the server returned a
        // non-empty string.
        if (LoochaCookie.isTokenSaved()&& !TextUtils.isEmpty(cookie)) {
            LoochaCookie.setWithoutToken(cookie);
        }
    }
    protected void clearLoginCookie() {
        // A null token makes the onSendGift check fail, so the next send goes through a pre-order
        // and the password.
        LoochaCookie.setWithoutToken(null);
    }

    BroadcastReceiver giftReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, BroadcastActions.ACTION_LIVE_CHAT)) {
                VideoChat chat = (VideoChat) intent.getSerializableExtra("content");
                new ArrayList<VideoChat>().add(chat);
            } else if(TextUtils.equals(action, BroadcastActions.ACTION_LIVE_CHAT_QUERY)){
                intent.getBooleanExtra("need_query", false);
                return;
            }
        }
    };

    private LoaderManager.LoaderCallbacks<Cursor> giftLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // No projection or selection is set, so every gift row under the URI is loaded.
            CursorLoader loader = new CursorLoader(getContext());
            loader.setUri(ProviderUris.URI_LIVE_GIFT);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLocalGiftsLoaded(loader,(Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };
    void onLocalGiftsLoaded(Loader<Cursor> loader, Cursor data) {
        HashMap<String, Drawable> dicDrawable = new HashMap<String, Drawable>();
        HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
        List<CacheLiveGift> gifts = new ArrayList<CacheLiveGift>();
        CacheLiveGift kissGift = null;
        Cursor cursor = data;
        // A failure while reading keeps the gifts read so far. A null or empty cursor still
        // reaches the view as an empty list with no kiss gift.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                CacheLiveGift gift = null;
                do {
                    gift = new CacheLiveGift();
                    gift.fromCursor(cursor);
                    // Only gifts with a bitmap get a drawable for text spans and a saved bitmap,
                    // keyed by gift id.
                    if (gift.bitmap != null) {
                        dicDrawable.put(gift.id, new BitmapDrawable(gift.bitmap));
                        bitmaps.put(gift.id, gift.bitmap);
                    }
                    // The gift whose id matches KISS_GIFT_ID is passed to the view separately,
                    // besides being in the full list.
                    if (TextUtils.equals(gift.id, VideoGift.KISS_GIFT_ID)) {
                        kissGift = gift;
                    }
                    gifts.add(gift);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BitmapSaver.saveBitmaps(bitmaps);
        TextSpanUtil.setDrawables(dicDrawable);
        getView().setGifts(gifts,kissGift);
    }


    public void incrementLoading() {
        synchronized (this) {
            loadingCount++;
        }

    }

    public void decrementLoading() {
        synchronized (this) {
            loadingCount--;
        }
    }

    /**
     * The share dialog is built from initialRoom, or from the loaded room fields when the launch
     * intent passed no room.
     * The flag picks the target when the dialog is clicked. A null flag uses the default share.
     */
    @Override
    public void share(String flag) {
        shareDialog = ShareDialogFactory.createLiveRoomDialog(getContext(), initialRoom != null ? String.valueOf(initialRoom.id) : roomId, initialRoom != null ? initialRoom.qrcode : qrCode, 4095, new ShareCallback() {
            @Override
            public void onResult(String shareType, Object content) {
            }

            @Override
            public void onResult(String shareType, int errorCode) {
            }
        });
        // The dialog is kept in a field because onActivityResult needs its platform helper after
        // the dialog has closed.
        shareDialog.setShowTitle(false);
        shareDialog.setMessageId(initialRoom != null ? String.valueOf(initialRoom.messageId) : messageId);
        shareDialog.setShowCancel(false);
        shareDialog.setFinishListener(new ShareClickListener() {
            @Override
            public void onFinish() {
                if(flag == null){
                    // A null flag goes to shareToFriends and is passed along as null.
                    shareDialog.shareToFriends(flag);
                }else {

                    if (flag.equals("Myspace")) {
                        shareDialog.shareToMySpace(flag);
                    } else if (flag.equals("group")) {
                        shareDialog.shareToGroups(flag);
                    } else if (flag.equals("WeiChatSession")) {
                        shareDialog.shareToWechatFriend(flag);
                    } else if (flag.equals("WeiChat")) {
                        shareDialog.shareToWechatMoment(flag);
                    } else if (flag.equals("Sina")) {
                        shareDialog.shareToSina(flag);
                    } else if (flag.equals("QQ")) {
                        // QQ sharing reports back through onActivityResult
                        awaitingShareResult = true;
                        shareDialog.shareToQQ(flag);
                    } else if (flag.equals("QqQzone")) {
                        awaitingShareResult = true;
                        shareDialog.shareToQzone(flag);
                    }  else if (flag.equals("WeiChat")) {
                        shareDialog.shareToWechatMoment("WeiChat");
                    }
                }
            }
        });
        shareDialog.setNotifyOnDismiss(true);
        shareDialog.show();
    }

    @Override
    public void showShareDialog() {
        // This dialog uses only the loaded roomId, qrCode and messageId, ignoring initialRoom. It
        // is not stored, and awaitingShareResult is never set for it.
        ShareLiveRoomDialog dialog = ShareDialogFactory.createLiveRoomDialog(getContext(), roomId, qrCode, 4095, new ShareCallback() {
            @Override
            public void onResult(String shareType, int errorCode) {
            }

            @Override
            public void onResult(String shareType, Object content) {
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setShowTitle(false);
        dialog.setMessageId(messageId);
        dialog.setShowCancel(false);
        dialog.show();
    }

    @Override
    public void showUserCard(String userId) {
        // Cards are not shown for the current user or the anchor. The dialog is built once and
        // reused, and showViewerList shares it.
        if (!TextUtils.equals(LoochaCookie.getLoochaUserId(), userId) && !TextUtils.equals(anchorUserId, userId)) {
            if (userCardDialog == null) {
                userCardDialog = new CustomPureDialog.Builder(getContext())
                        .addView(getView().getUserCardView())
                        .build();
                getView().getUserCardView().setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (userCardDialog != null && userCardDialog.isShowing()) {
                            userCardDialog.dismiss();
                        }
                    }
                });
            }
            // The card's presenter is refreshed with the tapped user's id before the dialog is
            // shown.
            getView().getUserCardView().getPresenter().setKeyword(userId);
            getView().getUserCardView().getPresenter().refreshData();
            userCardDialog.show();
        }
    }

    @Override
    public void showViewerList() {
        // Builds the same shared dialog as showUserCard when needed.
        if (userCardDialog == null) {
            userCardDialog = new CustomPureDialog.Builder(getContext())
                    .addView(getView().getUserCardView())
                    .build();
            getView().getUserCardView().setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userCardDialog != null && userCardDialog.isShowing()) {
                        userCardDialog.dismiss();
                    }
                }
            });
        }
        List<VideoChat> users = new ArrayList<VideoChat>();
        // The snapshot is copied once, so each sender is added once.
        Map<String, VideoChat> snapshot = userCache.snapshot();
        // The list holds at most the 10 viewers kept in userCache.
        for (String key : snapshot.keySet()) {
            users.add(snapshot.get(key));
        }
        ((ChatRoomPresenter) getView().getUserCardView().getPresenter()).showChatUsers(users);
        // A null keyword makes the card show the chat-user list just handed over, not a single
        // user.
        getView().getUserCardView().getPresenter().setKeyword(null);
        getView().getUserCardView().getPresenter().refreshData();
        userCardDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result awaited by share is forwarded, and only if the dialog has a platform
        // helper.
        if (awaitingShareResult) {
            awaitingShareResult = false;
            if (shareDialog.getSharePlatformHelper() != null) {
                com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog.getSharePlatformHelper());
            }
        }
    }

    @Override
    public void onDestroy() {
        // The cleanup runs inside try so that any failure still reaches super.onDestroy.
        try{
            showingGift = false;
            otherGiftQueue.clear();
            otherGiftQueue = null;
            selfGiftQueue.clear();
            selfGiftQueue = null;

            userCache.evictAll();
            destroyLoader(R.id.id_live_chat);
            destroyLoader(R.id.id_real_time_info);
            // Pending GIFT_SYNC and GIFTS_LOAD messages are dropped before the handler is set to
            // null, which ends the polling loop.
            handler.removeCallbacksAndMessages(null);
            handler=null;
            if (giftReceiver != null) {
                LocalBroadcastManager.getInstance(getContext())
                        .unregisterReceiver(giftReceiver);
            }

            if (userReceiver != null) {
                getContext().unregisterReceiver(userReceiver);
            }
            if(refreshReceiver != null){
                getContext().unregisterReceiver(refreshReceiver);
            }
            BitmapSaver.clear();
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The current room, which may be null if no room has loaded, is passed to CampusSettings
        // each time the screen pauses.
        CampusSettings.startLiveRoom(currentRoom);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showLiverInfo(VideoRoom room) {
        // The dialog is built once, and a second call while it is showing does nothing.
        if (liverInfoDialog==null) {
            LiverInfoView liverInfoView = new LiverInfoView(getContext());
            liverInfoDialog = new CustomPureDialog.Builder(getContext())
                    .addView(liverInfoView)
                    .build();
            liverInfoDialog.setCanceledOnTouchOutside(true);
        }
        if (liverInfoDialog.isShowing()) {
            return;
        }
        if (liverInfoDialog.getInfoView()!=null) {
            // Each showing runs the info presenter's start and resume before binding the room.
            liverInfoDialog.getInfoView().getPresenter().onStart();
            liverInfoDialog.getInfoView().getPresenter().onResume();
            liverInfoDialog.getInfoView().getPresenter().bindRoom(room);
        }
        liverInfoDialog.show();

    }


    @Override
    public void onPasswordEntered(String password) {
        // The order id comes from the last pre-order. An id of zero or less makes
        // sendGiftWithPreOrder send nothing, but the dialog is still closed.
        long orderId = preOrder.orderId;
        String pwd = PasswordHasher.hash(password);
        String prefix = null;
        // The password is hashed before use. The prefix depends on whether token saving is
        // enabled.
        if (LoochaCookie.isTokenSaved())
            prefix = Bonus.SET_NO_PWD_PAY;
        else
            prefix = Bonus.USE_PWD_PAY;
        sendGiftWithPreOrder(orderId, pwd,  prefix);
        dismissPayDialog();
    }

}
