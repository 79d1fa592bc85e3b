/*
 * Shows and removes the ongoing status-bar notification for the music that MusicService plays.
 * register looks up the system NotificationManager and installs this singleton as the service's
 * notification listener. It must run before the service calls showNotification or
 * removeNotification, because both use that manager directly. Notifications are posted with the
 * track's file_id as tag and the music icon resource as id. The last tag is kept so unregister can
 * cancel it after pausing playback and detaching the listener.
 */
package com.teltano.loochadroid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.cachebean.CacheFile;

public class MusicNotificationManager implements MusicService.MusicNotificationChangeListener {

    private NotificationManager notificationManager;
    private Notification notification;
    private String currentTag;


    /**
     * Lazily creates the shared instance on the first call; later calls return the same object.
     */
    public static MusicNotificationManager getInstance() {
        if (instance == null) {
            instance = new MusicNotificationManager();
        }
        return instance;
    }

    private static MusicNotificationManager instance;


    public void register() {
        Context context = AppContext.getInstance().getApplicationContext();
        // The manager is fetched once and reused, so register can be called again to reattach the
        // listener without a second lookup.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        MusicService.getInstance().setNotificationListener(this);
    }


    @Override
    public void removeNotification(CacheFile cacheFile) {
        // A null file is ignored. Otherwise the notification with this file's file_id tag and the
        // music icon id is cancelled, which matches the tag and id that showNotification posts
        // with.
        if (cacheFile != null) {
            if (!TextUtils.isEmpty(cacheFile.syncFile.file_id)) {
                notificationManager.cancel(cacheFile.syncFile.file_id, R.drawable.ic_pmessage_conversation_item_music);
            } else {
                notificationManager.cancel(cacheFile.syncFile.file_id, R.drawable.ic_pmessage_conversation_item_music);
            }
        }
    }


    public void unregister() {
        // Playback is paused first. Pausing makes MusicService call removeNotification while this
        // listener is still attached.
        if (MusicService.getInstance().getState() == MusicService.State.PLAY) {
            MusicService.getInstance().pause();
        }
        if (notificationManager != null) {
            // This cancels the notification posted under the most recent file_id tag.
            notificationManager.cancel(currentTag,
                    R.drawable.ic_pmessage_conversation_item_music);
        }
        MusicService.getInstance().removeNotificationListener(this);
    }

    @Override
    public void showNotification(CacheFile cacheFile) {
        if (cacheFile != null) {
            // One Notification object is kept and refilled on every call, so each show overwrites
            // the fields set by the previous one.
            if (notification == null) {
                notification = new Notification();
            }
            Intent intent = new Intent();
            intent.setAction(BroadcastActions.ACTION_MUSIC_NOTIFICATION);
            intent.setPackage(AppContext.getInstance().getPackageName());

            // Tapping the notification sends the ACTION_MUSIC_NOTIFICATION broadcast, limited to
            // this app's package by setPackage.
            notification.contentIntent = PendingIntent.getBroadcast(AppContext.getInstance().getApplicationContext(), 0, intent, 0);
            notification.contentView = new RemoteViews(AppContext.getInstance().getApplicationContext().getPackageName(), R.layout.layout_campus_music_play_notification);
            notification.icon = R.drawable.ic_pmessage_conversation_item_music;
            notification.tickerText = AppContext.getInstance().getResources().getString(R.string.now_play )+ ":" + cacheFile.syncFile.name;
            // The ongoing and no-clear flags stop the user from swiping the notification away, so
            // it goes only through cancel.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            if (notification.contentView != null) {
                notification.contentView.setTextViewText(R.id.id_music_notify_name, cacheFile.syncFile.name);
            }
            // The tag is recorded before notify so unregister can cancel it later.
            currentTag = cacheFile.syncFile.file_id;
            notificationManager.notify(cacheFile.syncFile.file_id, R.drawable.ic_pmessage_conversation_item_music, notification);
        }
    }
}
