/*
 * Starts app-wide services when the application is created. `initApplication` records the
 * singleton, derives the notification id base, tracks foreground state with activity lifecycle
 * callbacks and installs the event handler. It then schedules a daily alarm, starts the connection
 * service and deletes two file paths. In the main process only, `onCreate` also registers the app
 * broadcast receiver, syncs recommended students in the background for a signed-in user, and
 * starts streaming and `Whale`.
 */
package com.teltano.loochadroid.campuscloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.albatross.anchovy.whale.Whale;

import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.receiver.CampusReceiver;
import com.teltano.loochadroid.campuscloud.service.CampusServiceHelper;
import com.teltano.loochadroid.net.ConnectionService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.stats.AppEventHandler;
import com.teltano.loochadroid.stats.EventDispatcher;

import java.io.File;

public class CampusApplication extends AppContext {
    private static final String TAG = CampusApplication.class.getSimpleName();
    /**
     * Set in `initApplication`. Until then `getInstance` logs an error and returns null rather
     * than throwing.
     */
    private static CampusApplication instance;


    /* 是否有Activity处于前台 */
    public boolean isForeground = false;
    /**
     * Holds the name of the activity most recently started or resumed, so that `onActivityStopped`
     * can tell whether the app's front activity is the one stopping.
     */
    String currentActivityName = "";

    public static CampusApplication getInstance() {
        if (instance == null) {
            LogUtil2.error(TAG, "campus application is null");
        }
        return instance;
    }

    /**
     * Request code 0 with `FLAG_UPDATE_CURRENT` reuses one pending intent, so repeated calls
     * replace the alarm instead of adding one. The first broadcast is 300000 ms (5 × 60 × 1000)
     * after startup, then every 86400000 ms (24 hours). `RTC` does not wake the device; a due
     * alarm waits until the device is awake.
     */
    private void scheduleAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(getApplicationContext().getPackageName() + ".alarm.start");
        // Limits the broadcast to this app's own package.
        alarmIntent.setPackage(getApplicationContext().getPackageName());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + 5 * 60 * 1000,
                1000 * 60 * 60 * 24,
                pendingIntent);
    }

    /**
     * Deletes a named jar in internal storage and the `ginkgo` directory under
     * `FileUtils.SD_CARD_PATH`, logging each removal. The caller wraps this in a catch, so a
     * failure here never stops startup.
     */
    private void deleteVirusFiles() {
        String virusJar = getApplicationContext().getFilesDir()
                .getAbsolutePath() + File.separator + "154a06766d.jar";
        File file = new File(virusJar);
        if (file.exists()) {
            file.delete();
            LogUtil2.log(TAG, "virusJar del true");
        }

        String virusFilePath = FileUtils.SD_CARD_PATH + "/ginkgo";
        File filedir = new File(virusFilePath);

        if (filedir.exists()) {
            FileUtils.deleteDir(filedir);
            LogUtil2.log(TAG, "virusFilePath del true");
        }
    }

    @Override
    public void initSettings() {
        // Base settings come first; `CampusSettings.prefsName` is then available, as the nav
        // screen uses it for its cache flag.
        super.initSettings();
        CampusSettings.init(this);
    }

    @Override
    @SuppressLint("NewApi")
    protected void initApplication() {
        instance = this;
        // Derived from the package name's hash, so it can be any int, including a negative one.
        BroadcastActions.notifyBase = getPackageName().hashCode();
        LogUtil2.log("NOTIFY_BASE", BroadcastActions.notifyBase);
        // Lifecycle callbacks exist only from API 14. On older systems, `isForeground` and
        // `currentActivityName` keep their initial values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    LogUtil2.info(TAG, activity.getLocalClassName(), " start");
                    currentActivityName = activity.getLocalClassName();
                    isForeground = true;
                    StatisticManager.getInstance().onAppForeground();
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    LogUtil2.info(TAG, activity.getLocalClassName(), " resume");
                    currentActivityName = activity.getLocalClassName();
                    isForeground = true;
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                // Switching from A to B starts B before A stops, so the name is already B and A's
                // stop leaves `isForeground` true. Only stopping the last-started activity clears
                // it. The background statistic follows `isAppInBackground`.
                @Override
                public void onActivityStopped(Activity activity) {
                    LogUtil2.info(TAG, activity.getLocalClassName(), " stop");
                    // 如果是最后一个Activity。则更新
                    if (TextUtils.equals(currentActivityName, activity.getLocalClassName())) {
                        isForeground = false;
                    }
                    if(isAppInBackground()){
                        StatisticManager.getInstance().onAppBackground();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }

        // Installed before the services below start, so events they send have a handler.
        EventDispatcher.setHandler(new AppEventHandler(this));
        TaskPriority.getInstance().init(getApplicationContext());
        scheduleAlarm();
        CampusServiceHelper.init();
        // The push connection's thread runs from the start, for a visitor as for a signed-in user.
        ConnectionService.init();
        // `init` must run first, because `start` goes through `getInstance()`.
        ConnectionService.getInstance().start();
        try {
            deleteVirusFiles();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Other processes of the app skip the receiver, the sync and the streaming and `Whale`
        // startup.
        if (isMainProcess()) {
            // 注册广播接收
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastActions.ACTION_APP_STATE);
            intentFilter.addAction(BroadcastActions.ACTION_APP_SYNC);
            intentFilter.addAction(BroadcastActions.ACTION_APP_UPDATE);
            intentFilter.addAction(BroadcastActions.ACTION_APP_EXIT);
            registerReceiver(new CampusReceiver(), intentFilter);
            // Runs on the executor, off the main thread. Sign-in is checked when the task runs,
            // not when it is submitted.
            LoochaExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    if (LoochaCookie.isLoginPass()) {
                        ProcessorFactory.getProcessor(RecommendStudentProcessor.class).syncRecommend(LoochaCookie.getLoochaUserId());
                    }
                }
            });
            StreamingEnv.init(getApplicationContext());
            Whale.start(this);
        }

    }


}
