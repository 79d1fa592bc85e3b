/*
 * Keeps an offset between the server clock and the device clock so currentTime can return
 * server-adjusted milliseconds. When the last successful sync is over ten minutes old, currentTime
 * starts a background refresh through LoochaExecutor and returns at once using the current offset.
 * requestTime measures the offset against the default server host. The static requesting flag
 * stops a second refresh from starting while one is running.
 */
package com.teltano.loochadroid.service;

import android.util.Log;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

public class SntpTimeService {

    private static SntpTimeService instance = new SntpTimeService();
    long lastSyncTime = 0;
    static boolean requesting = false;
    private long timeOffset = 0;

    private SntpTimeService() {
        Log.i("SntpClient", "Constuctor runs");
    }

    /**
     * Accepts only positive values with exactly 13 digits, which covers millisecond times from
     * 1,000,000,000,000 to 9,999,999,999,999. The -1 returned by a failed fetch is rejected.
     */
    private boolean isValidTimestamp(long uniqueId) {
        if (uniqueId <= 0) {
            return false;
        }
        String str = String.valueOf(uniqueId);
        if (str.length() != 13) {
            return false;
        }

        return true;
    }

    public static SntpTimeService getInstance() {
        return instance;
    }

    public long fetchServerTime() {
        try {
            return HttpRequests.getInstance().fetchServerTime(LoochaCookie.getNtpTimeSyncAddress(), false);
        } catch (Exception ex) {
            return -1;
        }
    }


    public boolean requestTime(int timeout) {
        try {
            String host = LoochaCookie.getDefaultServerHost();
            final long ntpTime = System.currentTimeMillis();
            long serverTime = HttpRequests.getInstance().fetchServerTimeDefault(host);
            final long now = System.currentTimeMillis();
            // The offset is server time minus the device time read after the reply. A server 5000
            // ms ahead gives +5000, which currentTime adds to the local clock.
            timeOffset = serverTime - now;
            LogUtil2.log("SntpClient", "start ", TimeUtil.format(ntpTime, "MM-dd HH:mm:ss"));
            LogUtil2.log("SntpClient", "now ", TimeUtil.format(now, "MM-dd HH:mm:ss"));
            LogUtil2.log("SntpClient", "time ", TimeUtil.format(serverTime, "MM-dd HH:mm:ss"));
            LogUtil2.log("SntpClient", "new time ", TimeUtil.format(now + timeOffset, "MM-dd HH:mm:ss"));
        } catch (Exception e) {
            LogUtil2.log("SntpClient", "request time failed: ", e);
            return false;
        }

        LogUtil2.log("SntpClient", "request time succeeded");
        return true;

    }


    public long currentTime() {
        if (!requesting) {
            long interval = System.currentTimeMillis() - lastSyncTime;
            // lastSyncTime starts at 0, so the first call always refreshes. A negative interval
            // means the device clock went back, which also forces a refresh.
            if (interval < 0 || interval > 10 * 60 * 1000) {
                requesting = true;
                RequestThread requestThread = new RequestThread();
                LoochaExecutor.getInstance().submit(requestThread);
            }
            Log.i("NtpTime", "timeDiff = " + timeOffset);
        }
        long time = System.currentTimeMillis() + timeOffset;
        if (isValidTimestamp(time)) {
            return time;
        }
        // If the adjusted time is not 13 digits, the server is asked directly on the caller's
        // thread. If that also fails, the adjusted local time is returned anyway.
        time = fetchServerTime();

        if (!isValidTimestamp(time)) {
            return System.currentTimeMillis() + timeOffset;
        }

        return time;

    }


    class RequestThread implements Runnable {

        @Override
        public void run() {
            try {
                if (requestTime(20000)) {
                    // Only a success records the sync time, so a failed request is retried on the
                    // next currentTime call. finally clears requesting in either case.
                    lastSyncTime = System.currentTimeMillis();
                }
            } finally {
                requesting = false;
            }
        }
    }

}
