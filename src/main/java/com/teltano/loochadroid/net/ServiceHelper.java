/*
 * Keeps a connection alive with a repeating wall-clock alarm that broadcasts KEEP_ALIVE_ACTION
 * explicitly to this receiver. startAlarm cancels any pending alarm and schedules a new one;
 * onReceive cancels it again on delivery and wakes ConnectionService if that service has finished
 * init. Rescheduling is left to whoever calls startAlarm next. All scheduling goes through one
 * lazily created AlarmRestart, guarded by the class lock.
 */
package com.teltano.loochadroid.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.utils.LogUtil2;

public class ServiceHelper extends BroadcastReceiver {

    static final String LOG_TAG = ServiceHelper.class.getSimpleName();

    /**
     * The class's canonical name doubles as the broadcast action, so the alarm intent and the
     * check in onReceive always agree.
     */
    public final static String KEEP_ALIVE_ACTION = ServiceHelper.class.getCanonicalName();
    private static ServiceHelper.AlarmRestart alarmRestart = null;

    public static void init() {
        synchronized (ServiceHelper.class) {
            if (alarmRestart == null) {
                alarmRestart = new AlarmRestart();
            }
        }
    }


    /**
     * Cancelling first leaves at most one schedule; with time 60000 the first broadcast comes
     * about a minute later, then every minute.
     */
    public static void startAlarm(long time) {
        synchronized (ServiceHelper.class) {
            init();
            alarmRestart.stopAlarmManager();
            LogUtil2.info(LOG_TAG, new Object[]{"start alarm ", time});
            alarmRestart.startAlarmManger(time);
        }
    }

    public static void stopAlarm() {
        synchronized (ServiceHelper.class) {
            init();
            LogUtil2.info(LOG_TAG, new Object[]{"stop alarm"});
            alarmRestart.stopAlarmManager();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        LogUtil2.log(LOG_TAG, new Object[]{"KeepAlive check - act: ", action});

        // Broadcasts with any other action are only logged.
        if (action != null && action.equals(KEEP_ALIVE_ACTION)) {
            // The alarm is cancelled on first delivery, so despite setRepeating it acts once
            // unless startAlarm runs again.
            ServiceHelper.stopAlarm();
            if (ConnectionService.initDone()) {
                ConnectionService.getInstance().wakeup();
            }
        }
    }


    private static class AlarmRestart {
        private Context context;
        private AlarmManager mAlarmManager;
        /**
         * Start and stop build their PendingIntent from this same intent with request code 0, so
         * cancel matches the alarm that start set.
         */
        private Intent intent = new Intent(ServiceHelper.KEEP_ALIVE_ACTION);

        public AlarmRestart() {
            context = AppContext.getInstance();
            intent.setClass(context, ServiceHelper.class);
            LogUtil2.log(LOG_TAG, new Object[]{"Intent ", KEEP_ALIVE_ACTION});
        }

        void startAlarmManger(long delayTime) {
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time and does not wake a sleeping device; triggers at now plus
            // delayTime, then every delayTime ms.
            mAlarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + delayTime, delayTime, sender);
        }

        public void stopAlarmManager() {
            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
            mAlarmManager.cancel(sender);
        }
    }
}
