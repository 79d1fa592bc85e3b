/*
 * Checks that the application Robolectric builds from the manifest ran its start-up: the singleton
 * getter returns it, the broadcast base equals the package name's hash, settings were read, and a
 * repeating daily alarm was armed. The daily alarm is found by scanning every scheduled alarm,
 * because start-up arms other alarms too.
 */
package com.teltano.loochadroid.campuscloud;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.teltano.loochadroid.BroadcastActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CampusApplicationTest {

	@Test
	public void startsFromTheManifestAndRunsItsInitialisation() {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, CampusApplication.getInstance());
		assertEquals(app.getPackageName().hashCode(), BroadcastActions.notifyBase);
		// CampusSettings.init read the preferences: the web resource setting is read, empty here
		assertEquals("", CampusSettings.navWebRes);

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// the daily alarm, beside the push connection's keep-alive that the start arms too
		ShadowAlarmManager.ScheduledAlarm daily = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			// Alarms without a pending intent are skipped, since there is no saved intent to read;
			// the action sought is the package name followed by ".alarm.start".
			if (alarm.operation != null && (app.getPackageName() + ".alarm.start").equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				// If several alarms match, the last one scanned is kept.
				daily = alarm;
			}
		}
		assertNotNull(daily);
		// INTERVAL_DAY is 86,400,000 ms, so the alarm must repeat once a day.
		assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
	}
}
