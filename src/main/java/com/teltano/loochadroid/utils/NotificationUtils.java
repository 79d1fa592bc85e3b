/*
 * Posts and cancels status-bar notifications for group invitations, new group messages and message
 * notices, and also drives vibration and notification sound directly.
 * onDisplayNotificationAction(Object) picks a path by the event's type. Each path that passes its
 * early checks builds an Intent to an activity from ActivityRouter, wraps it in a PendingIntent
 * and ends in the thirteen-argument sendNotification. That method applies sound, vibration and
 * light defaults from LoochaCookie flags and posts under a tag and id. Drawable resource ids serve
 * as notification ids, so cancel calls name the icon id of the kind of notice to remove. Posted
 * tags are remembered in tagNotifications for later clearing.
 */
package com.teltano.loochadroid.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.GroupNewMsg;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.MessageNotice;
import com.teltano.loochadroid.stats.EventDispatcher;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@SuppressWarnings("deprecation")
public class NotificationUtils {

    protected static final String LOG_TAG = NotificationUtils.class.getSimpleName();
    private static int SILENCE;
    private static NotificationUtils instance;
    /**
     * Each is picked at random from 0 to 9999 when the instance is built and is used as a
     * PendingIntent request code; GROUP_MSG_NOTIFY serves only when a group id is not numeric.
     */
    public int GROUP_NOTIFY = (int) (Math.random() * 10000);
    public int GROUP_MSG_NOTIFY = (int) (Math.random() * 10000);
    public int SYSTEM_NOTIFY = (int) (Math.random() * 10000);
    /**
     * Null if the system service is unavailable; every post and cancel checks it first.
     */
    protected NotificationManager mNotificationManager;

    /**
     * Group whose new-message notices are suppressed; it is set only through setGroupId.
     */
    private String groupId;
    /**
     * Tags of each notice posted with a tag, kept until clearAllGroupMsg cancels them and empties
     * the set.
     */
    private Set<String> tagNotifications;
    /**
     * The single timer that will stop the vibration started by notifyVibratorWithTime; it is
     * shared across calls.
     */
    private static CountDownTimer currentCountDownTimer;

    /**
     * Takes the instance from EventDispatcher on the first call and caches it; if that returns
     * null, later calls ask again.
     */
    public static NotificationUtils getInstance() {
        synchronized (NotificationUtils.class) {
            if (instance == null)
                instance = EventDispatcher.getInstance().getNotificationUtils();
            return instance;
        }
    }

    public NotificationUtils() {
        tagNotifications = new HashSet<>();
        mNotificationManager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Events of any other type are ignored.
     */
    public void onDisplayNotificationAction(Object object) {
        if (object instanceof GroupNewMsg) {
            sendGroupNewMsgNotification((GroupNewMsg) object);
        } else if (object instanceof Group) {
            sendGroupNotification((Group) object);
        } else if (object instanceof MessageNotice) {
            sendMessageNoticeNotification(object);
        }
    }

    /**
     * Cancels each remembered tag under the group icon id, then forgets all tags.
     */
    protected void clearAllGroupMsg() {
        if (tagNotifications != null && !tagNotifications.isEmpty() && mNotificationManager != null) {
            Iterator<String> iterator = tagNotifications.iterator();
            while (iterator.hasNext()) {
                String tag = iterator.next();
                mNotificationManager.cancel(tag, R.drawable.loocha_status_bar_notifications_group);
            }
            tagNotifications.clear();
        }
    }

    protected boolean justNotifyEnterpriseMsg() {
        return false;
    }

    /**
     * Cancels only the untagged group and launcher-icon notices plus the chat notice tagged "0";
     * other tagged notices stay.
     */
    public void onCancelNotificationAction() {
        if (mNotificationManager != null) {
            clearChatNotification();
            mNotificationManager.cancel(R.drawable.loocha_status_bar_notifications_group);
            mNotificationManager.cancel(R.drawable.ic_launcher);
        }
    }

    public void clearAllNotification() {
        clearChatNotification();
        clearGroupMsgNotification();
    }

    /**
     * Chat notices are cancelled under tag "0" and the chat icon id.
     */
    public void clearChatNotification() {
        clearChatNotificationByTag(String.valueOf(0));
    }

    private void clearChatNotificationByTag(String tag) {
        if (mNotificationManager != null)
            mNotificationManager.cancel(tag, R.drawable.loocha_status_bar_notifications_icon);
    }

    /**
     * Removes the untagged group notice first, then every tagged one recorded in tagNotifications.
     */
    public void clearGroupMsgNotification() {
        if (mNotificationManager != null)
            mNotificationManager.cancel(R.drawable.loocha_status_bar_notifications_group);
        clearAllGroupMsg();
    }

    public void clearGroupMsgNotificationByTag(String tag) {
        if (mNotificationManager != null)
            mNotificationManager.cancel(tag, R.drawable.loocha_status_bar_notifications_group);
    }


    /**
     * shock is the repeat index into the pattern: -1 plays it once, and 0 repeats it from the
     * start until cancelled. Nothing happens when vibration is switched off in LoochaCookie, and
     * errors are printed.
     */
    public static void notifyVibrator(int shock) {
        try {
            if (LoochaCookie.notificationVibrate) {
                Vibrator vibrator = (Vibrator) AppContext.getInstance().getSystemService(Context.VIBRATOR_SERVICE);

                AudioManager aManager = (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);

                int vibrateSeeting = aManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION);
                int streamVolume = aManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                // The pattern waits 100 ms, vibrates 200 ms, pauses 400 ms, then vibrates 200 ms.
                vibrator.vibrate(new long[]{100, 200, 400, 200}, shock);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Vibrates repeatedly from pattern index 0 until a timer of time milliseconds calls cancel;
     * the lock on LoochaCookie.class keeps two callers from swapping timers at the same moment.
     */
    public static void notifyVibratorWithTime(final long time) {
        synchronized (LoochaCookie.class) {
            try {
                if (LoochaCookie.notificationVibrate) {
                    final Vibrator vibrator = (Vibrator) AppContext.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(new long[]{100, 400, 100, 400, 1000}, 0);
                    // Cancelling the earlier timer keeps it from cutting the new vibration short
                    // when it would have finished.
                    if (currentCountDownTimer != null) {
                        currentCountDownTimer.cancel();
                        currentCountDownTimer = null;
                    }
                    // Because the interval equals the total, the timer serves only to run onFinish
                    // once, after about time ms.
                    currentCountDownTimer = new CountDownTimer(time, time) {
                        @Override
                        public void onTick(long l) {

                        }

                        @Override
                        public void onFinish() {
                            vibrator.cancel();
                        }
                    };
                    currentCountDownTimer.start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Cancels only when vibration is enabled; errors are ignored silently.
     */
    public static void cancelVibrator() {
        try {
            if (LoochaCookie.notificationVibrate) {
                Vibrator vibrator = (Vibrator) AppContext.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.cancel();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Plays the default notification sound once when sound is enabled; with no default sound URI
     * nothing plays, and errors are ignored.
     */
    public static void notifyVolume() {
        try {
            if (LoochaCookie.notificationSound) {
                Uri note = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (note != null) {
                    Ringtone ringtone = RingtoneManager.getRingtone(AppContext.getInstance(), note);//直接播放声音
                    ringtone.play();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Combines the enabled effects into notification defaults; for example, sound and lights on
     * with vibration off gives DEFAULT_SOUND | DEFAULT_LIGHTS, which is 1 | 4 = 5.
     */
    private int getNotifyEffect() {

        int defaults = 0;
        if (LoochaCookie.notificationSound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (LoochaCookie.notificationVibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (LoochaCookie.notificationLight) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        return defaults;
    }

    /**
     * SYSTEM_NOTIFY as request code with FLAG_UPDATE_CURRENT makes notices from this path whose
     * intents target the same activity share one PendingIntent, whose extras are replaced by the
     * latest intent. The notice is posted untagged under the launcher-icon id, so a new one
     * replaces the previous one.
     */
    protected void onDisplayNotificationAction(int notifyIconResourceId, Intent intent, String titleText, String text) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendIntent = PendingIntent.getActivity(AppContext.getInstance(), SYSTEM_NOTIFY, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        sendNotification(titleText, text, titleText, pendIntent, notifyIconResourceId, System.currentTimeMillis(), true, false, null, R.drawable.ic_launcher);
    }

    /**
     * The cast is unchecked, so any non-MessageNotice argument throws ClassCastException; the text
     * is the message body and the title a fixed string resource.
     */
    protected void sendMessageNoticeNotification(Object object) {
        MessageNotice loochaMessage = ((MessageNotice) object);
        Intent intent = new Intent(AppContext.getInstance(), ActivityRouter.getInstance().getNoticeActivityClass());
        String titleText = AppContext.getInstance().getString(R.string.msg_notify_system);

        String text = loochaMessage.message;
        intent.putExtra("is_from_notice", true);
        onDisplayNotificationAction(R.drawable.ic_launcher, intent, titleText, text);
    }

    /**
     * Returns silently when there is no router or main activity class. The invitation is posted
     * under the tag from group.getId(), so each distinct tag gets its own notice and a repeat with
     * the same tag replaces the earlier one.
     */
    private void sendGroupNotification(Group group) {

        if (ActivityRouter.getInstance() != null) {
            Class mainActivityClass = ActivityRouter.getInstance().getMainActivityClass();
            if (mainActivityClass == null)
                return;
            Intent intent = new Intent(AppContext.getInstance(), mainActivityClass);
            intent.putExtra("group_Id", group.id);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_from_notice", true);
            PendingIntent pendIntent = PendingIntent.getActivity(AppContext.getInstance(), GROUP_NOTIFY, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            String titleText = group.name;
            // The manager's name fills the format string; a group whose manager is null throws
            // NullPointerException here.
            String text = AppContext.getInstance().getString(R.string.group_invite_notify_formate,
                    group.manager.name);

            // group.time must parse as a long or NumberFormatException is thrown.
            sendNotification(titleText, text, text, pendIntent, R.drawable.loocha_status_bar_notifications_group, Long.parseLong(group.time), true, false,group.getId(), R.drawable.loocha_status_bar_notifications_group);
        }
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    protected static final int MAX_SET_SIZE = 99;

    /**
     * Skips messages for the group set by setGroupId and returns silently when routing is
     * unavailable. Because justVibrate is passed as true, sound, vibration and light defaults are
     * off for these notices.
     */
    private void sendGroupNewMsgNotification(GroupNewMsg loochaMessage) {
        if (!StringUtil.isEmpty(groupId) && groupId.equals(loochaMessage.groupId)) {
            return;
        }
        if (ActivityRouter.getInstance() == null) {
            return;
        }
        Class mainActivityClass = ActivityRouter.getInstance().getMainActivityClass();
        if (mainActivityClass == null)
            return;

        Intent intent = new Intent(AppContext.getInstance(), mainActivityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("group_Id", loochaMessage.groupId);

        int msgNotifyId = this.GROUP_MSG_NOTIFY;
        try {
            // A numeric group id gives its own request code, so "42" becomes 420 and each group's
            // notice carries its own PendingIntent and extras; a non-numeric id falls back to
            // GROUP_MSG_NOTIFY, and all such groups share one.
            msgNotifyId = Integer.parseInt(loochaMessage.groupId) * 10;
        } catch (Exception ex) {

        }

        intent.putExtra("is_from_notice", true);
        PendingIntent noticeIntent = PendingIntent.getActivity(AppContext.getInstance(), msgNotifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String titleText = loochaMessage.groupName;
        // The count in the text is always 1; loochaMessage.time must parse as a long or
        // NumberFormatException is thrown.
        String text = AppContext.getInstance().getString(R.string.group_msg_notify_formate,
                String.valueOf(1), loochaMessage.name);

        sendNotification(titleText, text, text, noticeIntent, null, R.drawable.loocha_status_bar_notifications_group,
                Long.parseLong(loochaMessage.time), true, false, true,
                loochaMessage.groupId, R.drawable.loocha_status_bar_notifications_group);
    }

    /**
     * Shorthand with no delete intent, full defaults and no bitmap.
     */
    public void sendNotification(String titleText, String text, String tickerText, PendingIntent pend,
                                 int normalIconId, long when, boolean autoCancel, boolean ongoing, String tag, int type) {
        sendNotification(titleText, text, tickerText, pend, null, normalIconId, when, autoCancel, ongoing, false, tag, type);
    }

    /**
     * Adds the delete intent and justVibrate; still passes no bitmap.
     */
    public void sendNotification(String titleText, String text, String tickerText, PendingIntent pend, PendingIntent delIntent,
                                 int normalIconId, long when, boolean autoCancel, boolean ongoing, boolean justVibrate,
                                 String tag, int type) {
        sendNotification(titleText, text, tickerText, pend, delIntent, normalIconId, when, autoCancel, ongoing, justVibrate, tag, type, null);
    }

    /**
     * Builds and posts one notice. The light is always green, flashing 100 ms on and 100 ms off.
     * justVibrate true sets the defaults to 0, so none of the sound, vibrate or light defaults
     * apply. A null title, text or ticker is simply not set. tag and type together identify the
     * notice, so posting with the same pair replaces the earlier one.
     */
    public void sendNotification(String titleText, String text, String tickerText, PendingIntent pend, PendingIntent delIntent,
                                 int normalIconId, long when, boolean autoCancel, boolean ongoing, boolean justVibrate,
                                 String tag, int type, Bitmap bitmap) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(AppContext.getInstance()).
                setSmallIcon(normalIconId).setAutoCancel(autoCancel).setOngoing(ongoing).setWhen(when);

        notificationBuilder.setLights(Color.GREEN, 100, 100);
        int notifyEffect = 0;
        if (!justVibrate) {
            notifyEffect = getNotifyEffect();
        }
        notificationBuilder.setDefaults(notifyEffect);
        notificationBuilder.setContentIntent(pend);
        if (delIntent != null) {
            notificationBuilder.setDeleteIntent(delIntent);
        }
        if (titleText != null) {
            notificationBuilder.setContentTitle(titleText);
        }

        if (text != null) {
            notificationBuilder.setContentText(text);
        }
        if (tickerText != null) {
            notificationBuilder.setTicker(tickerText);
        }
        Notification notification = notificationBuilder.build();


        // With a bitmap, the built notice's content view gets it in the platform's icon view; any
        // failure here, including a missing content view, is printed and the notice is posted
        // without the bitmap.
        if (bitmap != null) {
            RemoteViews view_custom = notification.contentView;
            // the large icon view id is only reachable through the internal R class
            try {
                Class<?> idR = Class.forName("com.android.internal.R$id");
                Field ic = idR.getField("icon");
                ic.setAccessible(true);
                int icon_id = ic.getInt(null);

                view_custom.setImageViewBitmap(icon_id, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mNotificationManager != null) {
            // The earlier notice under the same tag and id is cancelled before the new one is
            // posted, and the tag is recorded so clearAllGroupMsg can cancel it later.
            if (tag != null) {
                mNotificationManager.cancel(tag, type);
                mNotificationManager.notify(tag, type, notification);
                tagNotifications.add(tag);
            } else {
                mNotificationManager.cancel(type);
                mNotificationManager.notify(type, notification);
            }


        }
    }

}
