/*
 * Acts as the presenter for the campus main screen. initUIData registers broadcast receivers and
 * content observers, sets presence and credit sync, and checks the plugin. onResume starts a
 * scheduler that polls the friend-circle unread count and starts the version, user-info and Wi-Fi
 * checks. onPause stops the polling and onDestroy unregisters what initUIData registered. The
 * nested HTTPDataLoader subclasses do network work off the main thread and pass results back
 * through onLoadFinished to the presenter's handle methods, each of which destroys its loader
 * first. Popup menu picks, dialogs and the home-guide promo also route from here to activities and
 * plugins.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSendSMsg;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActActivities;
import com.teltano.loochadroid.campuscloud.appui.ActAddFriend;
import com.teltano.loochadroid.campuscloud.appui.ActESurfing;
import com.teltano.loochadroid.campuscloud.appui.ActMemeMain;
import com.teltano.loochadroid.campuscloud.appui.ActNetworkTest;
import com.teltano.loochadroid.campuscloud.appui.ActQRCodeScanner;
import com.teltano.loochadroid.campuscloud.appui.ActResendSpaceMessageConfirm;
import com.teltano.loochadroid.campuscloud.appui.ActWebView;
import com.teltano.loochadroid.campuscloud.appui.dialog.LayoutDialog;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.CampusGuideProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.FriendCircleProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.JobProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MainPresenterCallbacksC;
import com.teltano.loochadroid.campuscloud.mvp.presenter.UserInfoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WifiStatusPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusMainView;
import com.teltano.loochadroid.campuscloud.task.CheckUpdateTask;
import com.teltano.loochadroid.campuscloud.task.UserInfoLoader;
import com.teltano.loochadroid.campuscloud.task.WifiCheckLoader;
import com.teltano.loochadroid.campuscloud.ui.ActCampusAppInfos;
import com.teltano.loochadroid.campuscloud.ui.ActCampusChatRoomFriendsSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusFeedback;
import com.teltano.loochadroid.campuscloud.ui.ActCampusLoginChest;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPkRuleLink;
import com.teltano.loochadroid.campuscloud.ui.ActCampusUserRanks;
import com.teltano.loochadroid.campuscloud.ui.ActNewGroupCreate;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.appui.ActCampusLiveBegin;
import com.teltano.loochadroid.live.appui.ActCampusLivePre;
import com.teltano.loochadroid.live.appui.ActCampusStartLive;
import com.teltano.loochadroid.live.appui.ActLiveApplyTreaty;
import com.teltano.loochadroid.live.model.server.AnchorInfo;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.campus.ChatMEditMsg;
import com.teltano.loochadroid.model.server.campus.GMEditMsg;
import com.teltano.loochadroid.model.server.campus.GpMember;
import com.teltano.loochadroid.model.server.campus.HomeGuide;
import com.teltano.loochadroid.model.server.campus.PMEditMsg;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.net.ConnectionService;
import com.teltano.loochadroid.net.PushToTalkPresence;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.RequestCreator;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ActionCreditProcessor;
import com.teltano.loochadroid.provider.processor.AdminProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorConstants;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.service.MusicNotificationManager;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.stats.StatsReporter;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.forbid.MessageAdminAction;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.DraftManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.DeviceUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PluginLauncher;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.microvideo.MicroVideoManager;
import com.teltano.mvp.presenter.base.BasePresenter2;
import com.teltano.wifi.processor.WifiProcessor;

import java.io.File;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements the main-screen, Wi-Fi-status and user-info presenter callbacks together, so the
 * loaders created here can deliver their results to whichever of these methods matches the result
 * type.
 */
public class CampusMainPresenter extends BasePresenter2<CampusMainView> implements MainPresenterCallbacksC<CampusMainView>, WifiStatusPresenter<CampusMainView>, UserInfoPresenter<CampusMainView> {
    static final String TAG = CampusMainPresenter.class.getSimpleName();

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes.
     */
    public static long defaultIntervalMillis = 30 * 60 * 1000;

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms. shouldCheckAppVersion uses it as the minimum gap between
     * version checks when no forced update is pending.
     */
    private long appCheckIntervalMillis = 6 * 60 * 60 * 1000;
    /**
     * 10 × 60 × 1000 = 600,000 ms. onResume uses it as the fixed delay between the end of one
     * newCountChecker run and the start of the next.
     */
    private long newCountPollIntervalMillis = 10 * 60 * 1000;
    /**
     * While this dialog is showing, the home-guide dialog and the delayed guide load are both held
     * back. onStop dismisses it.
     */
    private Dialog currentDialog;
    /**
     * Created in onResume and shut down and nulled in onPause, so it exists only while the screen
     * is resumed and each resume gets a fresh single-thread pool.
     */
    private ScheduledExecutorService scheduler;
    private ScheduledFuture pollingTask;
    /**
     * Runs on the scheduler thread rather than the UI thread. It only sets notice type 7 when
     * there are unread friend-circle items and never clears it. When the user is not logged in, or
     * the type is already enabled, it makes no unread-count query at all.
     */
    private Runnable newCountChecker = new Runnable() {
        @Override
        public void run() {
            MessageNoticeManager messageNoticeManager = MessageNoticeManager.getInstance();
            if (LoochaCookie.isLoginPass() && !messageNoticeManager.isAnyEnabled(new int[]{7})) {
                int count = ProcessorFactory.getProcessor(FriendCircleProcessor.class).getUnreadCount();
                LogUtil2.log(TAG, "friend circle new count: ", count);
                if (count > 0) {
                    messageNoticeManager.enableType(7);
                }
            }
        }
    };

    /**
     * Listens for logout, login success and connectivity changes, after initUIData registers it on
     * the application context.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, BroadcastActions.ACTION_LOGIN_SUCCESS)) {
                getView().refreshMessageState();
                getView().onLoginSuccess();
            } else if (TextUtils.equals(action, BroadcastActions.ACTION_LOGOUT)) {
                if (getView() != null) {
                    getView().refreshNetworkState();
                }
            } else if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION) || TextUtils.equals(action, BroadcastActions.ACTION_LOGIN_SUCCESS)) {
                if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (getView() != null) {
                        LoochaCookie.setAppVisible(NetworkUtil.isNetworkAvailable(getContext()));
                        getView().refreshNetworkState();
                    }
                }
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // Uses a loader id different from onResume's id_query_member_from_server, so
                    // the user-info load here and the one from onResume are two separate loaders.
                    loadUserInfo(R.id.id_query_member_from_server_2);
                }
            }
        }
    };

    /**
     * Forwards upload progress to the view. For message-send status, only cached messages flagged
     * for the home screen count: status 0 and status 1 each become a 100 percent update with that
     * status, and any other status is ignored.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, BroadcastActions.ACTION_UPLOAD_PROGRESS)) {
                // Both extras default to 0 when missing, so a broadcast without them reports
                // status 0 at 0 percent.
                int status = intent.getIntExtra("upload_status", 0);
                int percent = intent.getIntExtra("upload_percent", 0);
                getView().updateUploadProgress(status, percent);
            } else if (TextUtils.equals(action, BroadcastActions.ACTION_SEND_MESSAGE_STATUS)) {
                CacheSendSMsg cacheSendSMsg = (CacheSendSMsg) intent.getSerializableExtra("cache_element");
                if (cacheSendSMsg != null && cacheSendSMsg.uploadInfo != null && cacheSendSMsg.uploadInfo.isForHome) {
                    if (cacheSendSMsg.getStatus() == 0) {
                        getView().updateUploadProgress(0, 100);
                    } else if (cacheSendSMsg.getStatus() == 1) {
                        getView().updateUploadProgress(1, 100);
                    }
                }
            }
        }
    };

    /**
     * Every connectivity or supplicant-connection broadcast starts a fresh first-pass campus Wi-Fi
     * check. That check may schedule one delayed retry through handleWifiCheckResult.
     */
    private BroadcastReceiver wifiStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil2.log("networkStatusChangeReceiver", intent.getAction());
            loadWhenWifiConnected(R.id.id_check_wifi);
        }
    };

    /**
     * Holds the last computed plugin access. It starts false, and updatePluginState acts only when
     * a new computation differs from it.
     */
    private boolean telecomPluginEnabled;

    /**
     * Created once, the first time plugin access turns on, and registered on the activity context
     * rather than the application context.
     */
    private BroadcastReceiver plugInReceiver;

    /**
     * The three CustomDialog fields are built lazily on first use and then reused. guideDialog, by
     * contrast, is rebuilt for each home guide that loads.
     */
    private CustomDialog wifiSettingsDialog;
    private CustomDialog wifiSettingsOtherDialog;
    private CustomDialog versionNoSupportDialog;
    private LayoutDialog guideDialog;

    /**
     * A Handler built with no Looper argument is bound to the looper of the thread that creates
     * the presenter. Message 1 is posted from the background runnable in handleHomeGuideLoaded.
     * The same handler also runs delayedWifiCheck and the delayed guide and message-state
     * runnables.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Shows the guide only when no other dialog is up, the guide is not already
                    // showing, the activity is not finishing and a bitmap pair was attached.
                    if ((currentDialog == null || !currentDialog.isShowing()) && !guideDialog.isShowing() && !getContext().isFinishing() && msg.obj != null) {
                        guideDialog.show();
                        View view = guideDialog.getView();
                        LoadableImageView icon = (LoadableImageView) view.findViewById(R.id.id_img_1);
                        LoadableImageView button = (LoadableImageView) view.findViewById(R.id.id_img_2);
                        // The first bitmap is the scaled icon and the second is the scaled button.
                        // The second is null when no usable button image was loaded, and in that
                        // case the button view is hidden.
                        Pair<Bitmap, Bitmap> pair = (Pair<Bitmap, Bitmap>) msg.obj;
                        icon.setImageBitmap(pair.first);
                        if (pair.second == null) {
                            button.setVisibility(View.GONE);
                        } else {
                            button.setImageBitmap(pair.second);
                        }
                        StatisticsAgentUtil.onEvent(getContext(), "E_36_9_1");
                        // Both images share one listener, so tapping either one follows the same
                        // homeGuide action.
                        button.setOnClickListener(activityClickListener);
                        icon.setOnClickListener(activityClickListener);
                        // Prefetching runs after the current guide is on screen, so the next guide
                        // is fetched ahead of a later load.
                        ProcessorFactory.getProcessor(CampusGuideProcessor.class).prefetchHomeGuide();
                    }
                    break;
            }
        }
    };

    /**
     * Dismisses the guide dialog first, then acts on the homeGuide that handleHomeGuideLoaded
     * stored. Type 0 claims the object by id through ObjectInfoLoader, type 1 opens a plugin or
     * URL, and type 2 opens the URL in the in-app web view. Any other type only dismisses the
     * dialog and records the event.
     */
    View.OnClickListener activityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (guideDialog != null && guideDialog.isShowing()) {
                guideDialog.dismiss();
            }
            if (homeGuide.type == 0) {
                Bundle mBundle = new Bundle();
                mBundle.putString("obj_id", String.valueOf(homeGuide.objId));
                // The result goes to handleReceiveResult, which shows a success toast or the
                // server's message.
                restartLoader(R.id.id_receiver_telcom, mBundle, new ObjectInfoLoader(getContext(), CampusMainPresenter.this));
            } else if (homeGuide.type == 1) {
                CampusHelper.openPluginOrUrl(getContext(), homeGuide.android);
            } else if (homeGuide.type == 2) {
                Intent intent = new Intent(getContext(), ActWebView.class);
                intent.putExtra("intent_url", homeGuide.android);
                CampusActivityManager.startActivity(getContext(), intent);
            }
            StatisticsAgentUtil.onEvent(getContext(), "E_36_9_2");
        }
    };

    private RequestCreator iconRequest;
    private RequestCreator buttonRequest;
    private HomeGuide homeGuide;

    /**
     * The scale is two thirds of the display density, capped so the scaled width is at most two
     * thirds of the screen width. For example, with density 3.0 the scale is 2.0. A 600 px wide
     * icon would then be 1200 px, which is over the 720 px cap on a 1080 px screen, so the scale
     * becomes 720 / 600 = 1.2.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        float density = 0.6666667F * getContext().getResources().getDisplayMetrics().density;
        if (density * bitmap.getWidth() > 0.6666667F * AppContext.getInstance().getScreenWidth()) {
            density = 0.6666667F * AppContext.getInstance().getScreenWidth() / bitmap.getWidth();
        }
        matrix.postScale(density, density);//长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Bitmap.createBitmap can return the same instance when no change is needed. The source is
        // recycled only when a new bitmap was made, so callers must not use the input bitmap
        // afterwards.
        if (bitmap != resizeBmp) {
            bitmap.recycle();
        }
        return resizeBmp;
    }

    /**
     * States 0 and 4 open the start-live screen. States 1 and 32 open the pre-live screen with the
     * last room id and the logged-in user's name, avatar and id. State 2 opens the live-begin
     * screen with the room id. Any other state opens nothing.
     */
    private void openLiveByState(AnchorInfo anchorInfo) {
        switch (anchorInfo.state) {
            case 0:
            case 4: {
                Intent intent = new Intent(getContext(), ActCampusStartLive.class);
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
            case 1:
            case 32: {
                Intent intent = new Intent(getContext(), ActCampusLivePre.class);
                intent.putExtra("room_id", String.valueOf(anchorInfo.lastRoomId));
                intent.putExtra("name", LoochaCookie.getLoginUser().name);
                intent.putExtra("avatar", LoochaCookie.getLoginUser().avatar);
                intent.putExtra("userId", LoochaCookie.getLoginUser().getId());
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
            case 2: {
                Intent intent = new Intent(getContext(), ActCampusLiveBegin.class);
                intent.putExtra("room_id", String.valueOf(anchorInfo.lastRoomId));
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
        }
    }

    /**
     * A zero timestamp counts as expired. Otherwise the elapsed time is cut to whole days by
     * integer division and anything over 30 days is expired. For example, 31 days gives 31 > 30,
     * which is expired, while 30 days and 23 hours gives 30, which is not. A timestamp in the
     * future gives a negative count and is not expired.
     */
    private boolean isTimestampExpired(long ts) {
        if (ts == 0) {
            return true;
        } else {
            long day = (System.currentTimeMillis() - ts) / 1000 / 24 / 60 / 60;
            if (day > 30) {
                return true;
            }
        }
        return false;
    }

    private void updatePluginState() {
        // Access needs bit 0x10 of the server switch value, a passed login, a non-null login user
        // and that user's carrier check to all hold. The user null check comes before the carrier
        // call.
        boolean accessible = (ServerSetting.getServerSetting().switchValue & 0x10) > 0 && LoochaCookie.isLoginPass() && LoochaCookie.getLoginUser() != null && LoochaCookie.getLoginUser().isJiangsuTelecomCarrier();
        // Works only on a transition. Turning off refreshes the plugin entries so they disappear.
        // Turning on registers the install receiver, once, and then either starts the plugin
        // download or refreshes at once if the APK is already present.
        if (accessible != telecomPluginEnabled) {
            telecomPluginEnabled = accessible;
            if (!telecomPluginEnabled) {
                getView().refreshPluginEntries();
            } else {
                if (plugInReceiver == null) {
                    IntentFilter intentFilter = new IntentFilter(BroadcastActions.ACTION_PLUGIN_INSTALLED);
                    // Priority 1000 gives this receiver an early place in ordered delivery of the
                    // plugin-installed broadcast.
                    intentFilter.setPriority(1000);
                    plugInReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (intent != null) {
                                String plugin = intent.getStringExtra("plug_in");
                                int code = intent.getIntExtra("plug_vcode", -1);
                                // A missing version-code extra defaults to -1, so only broadcasts
                                // with a positive version code for this plugin name trigger a
                                // refresh.
                                if (code > 0 && TextUtils.equals(plugin, PluginLauncher.PayChannel.SunflowerPlan.name())) {
                                    getView().refreshPluginEntries();
                                }
                            }
                        }
                    };

                    // Any exception from registration is swallowed, and in that case the plugin
                    // entries are not refreshed when an install broadcast arrives.
                    try {
                        getContext().registerReceiver(plugInReceiver, intentFilter);
                    } catch (Exception e) {
                    }

                }
                // A stored preference picks the SD-card plugin directory or the internal files
                // directory. The APK is looked up there under the plugin's enum name plus ".apk".
                boolean sdcard = PreferenceUtil.getBoolean(AppContext.getInstance(), "key_is_read_plugin_from_sdcard");
                //local destination plugin path
                String pluginPath = sdcard ? LoochaCookie.pluginDir : LoochaCookie.internalFilesDir;
                File file = new File(pluginPath + File.separator + PluginLauncher.PayChannel.SunflowerPlan.name() + ".apk");
                if (!file.exists()) {
                    new PluginLauncher(PluginLauncher.PayChannel.SunflowerPlan);
                } else {
                    getView().refreshPluginEntries();
                }
            }
        }
    }

    /**
     * The positive button opens the system Wi-Fi settings screen through its action string, and
     * cancel only closes the dialog. The dialog is built once, and show is skipped when it is
     * already visible.
     */
    private void showWifiSettingsDialog() {
        if (wifiSettingsDialog == null) {
            wifiSettingsDialog = new CustomDialog.Builder(getContext())
                    .setTitle(getContext().getString(R.string.download_tips))
                    .setContentText((CharSequence) getContext().getString(R.string.str_connect_school_wifi))
                    .setPositiveButton(getContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                            getContext().startActivity(intent);
                        }
                    })
                    .setNegativeButton(getContext().getString(R.string.cancel), null)
                    .create();
        }
        if (!wifiSettingsDialog.isShowing()) {
            wifiSettingsDialog.show();
        }
    }

    /**
     * Same flow as showWifiSettingsDialog, with a different message for the third error code from
     * checkQrcodeOnline.
     */
    private void showWifiSettingsOtherDialog() {
        if (wifiSettingsOtherDialog == null) {
            wifiSettingsOtherDialog = new CustomDialog.Builder(getContext())
                    .setTitle(getContext().getString(R.string.download_tips))
                    .setContentText((CharSequence) getContext().getString(R.string.str_connect_school_wifi_other))
                    .setPositiveButton(getContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                            getContext().startActivity(intent);
                        }
                    })
                    .setNegativeButton(getContext().getString(R.string.cancel), null)
                    .create();
        }
        if (!wifiSettingsOtherDialog.isShowing()) {
            wifiSettingsOtherDialog.show();
        }
    }

    /**
     * Has a confirm button with no listener, so the only thing the user can do is close it.
     */
    private void showVersionNoSupportDialog() {
        if (versionNoSupportDialog == null) {
            versionNoSupportDialog = new CustomDialog.Builder(getContext())
                    .setTitle(getContext().getString(R.string.download_tips))
                    .setContentText((CharSequence) getContext().getString(R.string.str_version_no_support))
                    .setPositiveButton(getContext().getString(R.string.confirm), (DialogInterface.OnClickListener) null)
                    .create();
        }
        if (!versionNoSupportDialog.isShowing()) {
            versionNoSupportDialog.show();
        }
    }

    /**
     * Returns true when no live order or application is flagged in preferences. When one is
     * flagged and CampusSettings still shows ordering or applying, it shows the matching toast and
     * returns false. Otherwise it clears the ordering flag, keeps the stored status code and
     * returns true so the live start can go on.
     */
    private boolean checkLiveOrdering() {
        boolean isLiverOrdering = PreferenceUtil.getBoolean(AppContext.getInstance(), "live_ordering_or_applaying");
        if (isLiverOrdering) {
            String status = PreferenceUtil.getString(AppContext.getInstance(), "live_order_status_code");
            if (CampusSettings.liveOrdering) {
                ToastUtil.show(getContext(), R.string.live_order_submit_tip, Toast.LENGTH_SHORT, 1);
                return false;
            } else if (CampusSettings.liveApplaying) {
                ToastUtil.show(getContext(), R.string.live_apply_submit_tip, Toast.LENGTH_SHORT, 1);
                return false;
            } else if (TextUtils.equals(status, "0")) {

            }
            CampusSettings.setLiveOrderStatus(false, status);
        }
        return true;
    }

    /**
     * A pending forced update makes every call return true, without touching the stored check
     * time. Otherwise checks are throttled: with the last check at T, a call at T + 5 h returns
     * false, while a call at T + 7 h stores the new time and returns true.
     */
    private boolean shouldCheckAppVersion() {
        int installedVersion = PreferenceUtil.getVersionCode(getContext());
        int latestVersion = PreferenceUtil.getInt(AppContext.getInstance(), "app_version_latest");
        boolean latestForceUpdate = PreferenceUtil.getBoolean(AppContext.getInstance(), "app_version_latest_force_update");
        if (installedVersion >= latestVersion || !latestForceUpdate) {
            long lastCheckTime = PreferenceUtil.getLong(getContext(), "app_version", 0L);
            long now = System.currentTimeMillis();
            if (now - lastCheckTime < appCheckIntervalMillis) {
                return false;
            } else {
                PreferenceUtil.putLong(getContext(), "app_version", now);
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * restartLoader replaces any running guide load. The result arrives in handleHomeGuideLoaded
     * through HomeGuideLoader.
     */
    private void loadGuide() {
        restartLoader(R.id.id_guid, null, new HomeGuideLoader(getContext(), CampusMainPresenter.this));
    }

    @Override
    public void onKickedOut() {
        // The delay of 1000 ms lets the kick-out settle first. Presence switches to invisible only
        // if the connection is still up at that point, and the cookie's mode string is updated to
        // match.
        LoochaExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                //updateSelfOnlineMode
                if (ConnectionService.getInstance().isConnected()) {
                    PushToTalkPresence.getInstance().updateSelfOnlineMode(PushToTalkPresence.LoochaOnlineMode.INVISIBLE);
                    LoochaCookie.onlineMode = PushToTalkPresence.LoochaOnlineMode.INVISIBLE.toString();
                }
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onPopItemSelected(int viewID) {
        // Each menu item id leads to one action. Most actions open an activity through
        // CampusActivityManager, some record statistics first, and several check preconditions
        // such as login or a bound mobile.
        switch (viewID) {
            case R.id.id_xiaoyuanyingyong: {
                    StatisticsAgentUtil.onEvent(getContext(), "E_26_1_4");
                    Intent intent = new Intent(getContext(), ActCampusAppInfos.class);
                    intent.putExtra("type", 0);
                    CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
            case R.id.id_message_rank_score: {
                Intent intent = new Intent(getContext(), ActCampusUserRanks.class);
                CampusActivityManager.startActivity(getContext(), intent);
            }
            break;
            case R.id.id_send_editor:
                openPaWifi();
                break;
            case R.id.id_qrcode_online:
                // Error 1 shows the version dialog, 2 the Wi-Fi settings dialog and 3 the other
                // Wi-Fi dialog. Any other value, including success, shows nothing here.
                int error = CampusActivityManager.checkQrcodeOnline(getContext());
                if (error == 1) {
                    showVersionNoSupportDialog();
                } else if (error == 2) {
                    showWifiSettingsDialog();
                } else if (error == 3) {
                    showWifiSettingsOtherDialog();
                }
                break;
            case R.id.id_off_line:
                syncOfflineQrcode();
                break;
            case R.id.id_jiangxi_telecom:
                StatisticsAgentUtil.onEvent(getContext(), "E_26_1_5");
                StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("JiangXiTelecom"));
                new PluginLauncher(PluginLauncher.PayChannel.XinLi).launch(getContext(),null);
                break;
            case R.id.id_sunflower_plan:
                StatisticsAgentUtil.onEvent(getContext(), "E_16_1_9");
                new PluginLauncher(PluginLauncher.PayChannel.SunflowerPlan).launch(getContext(),null);
                break;
            case R.id.id_wuxi_bill:
                StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("WuXiConsume"));
                // A missing student code, or one saved more than 30 days ago, asks for the code
                // first. The dialog then opens the service with the same flag 39 once a code is
                // entered.
                if (TextUtils.isEmpty(CampusSettings.getCurrentStudentCode()) || isTimestampExpired(CampusSettings.getCurrentStudentCodeDate())) {
                    createStudentCodeDialog(39).show();
                } else {
                    CampusHelper.openWuxiService(getContext(), 39);
                }
                break;
            case R.id.id_wuxi_attendance:
                StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("WuXiAttend"));
                // Same rule as the bill entry, using service flag 38.
                if (TextUtils.isEmpty(CampusSettings.getCurrentStudentCode()) || isTimestampExpired(CampusSettings.getCurrentStudentCodeDate())) {
                    createStudentCodeDialog(38).show();
                } else {
                    CampusHelper.openWuxiService(getContext(), 38);
                }
                break;

            case R.id.id_add_friend:
                StatisticsAgentUtil.onEvent(getContext(), "E_26_1_1");
                // This intent variable is declared in the switch's shared scope, so the later
                // cases reuse it through plain assignment.
                Intent intent = new Intent(getContext(), ActAddFriend.class);
                CampusActivityManager.startActivity(getContext(), intent);
                break;
            case R.id.id_start_chat_room:
                StatisticsAgentUtil.onEvent(getContext(), "E_26_1_3");
                intent = new Intent(getContext(), ActCampusChatRoomFriendsSelect.class);
                intent.putExtra("friend_choice_mode", 100);
                CampusActivityManager.startActivity(getContext(), intent);
                break;
            case R.id.id_qr_code_scan:
                StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("QRCodeScanner"));
                StatisticsAgentUtil.onEvent(getContext(), "E_26_1_2");
                intent = new Intent(getContext(), ActQRCodeScanner.class);
                CampusActivityManager.startActivity(getContext(), intent);
                break;
            case R.id.id_college:
                openUniversityRule(getContext());
                break;
            case R.id.id_one_key_test:
                Intent mIntent = new Intent(getContext(), ActNetworkTest.class);
                mIntent.putExtra("type", 0);
                CampusActivityManager.startActivity(getContext(), mIntent);
                break;
            case R.id.id_tianyi:
                StatisticsAgentUtil.onEvent(getContext(), "E_26_1_6");
                intent = new Intent(getContext(), ActESurfing.class);
                CampusActivityManager.startActivity(getContext(), intent);
                break;
            case R.id.id_feedback:
                // The intent is built on the application context, but it is still started through
                // the activity context.
                intent = new Intent(getContext().getApplicationContext(), ActCampusFeedback.class);
                intent.putExtra("back", true);
                CampusActivityManager.startActivity(getContext(), intent);
                break;
            case R.id.id_activitis:
                intent = new Intent(getContext(), ActActivities.class);
                CampusActivityManager.startActivity(getContext(), intent);
                break;
            case R.id.id_popup_create_group:
                if (!PreferenceUtil.isMobileBound()) {//未绑定手机提示
                    ToastUtil.show(getContext(), R.string.need_bind_mobile, Toast.LENGTH_SHORT, 1);
                    PreferenceUtil.startBindMobile();
                } else {
                    // When the level check fails, nothing more happens here; any message is left
                    // to checkCreateGroupLevel.
                    if (CampusHelper.checkCreateGroupLevel()) {
                        intent = new Intent(getContext(), ActNewGroupCreate.class);
                        CampusActivityManager.startActivity(getContext(), intent);
                    }
                }
                break;
        }
    }


    /**
     * The title falls back to the plain university string when no school short name is stored. The
     * screen opens only when a custom school URL is stored, so an empty URL means no activity
     * starts.
     */
    public void openUniversityRule(Context context) {
        Intent intent = new Intent(context, ActCampusPkRuleLink.class);
        String title = context.getString(R.string.my_university);
        if (!TextUtils.isEmpty(CampusSettings.getSchoolShortName(context))) {
            title = context.getString(R.string.my_university_school, CampusSettings.getSchoolShortName(context));
        }
        intent.putExtra("title", title);
        String strTitle = CampusSettings.getSchoolCustomUrl(context);
        if (!TextUtils.isEmpty(strTitle)) {
            intent.putExtra("intent_url", strTitle);
            CampusActivityManager.startActivity(getContext(), intent);
        }
    }

    /**
     * Ends the offline-sync flow that syncOfflineQrcode started, closing its progress dialog.
     * Status "0" shows success and re-runs the first-pass Wi-Fi check. A null result or any other
     * status shows the failure toast.
     */
    void handleDisableOnlineResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (result != null && TextUtils.equals(result.getStatusCode(), "0")) {
            ToastUtil.show(getContext(), R.string.str_success_disable_online, Toast.LENGTH_LONG);
            loadWhenWifiConnected(R.id.id_check_wifi);
        } else {
            ToastUtil.show(getContext(), R.string.operation_fail, Toast.LENGTH_LONG);
        }
    }

    /**
     * The network counts as connected only when the check returned an entity and
     * CampusSettings.wifiRedirectOk is set. In every other case a first-pass check (id_check_wifi)
     * schedules delayedWifiCheck 2000 ms later. That retry uses id_check_wifi_2, so it never
     * schedules another retry.
     */
    @Override
    public void handleWifiCheckResult(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> result, Object tag) {
        int id = loader.getId();
        destroyLoader(id);
        if (result != null && result.getEntity() != null) {
            if (CampusSettings.wifiRedirectOk) {
                getView().setCampusWifiConnected(true);
            } else {
                getView().setCampusWifiConnected(false);
                if (id == R.id.id_check_wifi) {
                    handler.postDelayed(delayedWifiCheck, 2000);
                }
            }
        } else {
            getView().setCampusWifiConnected(false);
            if (id == R.id.id_check_wifi) {
                handler.postDelayed(delayedWifiCheck, 2000);
            }
        }
    }

    @Override
    public void onKickOutConfirmed() {
        Intent intent = new Intent();
        // The NEW_TASK flag lets the login screen start in a new task, apart from the current
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(getContext(), ActCampusRegisterAndLogin.class);
        CampusActivityManager.startActivity(getContext(), intent);

    }

    Runnable delayedWifiCheck = new Runnable() {
        @Override
        public void run() {
            loadWhenWifiConnected(R.id.id_check_wifi_2);
        }
    };

    /**
     * When Wi-Fi is connected, restartLoader starts a fresh WifiCheckLoader under the given id,
     * dropping any earlier one with that id. When Wi-Fi is not connected, the view is marked
     * disconnected at once and no loader runs.
     */
    void loadWhenWifiConnected(int id) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo.isConnected()) {
            restartLoader(id, null, new WifiCheckLoader(getContext(), CampusMainPresenter.this));
        } else {
            getView().setCampusWifiConnected(false);
        }
    }

    @Override
    public void handleGpMemberResult(Loader<EntityWrapper<GpMember>> loader, EntityWrapper<GpMember> result) {
        // Only tears the loader down; the member result itself is not used here.
        destroyLoader(loader.getId());
    }

    @Override
    public void onExitApp() {
        // Finishes every tracked activity before running the preference exit hook.
        CampusActivityManager.finishAllActivities();
        PreferenceUtil.onAppExit(getContext());
    }

    void loadUserInfo(int id) {
        // Loads only when the cached anonymous member for the current mode is missing: the user's
        // own when logged in, the visitor's otherwise. A logged-in user is queried by user id and
        // a visitor by the visitor anonymous id, with a flag telling the loader which one it is.
        if ((LoochaCookie.isLoginPass() && LoochaCookie.getAnonymousMemberForUser() == null) || (!LoochaCookie.isLoginPass() && LoochaCookie.getAnonymousMember() == null)) {
            Bundle bundle = new Bundle();
            if (LoochaCookie.isLoginPass()) {
                bundle.putString("userId", LoochaCookie.getLoochaUserId());
                bundle.putBoolean("is_visitor_anony_user", false);
            } else {
                bundle.putString("userId", LoochaCookie.getVisitorAnonymousId());
                bundle.putBoolean("is_visitor_anony_user", true);
            }
            // initLoader reuses an existing loader with this id instead of restarting it, so a
            // second call with the same id does not start another query.
            initLoader(id, bundle, new UserInfoLoader(getContext(), CampusMainPresenter.this));
        }
    }


    /**
     * The flag is captured as final for the listener and names the service to open. On confirm,
     * the trimmed input is saved with the current time, which restarts the 30-day expiry, and the
     * service opens. Empty input only shows a toast. The caller must call show.
     */
    public CustomDialog createStudentCodeDialog(int flag) {
        final int code = flag;
        return new CustomDialog.Builder(getContext())
                .setContentInput(getContext().getString(R.string.campus_bind_student_code), "")
                .setTitle(R.string.alert_title)
                .setPositiveButton(getContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String studentCode = ((CustomDialog) dialog).getInputText().toString().trim();
                        if (!TextUtils.isEmpty(studentCode)) {
                            CampusSettings.setCurrentStudentCode(studentCode);
                            CampusSettings.setCurrentStudentCodeDate(System.currentTimeMillis());
                            CampusHelper.openWuxiService(getContext(), code);
                        } else {
                            ToastUtil.show(getContext(), R.string.campus_consume_no_student_code_tip, Toast.LENGTH_SHORT, 1);
                        }
                    }
                })
                .setNegativeButton(getContext().getString(R.string.cancel), null)
                .create();
    }

    @Override
    public void onUploadFailed() {
        // With no live order or application in progress, a failed upload goes to the ordinary
        // resend confirmation. Otherwise, and only while the activity is alive, a live-specific
        // retry dialog is shown.
        if (!CampusSettings.liveOrdering && !CampusSettings.liveApplaying) {
            Intent intent = new Intent(getContext(), ActResendSpaceMessageConfirm.class);
            CampusActivityManager.startActivity(getContext(), intent);
        } else if (getContext() != null && !getContext().isFinishing()) {
            new CustomDialog.Builder(getContext()).setTitle(R.string.alert_title).setContentText(R.string.live_send_fail)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The retry runs on a background executor so the HTTP call stays off
                            // the UI thread. The ordering flag is set before the call. On failure
                            // the flag is cleared and the failure is kept as a status string: the
                            // server status code, the HTTP error code, or "-1" for a connection
                            // error.
                            LoochaExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        CampusSettings.setLiveOrderStatus(true, "");
                                        ProcessorFactory.getProcessor(LiveService.class).retrySend();
                                    } catch (HttpRequestStatusException e) {
                                        CampusSettings.setLiveOrderStatus(false, e.getStatusCode());
                                        // A server-status failure sets live flags 4 and then 2,
                                        // the same pair that cancelling sets.
                                        CampusSettings.setLiveFlag(4);
                                        CampusSettings.setLiveFlag(2);
                                    } catch (HttpException httpExcepiton) {
                                        CampusSettings.setLiveOrderStatus(false, String.valueOf((httpExcepiton.getCode())));
                                    } catch (ConnectException e) {
                                        CampusSettings.setLiveOrderStatus(false, "-1");
                                    }
                                }
                            });
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            CampusSettings.setLiveFlag(4);
                            CampusSettings.setLiveFlag(2);
                        }
                    }).create().show();

        }
    }

    @Override
    public void startLive() {
        // The progress dialog is shown first. Every failing precondition dismisses it, while on
        // success it stays up until handleAnchorInfoLoaded dismisses it. The checks run in order:
        // network, then login, then device video and audio support, then checkLiveOrdering.
        showInteractingProgressDialog(R.string.sending_sms_now);
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil.show(getContext(), R.string.network_error_failed, Toast.LENGTH_SHORT);
            dismissInteractingProgressDialog();
        } else if (!LoochaCookie.isLoginPass()) {
            CampusActivityManager.startLoginActivity(getContext());
            dismissInteractingProgressDialog();
        } else if (!DeviceUtil.isLiveVideoSupported() || !DeviceUtil.isAudioUsable()) {
            ToastUtil.show(getContext(), R.string.live_push_error_1, Toast.LENGTH_SHORT, 1);
            dismissInteractingProgressDialog();
        } else {
            if (checkLiveOrdering()) {
                restartLoader(R.id.id_live_main_camera, null, new LiveAnchorLoader(getContext(), CampusMainPresenter.this));
            } else {
                dismissInteractingProgressDialog();
            }
        }
    }

    /**
     * Needs a login and a bound mobile. The phone number is passed to the plugin only when it is
     * non-null and has no underscore; otherwise the plugin starts with an empty bundle.
     */
    public void openPaWifi() {
        if (LoochaCookie.isLoginPass()) {
            if (!PreferenceUtil.isMobileBound()) {//未绑定手机提示
                ToastUtil.show(getContext(), R.string.need_bind_mobile, Toast.LENGTH_SHORT, 1);
                PreferenceUtil.startBindMobile();
            } else {
                PluginLauncher pluginLauncher = new PluginLauncher(PluginLauncher.PayChannel.PaWifi);
                Bundle bundle = new Bundle();
                String mobile = LoochaCookie.getUserMobile();
                if (mobile != null && !mobile.contains("_")) {
                    bundle.putString("phone_number", mobile);
                }
                pluginLauncher.launch(getContext(),bundle);
            }
        } else {
            CampusActivityManager.startLoginActivity(getContext());
        }
    }

    /**
     * Passes the locally stored QR-code id to OfflineSyncLoader. The progress dialog shown here is
     * dismissed in handleDisableOnlineResult.
     */
    public void syncOfflineQrcode() {
        LogUtil2.info("gdtime", "**********************************main----offline-----start");
        Bundle bundle = new Bundle();
        String id = CampusSettings.getLocalQrcodeId();
        bundle.putString("qrcode_id", id);
        showInteractingProgressDialog(R.string.sync_with_server);
        LogUtil2.info("gdtime", "*********************main*************offline-----id=" + id);
        restartLoader(R.id.id_off_line, bundle, new OfflineSyncLoader(getContext(), CampusMainPresenter.this));
    }


    @Override
    public void initUIData() {
        // Each of the three receivers is registered on the application context in its own try
        // block, so one failed registration does not stop the others. onDestroy unregisters all
        // three.
        super.initUIData();
        LoochaCookie.hasUnreadMessages = false;
        LoochaCookie.tokenRefreshed = true;
        registerContentObserver(ProviderUris.URI_PLUGIN);
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastActions.ACTION_LOGOUT);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(BroadcastActions.ACTION_LOGIN_SUCCESS);
            AppContext.getInstance().registerReceiver(connectivityReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
            AppContext.getInstance().registerReceiver(wifiStatusReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastActions.ACTION_SEND_MESSAGE_STATUS);
            intentFilter.addAction(BroadcastActions.ACTION_UPLOAD_PROGRESS);
            AppContext.getInstance().registerReceiver(uploadReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MusicNotificationManager.getInstance().register();

        StatsReporter.init(getContext());
        // After 10 ms the stored online mode is read, with ONLINE as the default when it is empty.
        // Presence is then pushed according to whether the mode string ends with ONLINE or with
        // INVISIBLE; a mode ending with neither pushes nothing.
        LoochaExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                LoochaCookie.onlineMode = PreferenceUtil.getString(getContext(), "loochaonlinemode");
                if (StringUtil.isAnyEmpty(LoochaCookie.onlineMode)) {
                    LoochaCookie.onlineMode = PushToTalkPresence.LoochaOnlineMode.ONLINE.toString();
                }

                //updateSelfOnlineMode
                if (LoochaCookie.onlineMode.endsWith(PushToTalkPresence.LoochaOnlineMode.ONLINE.toString())) {
                    PushToTalkPresence.getInstance().updateSelfOnlineMode(PushToTalkPresence.LoochaOnlineMode.ONLINE);
                } else if (LoochaCookie.onlineMode.endsWith(PushToTalkPresence.LoochaOnlineMode.INVISIBLE.toString())) {
                    PushToTalkPresence.getInstance().updateSelfOnlineMode(PushToTalkPresence.LoochaOnlineMode.INVISIBLE);
                }

            }
        }, 10, TimeUnit.MILLISECONDS);
        // Registers the three edit-message classes as draft types on a background task.
        new EditMsgClassRegistrationTask().execute(1, new Class[]{PMEditMsg.class, ChatMEditMsg.class, GMEditMsg.class});
        registerContentObserver(ProviderUris.URI_MESSAGE_NOTICE);
        if (LoochaCookie.isLoginPass()) {
            // The timestamp is stored under a per-user preference name, so each account is
            // throttled separately. For example, a last sync at T blocks new requests until just
            // after T + 3,600,000 ms, which is one hour.
            long ts = PreferenceUtil.getLong(getContext(), "last_credit_sync_time", "user_setting_" + LoochaCookie.getLoochaUserId(), 0L);
            long now = System.currentTimeMillis();
            if (now - ts > 3600000) {
                PreferenceUtil.putLong(getContext(), "last_credit_sync_time", now, "user_setting_" + LoochaCookie.getLoochaUserId());
                ActionCreditProcessor.getInstance().requestSync();
            }
        }
        // The flag is cleared before the chest screen starts, so the login chest is shown at most
        // once per login, using the chest details cached in LoochaCookie.
        if (LoochaCookie.loginInProgress) {
            LoochaCookie.loginInProgress = false;
            Intent intent = new Intent();
            intent.setFlags(276824064);
            intent.putExtra("credit", LoochaCookie.loginChestCredit);
            intent.putExtra("loginTimes", LoochaCookie.loginChestLoginTimes);
            intent.putExtra("chestType", LoochaCookie.loginChestType);
            intent.putExtra("chestId", LoochaCookie.loginChestId);
            intent.setClass(AppContext.getInstance(), ActCampusLoginChest.class);
            CampusActivityManager.startActivity(getContext(), intent);
        }
        // The first call with a passed login clears firstResume and schedules the guide load 3500
        // ms later. The load is skipped if another dialog is showing by then.
        if (LoochaCookie.isLoginPass() && firstResume) {
            firstResume = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentDialog == null || !currentDialog.isShowing()) {
                        loadGuide();
                    }
                }
            }, 3500);
        }

        // Runs last, so the plugin access check sees the login state as set up above.
        updatePluginState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is handled. Request code 84 posts a message report
        // built from the returned classify and message ids, and code 14 opens the meme screen for
        // the school that was picked.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 84 && data != null) {
                String courseID = data.getStringExtra("smallclassify_id");
                String messageId = data.getStringExtra("message_id");
                HashMap<String, String> entityMap = new HashMap<String, String>();
                entityMap.put("user_id", LoochaCookie.getLoochaUserId());
                entityMap.put("other_user_id", String.valueOf(0));
                entityMap.put("message_id", messageId);
                entityMap.put("classify_id", courseID);
                entityMap.put("type", String.valueOf(4));
                HttpBodyReader.post(ApiUrls.reportMessageUrl(), entityMap, null,
                        BaseServerResponse.class, new HttpBodyReader.HttpResponseCallback<BaseServerResponse>() {
                            @Override
                            public void onResponse(EntityWrapper<BaseServerResponse> result) {
                                // The report's HTTP code and status code are passed on to
                                // MessageAdminAction.handleResult with 2 as its third argument.
                                MessageAdminAction.handleResult(result.getHttpCode(), result.getStatusCode(), 2);
                            }
                        });
            } else if (requestCode == 14
                    && data != null) {
                School school = (School) data.getSerializableExtra("school");
                if (school != null) {
                    Intent intent = new Intent(getContext(), ActMemeMain.class);
                    intent.putExtra("school_group_id", school.group_id);
                    intent.putExtra("school", school.name);
                    CampusActivityManager.startActivity(getContext(), intent);
                }
            }
        }
    }

    @Override
    protected void onContentChange(Uri uri) {
        // The uri is matched by reference against the two constants registered in initUIData.
        if (uri == ProviderUris.URI_PLUGIN) {
            getView().refreshPluginEntries();
        } else if (ProviderUris.URI_MESSAGE_NOTICE == uri && LoochaCookie.isLoginPass()) {
            // Message-state refreshes wait 1000 ms after a notice change and only happen when
            // logged in.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getView().refreshMessageState();
                }
            }, 1000);
        }
    }

    @Override
    public void onDestroy() {
        try {
            AppContext.getInstance().unregisterReceiver(connectivityReceiver);
            AppContext.getInstance().unregisterReceiver(uploadReceiver);
            AppContext.getInstance().unregisterReceiver(wifiStatusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterAllContentObservers();
        MusicNotificationManager.getInstance().unregister();
        MicroVideoManager.getInstance().stop();
        // Sets the two LoochaCookie flags back to the opposite of the values initUIData gave them.
        LoochaCookie.hasUnreadMessages = true;
        LoochaCookie.tokenRefreshed = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        MicroVideoManager.getInstance().pause();
        // Cancels with interruption and shuts the pool down, then nulls both fields so onResume
        // builds new ones instead of using a shut-down executor.
        if (pollingTask != null) {
            pollingTask.cancel(true);
            pollingTask = null;
        }
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
        super.onPause();
    }

    /**
     * True until the first logged-in initUIData schedules the home guide; after that it stays
     * false for the life of this presenter.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        MicroVideoManager.getInstance().resume();
        // The first unread-count check runs 5 seconds after resume. Each later check starts 10
        // minutes after the previous one finishes, because the delay is fixed rather than the
        // rate.
        scheduler = Executors.newScheduledThreadPool(1);
        pollingTask = scheduler.scheduleWithFixedDelay(newCountChecker, 5 * 1000, newCountPollIntervalMillis, TimeUnit.MILLISECONDS);
        if (shouldCheckAppVersion()) {
            // The version check runs on the background executor only when shouldCheckAppVersion
            // allows it.
            LoochaExecutor.getBackgroundExecutor().execute(new CheckUpdateTask(ProcessorConstants.CHECK_UPDATE_TYPE));
        }
        // Uses the first user-info loader id. The connectivity receiver uses a second id, so the
        // two calls do not share a loader.
        loadUserInfo(R.id.id_query_member_from_server);
        loadWhenWifiConnected(R.id.id_check_wifi);
        getView().refreshMessageState();
        ProcessorFactory.getProcessor(AdminProcessor.class).syncOfficialNews();
    }

    @Override
    public void onStop() {
        // Dismissing here keeps the dialog from outliving the visible activity.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        super.onStop();
    }

    /**
     * The result is always null, so handleDisableOnlineResult decides success by status code
     * alone.
     */
    static class OfflineSyncLoader extends HTTPDataLoader {
        public OfflineSyncLoader(Context context, CampusMainPresenter presenterCallbacks) {
            super(context, presenterCallbacks);
        }

        public Void syncOfflineCode() throws ConnectException, HttpException, HttpRequestStatusException {
            LogUtil2.info("gdtime", "*********************main*************offline-----doHTTPDataLoadingTask" + CampusSettings.isQrcodeOnline());
            // A stored logoff URL takes priority and goes offline through WifiProcessor without
            // using the QR-code id. Otherwise an online QR code, or a local province id of "7",
            // uses the telecom offline API; every other case cancels the QR code through the
            // broadband API.
            if (!TextUtils.isEmpty(CampusSettings.getLogoffUrl())) {
                ProcessorFactory.getProcessor(WifiProcessor.class).goOffline();
            } else {
                LogUtil2.info("gdtime", "*********************main*************offline-----start=" + CampusSettings.getLocalQrcodeProvinceId());
                Bundle bundle = getBundleArgs();
                String qrcodeId = bundle.getString("qrcode_id");
                if (CampusSettings.isQrcodeOnline() || TextUtils.equals(CampusSettings.getLocalQrcodeProvinceId(), "7")) {
                    ProcessorFactory.getApi(TelecomWifiApi.class).offlineWifi(qrcodeId);
                } else {
                    ProcessorFactory.getApi(BroadbandApplyProcessor.class).cancelQrCode(qrcodeId);
                }
            }
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return syncOfflineCode();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((CampusMainPresenter) getPresenter()).handleDisableOnlineResult(loader, data);
        }
    }

    /**
     * Fetches the home guide on the loader's worker and passes it to handleHomeGuideLoaded.
     */
    static class HomeGuideLoader extends HTTPDataLoader {

        public HomeGuideLoader(Context context, CampusMainPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchHomeGuide();
        }

        public HomeGuide fetchHomeGuide() throws ConnectException, HttpException, HttpRequestStatusException {
            return ProcessorFactory.getProcessor(CampusGuideProcessor.class).loadHomeGuide();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((CampusMainPresenter) getPresenter()).handleHomeGuideLoaded(loader, data);
        }
    }

    /**
     * Fetches the anchor info that startLive needs and passes it to handleAnchorInfoLoaded.
     */
    static class LiveAnchorLoader extends HTTPDataLoader {

        public LiveAnchorLoader(Context context, CampusMainPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchAnchorInfo();
        }

        public AnchorInfo fetchAnchorInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            return ProcessorFactory.getProcessor(LiveService.class).getAnchorInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((CampusMainPresenter) getPresenter()).handleAnchorInfoLoaded(loader, data);
        }

    }

    static class ObjectInfoLoader extends HTTPDataLoader {

        public ObjectInfoLoader(Context context, CampusMainPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchByObjectId();
        }

        /**
         * Reads the object id that activityClickListener put in the bundle and applies with it.
         * The returned string reaches handleReceiveResult as the entity.
         */
        public String fetchByObjectId() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String objId = bundle.getString("obj_id");
            return ProcessorFactory.getProcessor(JobProcessor.class).applyJob(objId);
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((CampusMainPresenter) getPresenter()).handleReceiveResult(loader, data);
        }
    }

    /**
     * The progress dialog from startLive is dismissed even when the result is null. Status "0"
     * with an entity opens the screen for the anchor state; "93005" shows the verifying toast;
     * "93008" opens the apply-treaty screen; any other status shows a generic failure toast.
     */
    private void handleAnchorInfoLoaded(Loader<EntityWrapper<AnchorInfo>> loader, EntityWrapper<AnchorInfo> data) {
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        if (data != null) {
            if (TextUtils.equals(data.getStatusCode(), "0")) {
                if (data.getEntity() != null) {
                    openLiveByState(data.getEntity());
                }
            } else if (TextUtils.equals(data.getStatusCode(), "93005")) {
                ToastUtil.show(getContext(), R.string.str_real_name_varifying, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(data.getStatusCode(), "93008")) {
                Intent intent = new Intent(getContext(), ActLiveApplyTreaty.class);
                CampusActivityManager.startActivity(getContext(), intent);
            } else {
                ToastUtil.show(getContext(), R.string.str_store_operation_fail, Toast.LENGTH_SHORT);
            }
        }
    }

    private void handleReceiveResult(Loader<EntityWrapper<String>> loader, EntityWrapper<String> data) {
        destroyLoader(loader.getId());
        String response = null;
        // A null result shows nothing. A server response message is shown only
        // when the status is not success and a message is present.
        if (data == null) {
            return;
        }
        // Reads the server's response text only when a server response object is present, so
        // response stays null otherwise.
        BaseServerResponse baseServerResponse = data.getServerResponse();
        if (baseServerResponse != null) {
            response = data.getServerResponse().response;
        }
        String statusCode = data.getStatusCode();
        if (TextUtils.equals(statusCode, "0")) {
            ToastUtil.show(getContext(), R.string.str_receive_sucess_tip, Toast.LENGTH_SHORT);
        } else if (!TextUtils.isEmpty(response)) {
            ToastUtil.show(getContext(), response, Toast.LENGTH_SHORT);
        }
    }

    private void handleHomeGuideLoaded(Loader<EntityWrapper<HomeGuide>> loader, EntityWrapper<HomeGuide> data) {
        destroyLoader(loader.getId());
        // A null wrapper or null entity clears homeGuide, and the dialog, click listener and
        // handler are then left alone.
        homeGuide = data != null ? data.getEntity() : null;
        if (homeGuide != null && !TextUtils.isEmpty(homeGuide.icon)) {
            // A new dialog is built for every guide that has an icon, replacing any earlier
            // instance held in guideDialog.
            guideDialog = new LayoutDialog(getContext(), R.layout.layout_activity_show);
            if ((currentDialog == null || !currentDialog.isShowing()) && !guideDialog.isShowing()) {
                if (!TextUtils.isEmpty(homeGuide.icon)) {
                    iconRequest = Picasso.getInstance().load(homeGuide.icon);
                }
                if (!TextUtils.isEmpty(homeGuide.button)) {
                    buttonRequest = Picasso.getInstance().load(homeGuide.button);
                }
                // The bitmap fetches and scaling run on a background executor. Nothing is posted
                // unless the icon bitmap loads; the button is optional and is passed as null when
                // its request is absent or returns no bitmap.
                LoochaExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (iconRequest.get() != null && iconRequest.get().first != null) {
                            if (buttonRequest == null || buttonRequest.get() == null || buttonRequest.get().first == null) {
                                Pair<Bitmap, Bitmap> pair = new Pair<>(scaleBitmap(iconRequest.get().first), null);
                                // Posting message 1 moves the scaled bitmaps to the handler's
                                // thread, where the dialog is shown.
                                handler.obtainMessage(1, pair).sendToTarget();
                            } else {
                                Pair<Bitmap, Bitmap> pair = new Pair<>(scaleBitmap(iconRequest.get().first), scaleBitmap(buttonRequest.get().first));
                                handler.obtainMessage(1, pair).sendToTarget();
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Maps each edit-message class to a draft type string: the PM class to "0", the GM class to
     * "6" and the ChatM class to "9". Null entries and any other class are skipped, because the
     * type string stays empty.
     */
    class EditMsgClassRegistrationTask extends BaseAsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return registerEditMsgClasses((Class[]) params);
        }

        protected Void registerEditMsgClasses(Class... classes) {
            int count = classes.length;
            for (int i = 0; i < count; i++) {
                Class clazz = classes[i];
                if (clazz != null) {
                    String type = "";
                    if (TextUtils.equals(clazz.getName(), PMEditMsg.class.getName())) {
                        type = String.valueOf(0);
                    } else if (TextUtils.equals(clazz.getName(), GMEditMsg.class.getName())) {
                        type = String.valueOf(6);
                    } else if (TextUtils.equals(clazz.getName(), ChatMEditMsg.class.getName())) {
                        type = String.valueOf(9);
                    }
                    if (!TextUtils.isEmpty(type)) {
                        DraftManager.getInstance().registerDraftType(clazz, type);
                    }
                }
            }
            return null;
        }
    }

}
