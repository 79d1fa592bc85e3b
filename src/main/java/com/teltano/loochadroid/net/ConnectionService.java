/*
 * Runs one background thread that keeps a push connection up. On each pass of its loop it arms an
 * alarm, waits to be woken, and then either connects, tears the link down for a reconnect, or
 * sends a keep-alive probe. Callers drive it through wakeup, reconnect, testConnection,
 * pauseService, resumeService and restart. These set flags and notify the thread on its own
 * monitor, and a connectivity broadcast receiver calls testConnection. Keep-alive and reconnect
 * delays grow geometrically up to caps that depend on foreground state, Wi-Fi and login. While
 * disconnected after a connect exception, a single-thread executor runs a worker that requests
 * data syncs. init must run first so the context, receiver, wake lock and push client exist.
 */
package com.teltano.loochadroid.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.PowerManager;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.ServerSettingManager;
import com.teltano.loochadroid.utils.executor.LowPriorityThreadFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectionService extends HandlerThread {
    /**
     * Preference key under which the adapted keep-alive delay outlives the process; initInstance
     * reads it and setKeepAliveDelay writes it.
     */
    private static final String KEEP_ALIVE_DELAY_SAVE_KEY = ConnectionService.class.getCanonicalName() + ".KEEP_ALIVE";
    private static final String LOG_TAG = "ConnectionService";
    private static final int RETRY_TIME_GAP = 10000;
    /**
     * Response timeout handed to doKeepAlive: 2 x 10000 ms = 20 s.
     */
    static final int KEEP_ALIVE_TIMEO = RETRY_TIME_GAP * 2;
    static final int KEEP_ALIVE_DELAY = 600000;
    static final int KEEP_ALIVE_DELAY_FOREGROUND = 60000;
    static final int KEEP_ALIVE_DELAY_WIFI = 300000;
    static final int KEEP_ALIVE_MIN_DELAY = RETRY_TIME_GAP;
    /**
     * Reconnect caps apply by case: 1 hour with no available network, 10 minutes for a logged-in
     * user, and 8 hours otherwise.
     */
    static final int RETRY_TIME_MAX_NETWORK_UNAVAILABLE = 3600000;
    static final int RETRY_TIME_MAX_LOGGEDIN_USER = KEEP_ALIVE_DELAY;
    static final int RETRY_TIME_MAX_REGISTERED_USER = 28800000;
    /**
     * Growth factor for the keep-alive delay: each routine probe sets delay = delay + 0.5 * delay.
     */
    static final double KEEP_ALIVE_ALPHA = 0.5D;
    static ConnectionService instance = null;
    private LoochaPushClient mPushClient;
    private Context mContext;
    private ConnectivityReceiver receiver = null;
    ConnectivityManager mgr;
    /**
     * True once startPushClient succeeds, and false again after a reconnect teardown; it chooses
     * which branch the loop takes.
     */
    boolean connectionState = false;
    /**
     * Set by reconnect(), restart() or a failed keep-alive; while it is set the loop does not
     * wait, and each branch clears it when it acts on it.
     */
    boolean reconnect = false;
    private boolean resetTimer = false;
    private int reconnectDelay = RETRY_TIME_GAP;
    private int keepAliveDelay = RETRY_TIME_GAP;
    /**
     * Keep-alive cap, recomputed at the start of every loop pass from foreground and Wi-Fi state.
     */
    private int maxDelay = KEEP_ALIVE_DELAY_WIFI;
    /**
     * Serializes the connectivity receiver's handling of broadcasts.
     */
    Object infoLock = new Object();
    private static boolean initDone = false;
    private boolean paused = false;
    /**
     * Requests an immediate attempt: the loop skips its wait and retries at once, or sends a
     * forced probe when already connected.
     */
    private boolean testConnection = false;
    /**
     * Not reference counted, so one release undoes any number of acquires. It is held from a
     * wakeup or a connect attempt until the loop is about to wait again.
     */
    private PowerManager.WakeLock wakeLock;
    private ExecutorService executorService = null;
    /**
     * Read and written only under the instance monitor, through isDataSyncWorkerRunning and
     * setDataSyncWorkerRunning.
     */
    boolean dataSyncWorkerRunning = false;
    /**
     * History of connect and disconnect changes keyed by System.currentTimeMillis(); two changes
     * in the same millisecond share one entry.
     */
    private Map<Long, Boolean> stateMap = new HashMap<Long, Boolean>();
    /**
     * Guarded by its own monitor; notifyListeners copies it before calling out, so listeners can
     * register or unregister during a callback.
     */
    private Collection<NetworkNotificationListener> networkNotificationListeners = new HashSet<NetworkNotificationListener>();

    private ConnectionService() {
        super(LOG_TAG);
        // One low-priority thread, so submitted DataSyncWorker tasks run one after another.
        executorService = Executors.newFixedThreadPool(1, new LowPriorityThreadFactory());
    }

    /**
     * Records the change in stateMap and, when verbose logging is on, broadcasts it.
     */
    private void changeConnectionState(boolean state) {
        stateMap.put(System.currentTimeMillis(), state);
        // 0 = connected, 1 = disconnected
        sendBroadcast(state ? 0 : 1);
    }

    /**
     * Chooses the next alarm: 10 s while a reconnect or test is pending, keepAliveDelay when
     * connected, and reconnectDelay otherwise. The floor of 10 s means, for example, that a
     * keepAliveDelay of 0 still yields 10000.
     */
    private int getAlarmDelay() {
        int delay;
        if (reconnect || testConnection) {
            delay = RETRY_TIME_GAP;
        }
        else if (this.connectionState) {
            delay = keepAliveDelay;
        }
        else
            delay = reconnectDelay;
        delay = Math.max(delay, RETRY_TIME_GAP);
        return delay;
    }

    /**
     * Creates the singleton lazily under the class lock, so concurrent first calls get the same
     * object.
     */
    public static ConnectionService getInstance() {
        synchronized (ConnectionService.class) {
            while (instance == null) {
                instance = new ConnectionService();
            }
            return instance;
        }
    }

    /**
     * Runs once per process, guarded by initDone, and binds the instance to the application
     * context.
     */
    public static void init() {
        if (!initDone) {
            instance = ConnectionService.getInstance();
            instance.initInstance(AppContext.getInstance());
            initDone = true;
        }
    }

    static boolean initDone() {
        return initDone;
    }

    /**
     * mContext must be set before the preference read at the end and before the wake lock is
     * created.
     */
    private void initInstance(Context applicationContext) {
        mContext = applicationContext;
        receiver = new ConnectivityReceiver();
        applicationContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mgr = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        mPushClient = LoochaPushClient.getInstance();
        PowerManager pMgr = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        wakeLock = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ConnectionService.class.getCanonicalName());
        wakeLock.setReferenceCounted(false);
        // Restores the delay learned in an earlier run; setKeepAliveDelay clamps it into range on
        // first use.
        keepAliveDelay = PreferenceUtil.getInt(mContext, KEEP_ALIVE_DELAY_SAVE_KEY);
    }

    /**
     * Before calling the listeners, this sets LoochaCookie.isMainProcess from whether the current
     * network is Wi-Fi. LoochaPushClient passes that flag into its traffic-stat records.
     */
    private void notifyListeners(boolean isConnect) {
        log(LOG_TAG, "receive NetWork Connect Notification");
        if (mContext != null) {
            if (NetworkUtil.isWifi(mContext)) {
                LoochaCookie.isMainProcess = true;
                log(LOG_TAG, "receive NetWork Connect Notification and wifi on");
            } else {
                LoochaCookie.isMainProcess = false;
                log(LOG_TAG, "receive NetWork Connect Notification and wifi off");
            }
        }
        List<NetworkNotificationListener> lastListeners = new ArrayList<NetworkNotificationListener>();
        synchronized (networkNotificationListeners) {
            lastListeners.addAll(networkNotificationListeners);
        }
        for (NetworkNotificationListener listener : lastListeners) {
            if (isConnect) {
                listener.connect();
            } else
                listener.disconnect();
        }
    }

    private void sendBroadcast(int type) {
        // Broadcasts only when verbose logging is enabled; otherwise the state change is just
        // recorded in stateMap.
        if (ServerSettingManager.logVerbose) {
            Intent intent = new Intent(BroadcastActions.CONNECTIVITY_STATE);
            intent.putExtra("type", type);
            AppContext.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Grows the delay 1.5 times and clamps it to [10 s, maxDelay], then persists it. Example in
     * the foreground (cap 60000): 20000 -> 30000 -> 45000 -> 67500, which is clamped to 60000.
     */
    private void setKeepAliveDelay() {
        keepAliveDelay = (int) (keepAliveDelay + KEEP_ALIVE_ALPHA * keepAliveDelay);
        if (keepAliveDelay < KEEP_ALIVE_MIN_DELAY) {
            keepAliveDelay = KEEP_ALIVE_MIN_DELAY;
        }
        else if (keepAliveDelay > maxDelay) {
            keepAliveDelay = maxDelay;
        }
        PreferenceUtil.putInt(mContext, KEEP_ALIVE_DELAY_SAVE_KEY, keepAliveDelay);
    }

    /**
     * Doubles the reconnect delay with a floor of 10 s and caps it by network and login state.
     * Example for a logged-in user: 320000 -> 640000, which is capped to 600000.
     */
    private void setReconnectDelay() {
        reconnectDelay *= 2;
        reconnectDelay = Math.max(reconnectDelay, RETRY_TIME_GAP);
        // With no active network, or one that is not available, the 1 hour cap applies whatever
        // the login state.
        NetworkInfo info = mgr.getActiveNetworkInfo();
        int max = RETRY_TIME_MAX_NETWORK_UNAVAILABLE;
        if (info != null && info.isAvailable()) {
            max = LoochaCookie.isLoginPass() ? RETRY_TIME_MAX_LOGGEDIN_USER : RETRY_TIME_MAX_REGISTERED_USER;
        }
        if (reconnectDelay > max) {
            reconnectDelay = max;
        }
    }

    private boolean startPushClient() throws Exception {
        return mPushClient.startPushClient();
    }

    /**
     * Stop errors are logged and swallowed so the loop keeps running.
     */
    private void stopPushClient() {
        try {
            mPushClient.freePushClient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Long, Boolean> getStateMap() {
        return stateMap;
    }

    public boolean isConnected() {
        return connectionState;
    }

    boolean isDataSyncWorkerRunning() {
        boolean isWorking = false;
        synchronized (ConnectionService.this) {
            isWorking = dataSyncWorkerRunning;
        }
        return isWorking;
    }

    /**
     * Admin users also get every line at info level.
     */
    void log(String tag, Object... args) {
        LogUtil2.log(tag, args);
        if (LoochaCookie.isLoginAdmin()) {
            LogUtil2.info(tag, args);
        }
    }

    /**
     * Has an effect only once the thread is alive; the loop then stays in wait until resumeService
     * clears the flag.
     */
    public void pauseService() {
        synchronized (ConnectionService.this) {
            if (this.isAlive()) {
                log(LOG_TAG, "pauseService");
                paused = true;
            }
        }
    }

    public void reconnect() {
        log(LOG_TAG, "Reconnect");
        // Locks the same object as the loop's wait, so notify wakes the service thread.
        synchronized (ConnectionService.instance) {
            reconnect = true;
            ConnectionService.instance.notify();
        }
    }

    public void registerNetworkNotificationListener(NetworkNotificationListener listener) {
        synchronized (networkNotificationListeners) {
            this.networkNotificationListeners.add(listener);
        }
    }

    /**
     * When running, drops the push connection and sets reconnect so that the next pass resets the
     * backoff and connects without waiting. Otherwise it starts the thread.
     */
    public void restart() {
        synchronized (ConnectionService.this) {
            if (isAlive()) {
                pauseService();
                LoochaPushClient.getInstance().freePushClient();
                connectionState = false;
                reconnect = true;
                resumeService();
            }
            else {
                start();
            }
        }
    }

    public void resumeService() {
        synchronized (ConnectionService.this) {
            if (this.isAlive()) {
                log(LOG_TAG, "resumeService");
                paused = false;
                synchronized (ConnectionService.this) {
                    ConnectionService.this.notify();
                }
            }
        }
    }

    /**
     * Never returns; each pass picks a delay, arms the alarm, updates the keep-alive cap, waits
     * unless a test or reconnect is pending, and then acts on connectionState and reconnect.
     */
    public void run() {
        while (true) {
            int alarmDelay = getAlarmDelay();
            if (alarmDelay != 0) {
                ServiceHelper.startAlarm(alarmDelay);
                log(LOG_TAG, "start alarm");
            }
            else {
                ServiceHelper.stopAlarm();
                log(LOG_TAG, "not start alarm");
            }
            // While in background the keep-alive cap is 5 min on Wi-Fi and 10 min otherwise; in
            // foreground it is 1 min.
            if (!AppContext.getInstance().isAppForeground()) {
                maxDelay = KEEP_ALIVE_DELAY_WIFI;
                if( !NetworkUtil.isWifi(AppContext.getInstance())){
                    maxDelay = KEEP_ALIVE_DELAY;
                }
            } else {
                maxDelay = KEEP_ALIVE_DELAY_FOREGROUND;
            }
            // Before idling, the wake lock is released so the device may sleep. After a notify, a
            // paused service keeps waiting until resumeService clears the flag.
            synchronized (ConnectionService.this) {
                if (!testConnection && !reconnect) {
                    if (wakeLock.isHeld()) {
                        log(LOG_TAG, "release wakelock");
                        wakeLock.release();
                    }
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    while (paused) {
                        try {
                            wait();
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }

                }

            }
            if (!connectionState) {
                // A requested reconnect restarts the backoff at 10 s.
                if (reconnect) {
                    reconnectDelay = RETRY_TIME_GAP;
                    reconnect = false;
                }

                // Cleared before the attempt, so a testConnection() call that arrives during the
                // attempt is seen at the failure check below.
                testConnection = false;
                try {
                    log(LOG_TAG, "Connecting");
                    wakeLock.acquire();
                    boolean res = startPushClient();
                    if (res) {
                        log(LOG_TAG, "Connected");
                        connectionState = true;
                        notifyListeners(connectionState);
                        changeConnectionState(true);
                        reconnectDelay = RETRY_TIME_GAP;
                    }
                } catch (Exception e) {
                    // As a fallback while there is no push link, a data-sync worker is started
                    // unless one is already running.
                    log(LOG_TAG, "Connection exception: ", e.toString());
                    e.printStackTrace();
                    if(!isDataSyncWorkerRunning()){
                        try {
                            executorService.submit(new DataSyncWorker());
                        } catch (Exception e1) {
                        }
                    }
                }

                if (!connectionState) {
                    log(LOG_TAG, "Connection failed");
                    stopPushClient();
                    // A test requested during the failed attempt makes the loop retry at once with
                    // the backoff reset, skipping the wait.
                    if (testConnection || reconnectDelay == 0) {
                        reconnectDelay = RETRY_TIME_GAP;
                        continue;
                    }
                    setReconnectDelay();
                }

            }
            else if (reconnect) {
                // Connected but a reconnect was requested: tear down, tell the listeners, and
                // reset the backoff. With both flags now clear, the next pass waits for the 10 s
                // alarm before connecting again.
                reconnect = false;
                log(LOG_TAG, "Disconnecting");
                stopPushClient();
                connectionState = false;
                notifyListeners(connectionState);
                log("ConnectionService", "Disconnected");
                reconnectDelay = RETRY_TIME_GAP;
                if(!isDataSyncWorkerRunning()){
                    try {
                        executorService.submit(new DataSyncWorker());
                    } catch (Exception e) {
                    }
                }
            }
            else {
                if (resetTimer) {
                    keepAliveDelay = 0;
                    resetTimer = false;
                }
                boolean keepAliveResult = false;
                // A forced probe does not change keepAliveDelay.
                if (testConnection) {
                    log(LOG_TAG, "Force test connection");
                    testConnection = false;
                    keepAliveResult = mPushClient.doKeepAlive(true);
                }
                else {
                    log(LOG_TAG, "Testing ", keepAliveDelay);
                    keepAliveResult = mPushClient.doKeepAlive(false);
                    // A routine probe grows the delay whatever its result.
                    setKeepAliveDelay();
                }
                if (!keepAliveResult) {
                    // Failure sets reconnect, so the next pass skips the wait and takes the
                    // teardown branch; a later pass then reconnects.
                    reconnect = true;
                    changeConnectionState(false);
                    log(LOG_TAG, "KeepAlive failed");
                }else{
                    // On success, the next reconnect delay becomes the time since
                    // key_last_pm_time, clamped to [10 s, 10 min]. For example, 90 s ago gives
                    // 90000, and a missing value (0) gives 600000.
                    long lastPMTime = PreferenceUtil.getLong(mContext, "key_last_pm_time", 0l);
                    reconnectDelay = (int) Math.min(KEEP_ALIVE_DELAY, Math.max(RETRY_TIME_GAP, System.currentTimeMillis() - lastPMTime));
                    log(LOG_TAG, "reconnectDelay: ", reconnectDelay);
                }
                log(LOG_TAG, "do keep alive by connection service thread.");
            }
        }
    }

    void setDataSyncWorkerRunning(boolean isRunning) {
        synchronized (ConnectionService.this) {
            dataSyncWorkerRunning = isRunning;
        }
    }

    /**
     * Guarded by isAlive so the thread is started only once; a second Thread.start would throw
     * IllegalThreadStateException.
     */
    @Override
    public void start() {
        synchronized (ConnectionService.this) {
            if (!isAlive()) {
                paused = false;
                super.start();
                synchronized (ConnectionService.this) {
                    this.notify();
                }
            }
        }
    }

    /**
     * Acts only after init and only while disconnected; it sets the flag and wakes the loop.
     */
    public void testConnection() {
        if (initDone && !connectionState) {
            testConnection = true;
            wakeup();
        }
    }

    public void unregisterNetworkNotificationListener(NetworkNotificationListener listener) {
        synchronized (networkNotificationListeners) {
            this.networkNotificationListeners.remove(listener);
        }
    }

    /**
     * Acquires the wake lock before notifying, so the device stays awake until the loop finishes
     * its pass and releases the lock before its next wait.
     */
    public void wakeup() {
        log(LOG_TAG, "wakeup");
        synchronized (ConnectionService.this) {
            wakeLock.acquire();
            ConnectionService.this.notify();
        }
    }

    /**
     * On every connectivity broadcast that carries network info, it logs the event and the active
     * network, then requests a test connection.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            synchronized (infoLock) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    log(LOG_TAG, "Connectivity event: ", info.getState().toString(), " ", info.getTypeName());
                    // Replaces the event's info with the currently active network, used only for
                    // logging.
                    info = ConnectionService.this.mgr.getActiveNetworkInfo();
                    if (info != null) {
                        log(LOG_TAG, "Active: ", info.getState().toString(),
                                " ", info.getTypeName());
                    }
                    instance.testConnection();
                }
            }
        }
    }

    /**
     * While disconnected and the network is available, it broadcasts DATA_SYNC_REPEAT and then
     * sleeps 15 s on Wi-Fi or 2 min otherwise. It stops when connected or offline.
     */
    class DataSyncWorker implements Runnable {

        private static final long WAIT_TIME_WIFI = 15000;// 15s
        private static final long WAIT_TIME_3G = 120000;//2min

        @Override
        public void run() {
            // Returns at once if another worker already holds the running flag.
            if (isDataSyncWorkerRunning()) {
                log(LOG_TAG, "DataSyncWorker already running");
                return;
            }
            log(LOG_TAG, "DataSyncWorker start");
            setDataSyncWorkerRunning(true);
            while (!connectionState) {
                AppContext appContext = AppContext.getInstance();
                if (NetworkUtil.isNetworkAvailable(appContext)) {
                    log(LOG_TAG, "Online - send data sync repeat action");
                    Intent intent = new Intent();
                    intent.setAction(BroadcastActions.DATA_SYNC_REPEAT);
                    AppContext.getInstance().sendBroadcast(intent);

                    try {
                        long waitTime = NetworkUtil.isWifi(appContext) ? WAIT_TIME_WIFI : WAIT_TIME_3G;
                        log(LOG_TAG, "sleep ", waitTime);
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    log(LOG_TAG, "Offline - break");
                    break;
                }
            }
            // Clears the flag so the service can submit a new worker after the next failure.
            setDataSyncWorkerRunning(false);
            log(LOG_TAG, "DataSyncWorker stop");
        }
    }
}
