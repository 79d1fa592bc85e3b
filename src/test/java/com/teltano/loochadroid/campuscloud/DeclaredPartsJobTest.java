/*
 * Robolectric tests for entry points that the system or the app's own alarms, notifications and
 * intents start. Each test starts from a fresh app with TestUsers.startAsNewApp and stops
 * StandInServer afterwards. Work that runs off the main thread is awaited with waitFor, which
 * polls a Callable until it returns true. Main-thread work queued by broadcasts, alarms and
 * pending intents is run by idling the main looper before anything is asserted. localFile writes
 * small placeholder files whose bytes are never played, because ShadowMediaPlayer serves the
 * registered MediaInfo instead.
 */
package com.teltano.loochadroid.campuscloud;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheGroupMsg;
import com.teltano.loochadroid.campuscloud.mvp.model.CommunityProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.NewsService;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.campuscloud.service.CampusCloudService;
import com.teltano.loochadroid.campuscloud.ui.ActCampusFeedback;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSettingAbout;
import com.teltano.loochadroid.campuscloud.ui.ActCampusShareMain;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.net.ServiceHelper;
import com.teltano.loochadroid.model.server.campus.NewsContents;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.receiver.StatisticUploadTaskReceiver;
import com.teltano.loochadroid.service.AlertService;
import com.teltano.loochadroid.service.AvatarUploader;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.service.MusicNotificationManager;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.ui.adapter.GroupMessageAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The parts that the system or the app's own alarms and notifications start: boot and alarm
 * receivers, the music notification's pause, the video player of a chat, sharing into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class DeclaredPartsJobTest {

	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void theBootBroadcastStartsTheCampusService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot receiver runs on the main looper, so it must be drained before the started
		// services are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the first service start recorded by the shadow application; null would mean the
		// receiver started nothing.
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		assertEquals(CampusCloudService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void theDailyAlarmDeletesTheNewsOfAWeekAgo() throws Exception {
		TestUsers.signUp("13800000151", "Ann");
		TestUsers.logIn("13800000151");
		// the login screen's profile query (CampusProfilePresenter.ProfileLoader): the user's school passes the campus login
		ProcessorFactory.getProcessor(RecommendStudentProcessor.class).loadStudent(LoochaCookie.getLoochaUserId());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return LoochaCookie.isCampusLoginPass();
			}
		});
		final NewsService news = ProcessorFactory.getProcessor(NewsService.class);
		news.saveEntity(newsItem("1"));
		// saveEntity completes asynchronously, so each item is awaited before the next step.
		stored(news, "1");
		// the first was read a week and a day ago
		ContentValues readThen = new ContentValues();
		// 8 × 86400000 ms is eight days, past the one-week cutoff; item 2, saved after this, keeps
		// a current time.
		readThen.put("_LOCAL_TIME", System.currentTimeMillis() - 8 * 86400000L);
		// The row is updated directly in the database so that only item 1 is backdated.
		DatabaseManager.getInstance().getWritableDatabase().update("_news_contents", readThen, "_id=?", new String[]{"1"});
		news.saveEntity(newsItem("2"));
		stored(news, "2");

		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Assumes the next scheduled alarm is the daily cleanup one; sending its PendingIntent
		// stands in for the alarm firing.
		ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
		daily.operation.send();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !news.existsInCache("1");
			}
		});
		// Checked only after item 1 is gone, so it shows the cleanup removed only the item older
		// than the cutoff.
		assertTrue(news.existsInCache("2"));
	}

	@Test
	public void theKeepAliveAlarmOfThePushConnectionReachesItsReceiver() throws Exception {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// the push connection's loop (ConnectionService.run) arms it, in this test's application, and
		// arms it again once woken: the loop waits on ServiceHelper's lock until this case has looked
		synchronized (ServiceHelper.class) {
			// The static field is cleared by reflection before startAlarm, so the call starts with
			// no earlier value in it.
			ReflectionHelpers.setStaticField(ServiceHelper.class, "alarmRestart", null);
			// Argument 60000 is passed as given; the test inspects only the resulting scheduled
			// alarm and its intent.
			ServiceHelper.startAlarm(60000);
			ShadowAlarmManager.ScheduledAlarm keepAlive = shadowOf(alarms).getNextScheduledAlarm();
			Intent fired = shadowOf(keepAlive.operation).getSavedIntent();
			assertEquals(ServiceHelper.KEEP_ALIVE_ACTION, fired.getAction());
			// Exactly one declared receiver must match the fired intent, so the action is routed
			// through the manifest and not only registered at runtime.
			assertEquals(1, RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(fired, 0).size());
			keepAlive.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
			// the receiver took it: the alarm is a one-shot until the loop arms it again
			for (ShadowAlarmManager.ScheduledAlarm left : shadowOf(alarms).getScheduledAlarms()) {
				assertFalse(ServiceHelper.KEEP_ALIVE_ACTION.equals(shadowOf(left.operation).getSavedIntent().getAction()));
			}
		}
	}

	@Test
	public void thePauseOfTheMusicNotificationPausesTheMusic() throws Exception {
		TestUsers.signUp("13800000152", "Ann");
		TestUsers.logIn("13800000152");
		SyncFile song = AvatarUploader.upload(new CacheFile(localFile("song.mp3"), SyncFile.TYPE_FILE_AUDIO), false);
		// a listener has no copy: the song streams from the file server
		song.local_uri = null;
		// ShadowMediaPlayer needs MediaInfo registered for each data source it is given; here a
		// 60000 ms duration and no preparation delay, keyed on the remote uri because local_uri
		// was cleared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// the main screen's presenter (CampusMainPresenter) registers the notification
		MusicNotificationManager.getInstance().register();
		MusicService.getInstance().playFile(song, false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MusicService.getInstance().getState() == MusicService.State.PLAY;
			}
		});

		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Assumes the music notification is the only one posted, so index 0 is it.
		Notification playing = shadowOf(notifications).getAllNotifications().get(0);
		// Sending contentIntent is what a tap on the notification does; idling lets its handler
		// run.
		playing.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MusicService.State.PAUSE, MusicService.getInstance().getState());
	}

	@Test
	public void aVoiceStoppedAndTappedAgainPlaysAgain() throws Exception {
		TestUsers.signUp("13800000157", "Ann");
		TestUsers.logIn("13800000157");
		SyncFile voice = AvatarUploader.upload(new CacheFile(localFile("voice.mp3"), SyncFile.TYPE_FILE_AUDIO), false);
		// a chat message's voice, on the phone: its row plays it by the message's id (MessageItemHolder.onMusicIconClick)
		voice.messageId = "1";
		// This time the media info is keyed on local_uri, because the voice is played from the
		// phone's own copy.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.local_uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MusicService.getInstance().playFile(voice, true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MusicService.getInstance().getState() == MusicService.State.PLAY;
			}
		});

		// the player takes a call in a wrong state as a device's does: it reports an error
		ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(MusicService.getInstance(), "mediaPlayer"));
		// EMULATE makes the shadow player raise errors for calls made in an invalid state, so a
		// stop followed by playFile in the wrong order would fail here.
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		try {
			// the row is reset (MessageItemHolder.resetVoice), then its voice is tapped again
			MusicService.getInstance().stop();
			MusicService.getInstance().playFile(voice, true);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(MusicService.State.PLAY, MusicService.getInstance().getState());
			// the row shows the voice's length only while it really plays
			assertFalse(MusicService.getInstance().getDurationText().isEmpty());
		} finally {
			// Restored in finally so the setting is undone even when an assertion fails.
			player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT);
		}
	}

	@Test
	public void aVideoInAChatOpensTheVideoPlayer() throws Exception {
		TestUsers.signUp("13800000153", "Ann");
		TestUsers.logIn("13800000153");
		TestUsers.tellTheCampusService();
		CacheGroup group = new CacheGroup();
		group.name = "Film club";
		group.type = "0";
		// The latch opens on any result code; the 10-second await fails the test if createGroup
		// never answers, and group.id is read only after it.
		final CountDownLatch created = new CountDownLatch(1);
		MessageSender.getInstance().createGroup(group, null, new DeleteCallback() {
			public void onResult(int code) {
				created.countDown();
			}
		});
		assertTrue(created.await(10, TimeUnit.SECONDS));
		CacheGroupMsg message = new CacheGroupMsg();
		message.setOwner_id(group.id);
		MessageSender.getInstance().send(message,
				Collections.<Object>singletonList(new CacheFile(localFile("clip.mp4"), SyncFile.TYPE_FILE_VIDEO)));

		// Copied into a final local so the anonymous Callables can use it.
		final String groupId = group.id;
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// the video is on the server once the group's messages hold it
				return ProcessorFactory.getProcessor(CommunityProcessor.class).fetchGroupMessages("0", groupId) > 0;
			}
		});
		// the group chat's adapter (GroupMsgView) on the rows that its presenter (ChatPresenter) reads
		Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
		final ListView list = new ListView(chat);
		final GroupMessageAdapter adapter = new GroupMessageAdapter(chat, list);
		// One-element array so the Callable can hand the found view back out.
		final View[] thumb = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The cursor is queried again on every poll, because rows arrive asynchronously;
				// the loop stops at the first row with a video thumbnail.
				adapter.changeCursor(RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.GROUP_MSG_URI,
						null, "_owner_id=?", new String[]{groupId}, "_create_time ASC"));
				for (int i = 0; i < adapter.getCount() && thumb[0] == null; i++) {
					thumb[0] = adapter.getView(i, null, list).findViewById(com.teltano.loochadroid.circle.R.id.id_thumb_group);
				}
				return thumb[0] != null;
			}
		});
		thumb[0].performClick();

		Intent play = shadowOf(chat).getNextStartedActivity();
		assertEquals(ActVideoPlayer.class.getName(), play.getComponent().getClassName());
		// The player is given the server copy's address, not the local file.
		assertTrue(play.getData().toString().startsWith("http://127.0.0.1:18080/"));
		// The intent must resolve through the manifest, and building the player with it must not
		// throw.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(play, 0));
		Robolectric.buildActivity(ActVideoPlayer.class, play).setup();
	}

	@Test
	public void aTextSharedIntoTheAppOpensTheShareScreenWithIt() throws Exception {
		TestUsers.signUp("13800000155", "Ann");
		TestUsers.logIn("13800000155");
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, "Our concert tonight http://127.0.0.1:18080/concert");
		// Resolving an implicit ACTION_SEND with text/plain shows which activity the manifest
		// routes shared text to.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
		assertNotNull(target);
		assertEquals(ActCampusShareMain.class.getName(), target.activityInfo.name);

		// Made explicit so buildActivity can start exactly the resolved activity with the share's
		// extras.
		share.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		Robolectric.buildActivity(ActCampusShareMain.class, share).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		EditText text = (EditText) dialog.findViewById(R.id.id_text_show);
		// Only the words before the link end up in the text field; the URL is split off.
		assertEquals("Our concert tonight", text.getText().toString());
	}

	@Test
	public void theAlertServiceShowsATopACentreAndADialogAlert() {
		String[] messages = { "Class moved to room 3", "Your gift arrived", "The campus network is down" };
		ServiceController<AlertService> alerts = Robolectric.buildService(AlertService.class).create();
		// Types 0 and 1 show a custom layout read through id_message_alert_content, while type 2
		// shows an AlertDialog whose message is read through its shadow; each startCommand gets
		// start id type + 1.
		for (int type = 0; type < 3; type++) {
			alerts.withIntent(new Intent(RuntimeEnvironment.getApplication(), AlertService.class)
					.putExtra("toast_param_message", messages[type]).putExtra("toast_param_type", type)).startCommand(0, type + 1);
			Dialog shown = ShadowDialog.getLatestDialog();
			assertTrue(shown.isShowing());
			assertEquals(messages[type], type < 2 ? ((TextView) shown.findViewById(com.teltano.loochadroid.LoochaBaseModel.R.id.id_message_alert_content)).getText().toString()
					: shadowOf((android.app.AlertDialog) shown).getMessage().toString());
		}
	}

	@Test
	public void theDailyAlarmUploadsTheCountsOfTheScreensShown() throws Exception {
		TestUsers.signUp("13800000156", "Ann");
		TestUsers.logIn("13800000156");
		TestUsers.tellTheCampusService();
		Robolectric.buildActivity(ActCampusSettingAbout.class).setup();
		Robolectric.buildActivity(ActCampusFeedback.class).setup();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Fires every scheduled alarm whose intent has ACTION_UPLOAD, whichever position it holds
		// in the list.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (StatisticUploadTaskReceiver.ACTION_UPLOAD.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				alarm.operation.send();
			}
		}
		// each screen shown once, counted under its function id
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// kept returns what the server stored for the path; the check matches each
				// screen's map entry text, with id set to its function id and c, the count, at 1.
				String kept = StandInServer.getStore().kept("/function/stat").toString();
				return kept.contains("{id=" + StatisticManager.functionId("ActCampusSettingAbout") + ", c=1,")
						&& kept.contains("{id=" + StatisticManager.functionId("ActCampusFeedback") + ", c=1,");
			}
		});
	}

	/**
	 * A minimal news item: just an id and a title built from it.
	 */
	private static NewsContents newsItem(String id) {
		NewsContents item = new NewsContents();
		item.id = id;
		item.title = "News " + id;
		return item;
	}

	/**
	 * Waits until the item is in NewsService's cache, because saving happens asynchronously.
	 */
	private static void stored(final NewsService news, final String id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return news.existsInCache(id);
			}
		});
	}

	/**
	 * Writes eight placeholder bytes into the external cache dir and returns the path; the content
	 * is never decoded, since the shadow player uses the registered MediaInfo.
	 */
	private static String localFile(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
		out.close();
		return file.getPath();
	}
}
