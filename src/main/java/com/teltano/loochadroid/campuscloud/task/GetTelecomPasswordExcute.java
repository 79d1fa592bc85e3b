/*
 * Runs one password fetch at a time and races it against a countdown: execute marks the fetch
 * running, numbers it, and starts both a one-second tick and a background request. Whichever ends
 * first calls finish, which stops the tick and clears running, so the other side is then ignored.
 * Ticks and the request's result are handled on the main looper, and each result is checked
 * against the current fetch number so a late answer from an earlier fetch never reports into a
 * newer one.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.campuscloud.mvp.model.TelecomWifiApi;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

/**
 * Gets the password of the telecom campus Wi-Fi: it asks the server for it (type 2 while
 * binding an account, type 1 otherwise) and counts down the time the fetch may take, telling the
 * listener the seconds left, the state of the password (1 fetching, 3 got it with the password,
 * 2 failed) and the end of the fetch (success, whether the phone is on mobile data, cancelled).
 */
public class GetTelecomPasswordExcute {

    /**
     * Ticks and results arrive on the main thread; postStatus(STATUS_FETCHING) comes from the
     * thread that calls autoQueryPassword.
     */
    public interface OnTelecomPasswordListener {
        void onCountdown(int seconds, int total);

        void postStatus(int status, String pwd);

        void onPasswordResult(boolean success, boolean connected, boolean cancelled);
    }

    public static final int STATUS_FETCHING = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_SUCCESS = 3;

    /**
     * Built eagerly and shared, so every caller sees one fetch and one listener; setting a
     * listener replaces the previous one.
     */
    private static final GetTelecomPasswordExcute instance = new GetTelecomPasswordExcute();

    /**
     * Bound to the main looper, so tick and the posted request result both run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnTelecomPasswordListener listener;
    private boolean forBind;
    private boolean needShowSendIdenSmsConfirmDialog;
    private boolean running;
    private Context context;
    private int totalSeconds;
    private int secondsLeft;
    /**
     * Incremented by each execute; a request keeps the value it started with, and its result is
     * dropped when the two differ.
     */
    private int fetchId;

    /**
     * Counts down one second per run: a 30000 ms timeout gives 30, the listener hears 30 from
     * startTimer, then 29 down to 1 a second apart, and the run that reaches 0 ends the fetch as
     * failed and not connected.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Guards a tick still queued after the fetch ended; finish and forceStopTimer also
            // remove it.
            if (!running) {
                return;
            }
            secondsLeft--;
            if (secondsLeft <= 0) {
                finish(false, false);
                return;
            }
            if (listener != null) {
                listener.onCountdown(secondsLeft, totalSeconds);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static GetTelecomPasswordExcute getInstance() {
        return instance;
    }

    public void setOnGetTelecomPasswordListener(OnTelecomPasswordListener listener) {
        this.listener = listener;
    }

    public void setIsForBind(boolean forBind) {
        this.forBind = forBind;
    }

    /** Whether the user is asked before the identity SMS of the fetch is sent. */
    public void setNeedShowSendIdenSmsConfrimDialog(boolean show) {
        this.needShowSendIdenSmsConfirmDialog = show;
    }

    /**
     * Starts a fetch that may take timeout milliseconds. Returns 1 when it started, 0 when a
     * fetch runs already or the password is got already and the fetch is not forced.
     */
    public int execute(Context context, long timeout, boolean passwordSucceeded, boolean forceFetch) {
        // A second execute while one runs returns 0 and leaves the running fetch alone;
        // passwordSucceeded blocks a start only when forceFetch is false.
        if (running || (passwordSucceeded && !forceFetch)) {
            return 0;
        }
        // Keeps the application context, since it is held past the call for the mobile data check
        // when the result arrives.
        this.context = context.getApplicationContext();
        running = true;
        fetchId++;
        // Whole seconds by integer division: 1500 ms gives 1, and under 1000 ms gives 0, so the
        // first tick drops secondsLeft to -1 and ends the fetch as failed.
        totalSeconds = (int) (timeout / 1000);
        secondsLeft = totalSeconds;
        // Must follow running = true, since startTimer returns without posting a tick when nothing
        // is running.
        startTimer();
        autoQueryPassword();
        return 1;
    }

    /** Shows the countdown of a running fetch again (the screen came back). */
    public void startTimer() {
        // Removing first keeps a single tick queued when called again for a running fetch, so the
        // count never goes down twice a second.
        handler.removeCallbacks(tick);
        if (!running) {
            return;
        }
        if (listener != null) {
            listener.onCountdown(secondsLeft, totalSeconds);
        }
        handler.postDelayed(tick, 1000);
    }

    /** Ends a running fetch; the listener hears that it was cancelled. */
    public void forceStopTimer() {
        // Only a running fetch reports cancelled; a call after the fetch ended just removes the
        // tick. A request already sent still completes, and its result is dropped because running
        // is false.
        handler.removeCallbacks(tick);
        if (running) {
            running = false;
            if (listener != null) {
                listener.onPasswordResult(false, false, true);
            }
        }
    }

    /** Asks the server for the password while a fetch runs. */
    public void autoQueryPassword() {
        if (!running) {
            return;
        }
        if (listener != null) {
            listener.postStatus(STATUS_FETCHING, null);
        }
        // The type is read when the request is made, so a later setIsForBind does not change a
        // request already under way.
        final int type = forBind ? 2 : 1;
        final int id = fetchId;
        LoochaExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Pair<String, TelecomWifiRes> result = null;
                try {
                    // A thrown exception leaves result null, which counts as a failure below.
                    result = ProcessorFactory.getProcessor(TelecomWifiApi.class).fetchWifiPasswordByType(type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String password = result != null && result.second != null ? result.second.password : null;
                // Success needs the server code "0" and a non-empty password; any other code, a
                // missing body or an empty password all fail.
                final boolean success = result != null && "0".equals(result.first) && !TextUtils.isEmpty(password);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result when the countdown or a stop ended the fetch first, or
                        // a newer fetch started meanwhile.
                        if (!running || id != fetchId) {
                            return;
                        }
                        if (success && listener != null) {
                            listener.postStatus(STATUS_SUCCESS, password);
                        }
                        // The second flag is whether mobile data is connected when the result
                        // arrives.
                        finish(success, context != null && NetworkUtil.isMobileConnected(context));
                    }
                });
            }
        });
    }

    /**
     * Ends the fetch for both the tick and the request: a failure posts STATUS_FAILED before
     * onPasswordResult, while a success has already posted STATUS_SUCCESS with the password.
     */
    private void finish(boolean success, boolean connected) {
        handler.removeCallbacks(tick);
        running = false;
        if (listener != null) {
            if (!success) {
                listener.postStatus(STATUS_FAILED, null);
            }
            listener.onPasswordResult(success, connected, false);
        }
    }
}
