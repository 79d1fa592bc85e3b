/*
 * Collects app notifications into one bucket per notify id and posts each bucket as a single
 * status-bar notification. Callers add INotification items with addNotification. NotifyMessage
 * merges them, drops repeated id keys, and picks the newest allowed item as the one whose title,
 * text and intent are shown. postNotification then builds and posts the notification on the
 * handler's thread. Flags added with addFlag stop matching items from becoming the displayed one,
 * but those items are still counted. Sound and vibration are played by hand after posting, at most
 * once per batch of merged items, and only when the user settings allow.
 */
package com.teltano.loochadroid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.download.resource.GoodsTextConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotifyManager {

    /**
     * getNotifyId picks the bucket and getIdKey identifies repeats. getIdentity and getObject feed
     * the counts passed to the title, message and ticker methods, and getIntent receives every
     * merged object.
     */
    public interface INotification {
        public int ID_BASE_1 = 1 + BroadcastActions.NOTIFY_ID_BASE;
        public int ID_BASE_2 = 4 + BroadcastActions.NOTIFY_ID_BASE;
        public int ID_BASE_3 = 9 + BroadcastActions.NOTIFY_ID_BASE;
        public int ID_BASE_4 = 16 + BroadcastActions.NOTIFY_ID_BASE;
        public int ID_BASE_5 = 25 + BroadcastActions.NOTIFY_ID_BASE;
        public int ID_BASE_6 = 36 + BroadcastActions.NOTIFY_ID_BASE;
        public int ID_BASE_7 = 49 + BroadcastActions.NOTIFY_ID_BASE;

        public int getNotifyId();

        public String getIdKey();

        public String getIdentity();

        public Object getObject();

        public boolean isNotification();

        public boolean isOngoing();

        public boolean isAutoCancel();

        public long getWhen();

        public boolean isNotifyVolume();

        public boolean isNotifyVibrator();

        public String getTitle(int identityCount, int objectCount);

        public String getMessage(int identityCount, int objectCount);

        public String getTicker(int identityCount, int objectCount);

        public Intent getIntent(List<Object> objects);
    }

    /**
     * Holds the merged state of one notify id. lock guards identities and objects, which are
     * copied under it before building.
     */
    protected static class NotifyMessage {
        public Set<String> identities;
        public List<Object> objects;
        public INotification pendingNotification;
        public Set<String> idKeys;// 用于去重

        private final Object lock = new Object();
        /**
         * Sticky flags, set when any merged item asks for sound or vibration and cleared only by
         * consume or reset.
         */
        private boolean volumeFlag = false;
        private boolean vibratorFlag = false;

        public NotifyMessage() {
            identities = new HashSet<String>();
            objects = new ArrayList<Object>();
            idKeys = new HashSet<String>();
        }

        @SuppressWarnings("deprecation")
        public Notification buildNotification() {
            final Set<String> identities;
            final List<Object> objects;
            synchronized (lock) {
                // Counts and the intent below read these copies taken under the lock.
                identities = new HashSet<String>(this.identities);
                objects = new ArrayList<Object>(this.objects);
            }
            final int identityCount = identities.size();
            final int objectCount = objects.size();
            final INotification notification = pendingNotification;
            // Nothing is built without a displayable item and at least one identity and one
            // object; a null result means nothing is posted.
            if (notification == null || identityCount <= 0 || objectCount <= 0) {
                return null;
            }
            final AppContext appContext = AppContext.getInstance();
            // The notify id is the request code. A data URI made from the current time gives each
            // intent different data, so each build gets its own PendingIntent rather than updating
            // an earlier one.
            final PendingIntent pendingIntent = PendingIntent.getActivity(appContext, notification.getNotifyId(),
                    notification.getIntent(objects).setData(Uri.parse(System.currentTimeMillis() + "")),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                    .setSmallIcon(R.drawable.loocha_status_bar_notifications_icon).setAutoCancel(notification.isAutoCancel())
                    .setOngoing(notification.isOngoing()).setWhen(notification.getWhen());
            // A green light flashes 100 ms on and 100 ms off. Defaults are cleared so the system
            // adds no sound or vibration of its own; showNotification plays those instead.
            builder.setLights(Color.GREEN, 100, 100);
            builder.setDefaults(0);
            builder.setContentIntent(pendingIntent);
            final String oTitle = notification.getTitle(identityCount, objectCount);
            if (oTitle != null) {
                builder.setContentTitle(oTitle);
            }
            // The message and ticker pass through GoodsTextConverter; the title does not.
            final String oMessage = GoodsTextConverter.convert(notification.getMessage(identityCount, objectCount));
            if (oMessage != null) {
                builder.setContentText(oMessage);

            }
            final String oTicker = GoodsTextConverter.convert(notification.getTicker(identityCount, objectCount));
            if (oTicker != null) {
                builder.setTicker(oTicker);
            }
            return builder.build();
        }

        public void merge(INotification notification, boolean putInto) {
            // A new key is recorded. For example, with a pending item at when 100, a new allowed
            // item at when 50 leaves it pending, while one at when 200 replaces it.
            if (!idKeys.contains(notification.getIdKey())) {
                synchronized (lock) {
                    identities.add(notification.getIdentity());
                    objects.add(notification.getObject());
                    idKeys.add(notification.getIdKey());
                }
                if (volumeFlag || notification.isNotifyVolume()) {
                    volumeFlag = true;
                }
                if (vibratorFlag || notification.isNotifyVibrator()) {
                    vibratorFlag = true;
                }
                if (putInto && (this.pendingNotification == null || notification.getWhen() > this.pendingNotification.getWhen())) {
                    this.pendingNotification = notification;
                }
            } else {
                // A repeated key that matches the displayed item clears it, so the next build
                // returns null and nothing is posted for this id.
                if (this.pendingNotification != null
                        && TextUtils.equals(this.pendingNotification.getIdKey(), notification.getIdKey())){
                    this.pendingNotification = null;
                }
            }
        }

        public boolean consumeVolumeFlag() {
            final boolean temp = volumeFlag;
            volumeFlag = false;
            return temp;
        }

        public boolean consumeVibratorFlag() {
            final boolean temp = vibratorFlag;
            vibratorFlag = false;
            return temp;
        }

        /**
         * idKeys is kept, so an item merged before a reset is still treated as a repeat
         * afterwards.
         */
        public void reset() {
            synchronized (lock) {
                identities.clear();
                objects.clear();
            }
            pendingNotification = null;
            volumeFlag = false;
            vibratorFlag = false;
        }
    }

    protected static class NotifyFlag {
        public int id;
        public String identity;

        public NotifyFlag(int flag, String identity) {
            this.id = flag;
            this.identity = identity;
        }

        @Override
        public boolean equals(Object o) {
            return (o instanceof NotifyFlag) &&
                    (id == ((NotifyFlag) o).id &&
                            (identity == null || ((NotifyFlag) o).identity == null || ((NotifyFlag) o).identity.equals(identity)));
        }
    }

    private static NotifyManager instance;
    private NotificationManager notificationManager;
    /**
     * One NotifyMessage per notify id. Each is created on the first add and kept after a cancel,
     * which only resets it.
     */
    private Map<Integer, NotifyMessage> messages;
    // message item flag
    private List<NotifyFlag> flags;

    Handler handler;

    public NotifyManager(Handler handler) {
        this.handler = handler;
        this.notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        this.messages = new HashMap<Integer, NotifyMessage>();
        this.flags = new ArrayList<NotifyFlag>();
    }

    private Context getContext() {
        return AppContext.getInstance();
    }

    public static NotifyManager getInstance() {
        if (instance == null)
            instance = new NotifyManager(new Handler(Looper.getMainLooper()));
        return instance;
    }

    /**
     * Flagged items are still merged and counted but cannot become the displayed item.
     */
    private boolean shouldNotify(INotification notification) {
        return notification.isNotification() && !flags.contains(new NotifyFlag(notification.getNotifyId(), notification.getIdentity()));
    }

    public void cancelAll() {
        // Each bucket is reset and its notification cancelled; the buckets stay in the map.
        Iterator<Integer> iterator = messages.keySet().iterator();
        while (iterator.hasNext()) {
            int notifyId = iterator.next();
            NotifyMessage notifyMessage = messages.get(notifyId);
            if (notifyMessage != null)
                notifyMessage.reset();
            notificationManager.cancel(notifyId);
        }
    }
    private final class NotificationRunnable implements Runnable {

        private final int notifyId;

        public NotificationRunnable(int notifyId) {
            this.notifyId = notifyId;
        }

        @Override
        public void run() {
            showNotification(notifyId);
        }
    }

    public final void postNotification(int notifyId) {

        // With no handler, the notification is shown synchronously on the caller's thread.
        // getInstance always supplies a main-looper handler.
        if (handler == null) {
            showNotification(notifyId);
        } else {
            NotificationRunnable runnable = new NotificationRunnable(notifyId);
            handler.post(runnable);
        }
    }

    public void addFlag(int notifyId, String identity) {
        NotifyFlag flag = new NotifyFlag(notifyId, identity);
        // Flags that are equal under equals are not added twice. Because a null identity is a
        // wildcard, adding (id, null) is skipped when any flag with that id already exists.
        if (!flags.contains(flag))
            flags.add(flag);
    }

    public void removeFlag(int notifyId, String identity) {
        NotifyFlag flag = new NotifyFlag(notifyId, identity);
        // Only the first equal flag is removed. With the wildcard rule, that may be another
        // identity's flag when either side is null.
        flags.remove(flag);
    }

    public void addNotification(INotification notification) {
        final int notifyId = notification.getNotifyId();
        NotifyMessage notifyMessage = messages.get(notifyId);
        if (notifyMessage == null) {
            notifyMessage = new NotifyMessage();
            messages.put(notifyId, notifyMessage);
        }
        final boolean shouldPutInto = shouldNotify(notification);
        notifyMessage.merge(notification, shouldPutInto);
    }

    public void cancelNotifications(int... notifyIds) {
        for (int notifyId : notifyIds) {
            NotifyMessage notifyMessage = messages.get(notifyId);
            if (notifyMessage != null) {
                notifyMessage.reset();
            }
            notificationManager.cancel(notifyId);
        }
    }

    public void showNotification(int notifyId) {
        final NotifyMessage notifyMessage = messages.get(notifyId);
        if (notifyMessage == null)
            return;
        // When LoochaCookie.shouldNotifyPersonal returns true, nothing is posted and the sound and
        // vibration flags stay set.
        if (LoochaCookie.shouldNotifyPersonal()) {
            return;
        }
        final Notification nativeNotification = notifyMessage.buildNotification();
        if (nativeNotification != null) {
            notificationManager.cancel(notifyId);
            notificationManager.notify(notifyId, nativeNotification);
        }
        try {
            // Because of &&, the vibration flag is consumed only while the setting is on;
            // otherwise it stays set for a later call. The pattern waits 100 ms, vibrates 200 ms,
            // pauses 400 ms and vibrates 200 ms again, and -1 means it does not repeat.
            if (LoochaCookie.notificationVibrate && notifyMessage.consumeVibratorFlag()) {
                Vibrator vibrator = (Vibrator) AppContext.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(new long[]{100, 200, 400, 200}, -1);
            }
        } catch (Exception ex) {

        }
        try {
            // Plays the default notification sound once. Failures in vibration or sound are
            // swallowed, so the posted notification stands.
            if (LoochaCookie.notificationSound && notifyMessage.consumeVolumeFlag()) {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (uri != null) {
                    Ringtone rt = RingtoneManager.getRingtone(AppContext.getInstance(), uri);
                    rt.play();
                }
            }
        } catch (Exception ex) {
        }

    }
}
