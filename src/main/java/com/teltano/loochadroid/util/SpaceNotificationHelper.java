package com.teltano.loochadroid.util;

/**
 * The notifications the app uses (handed out by EventDispatcher's handler as NotificationUtils):
 * the space's own are the gift notifications.
 */
public class SpaceNotificationHelper extends AbstractSpaceNotificationHelper {

	@Override
	public void clearNotification() {
		// Clearing the space's notifications clears only the gift notifications.
		clearGiftNotification();
	}
}
