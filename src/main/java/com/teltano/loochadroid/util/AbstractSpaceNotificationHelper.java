/*
 * Adds the gift notification to the app's notification helper. showGiftNotification builds a
 * PendingIntent to the gift screen and posts it under GIFT_NOTIFY, and clearGiftNotification
 * cancels that id. Subclasses supply clearNotification for the space's other notifications.
 */
package com.teltano.loochadroid.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheSpaceGift;
import com.teltano.loochadroid.campuscloud.ui.ActCampusGiftDetail;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.utils.NotificationUtils;

/**
 * The app's notifications (NotificationUtils) with those of the user's space: a gift received
 * shows as a notification that opens the gift (ActCampusGiftDetail, from_notification), and goes
 * when the gift was seen.
 */
public abstract class AbstractSpaceNotificationHelper extends NotificationUtils {

	/** The id of the gift notification. */
	public static final int GIFT_NOTIFY = BroadcastActions.NOTIFY_ID_BASE + 100;

	public void showGiftNotification(CacheSpaceGift gift) {
		if (gift == null) {
			return;
		}
		Context context = AppContext.getInstance();
		// The sender's name becomes the title; without a publisher or a name the app name is used.
		String from = gift.getPublisher() == null ? null : gift.getPublisher().publisher_name;
		String text = null;
		if (gift.getMessage_content() != null) {
			text = gift.getMessage_content().text_message;
			GoodsItem item = gift.getMessage_content().getGiftItem();
			// The text is the gift's message, or the gift item's name when the message is empty;
			// it stays null when the gift has no message content.
			if (TextUtils.isEmpty(text) && item != null) {
				text = item.name;
			}
		}
		Intent intent = new Intent(context, ActCampusGiftDetail.class);
		intent.putExtra("cache_gift", gift);
		intent.putExtra("from_notification", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code and notification id are both GIFT_NOTIFY, so a new gift replaces the
		// earlier notification, and FLAG_UPDATE_CURRENT replaces the extras of its PendingIntent;
		// FLAG_IMMUTABLE keeps the intent from being changed by whoever fires it.
		PendingIntent pending = PendingIntent.getActivity(context, GIFT_NOTIFY, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		String title = TextUtils.isEmpty(from) ? context.getString(R.string.app_name) : from;
		sendNotification(title, text, text, pending, R.drawable.loocha_status_bar_notifications,
				System.currentTimeMillis(), true, false, null, GIFT_NOTIFY);
	}

	public void clearGiftNotification() {
		// mNotificationManager comes from the base helper and may be unset, in which case nothing
		// is cancelled.
		if (mNotificationManager != null) {
			mNotificationManager.cancel(GIFT_NOTIFY);
		}
	}

	/** Removes the notifications of the space. */
	public abstract void clearNotification();
}
