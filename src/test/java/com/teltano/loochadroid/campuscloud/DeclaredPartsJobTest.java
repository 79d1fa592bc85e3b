package com.teltano.loochadroid.campuscloud;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.mvp.model.NewsService;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.campuscloud.service.CampusCloudService;
import com.teltano.loochadroid.campuscloud.ui.ActCampusShareMain;
import com.teltano.loochadroid.database.DatabaseManager2;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.campus.NewsContents;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.AvatarUploader;
import com.teltano.loochadroid.service.MusicNotificationManager;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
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
		StandInServer.start();
		CampusProfilePresenter.logout();
		ReflectionHelpers.<Map<?, ?>>getStaticField(ProcessorFactory.class, "processors").clear();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void theBootBroadcastStartsTheCampusService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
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
		stored(news, "1");
		// the first was read a week and a day ago
		ContentValues readThen = new ContentValues();
		readThen.put("_LOCAL_TIME", System.currentTimeMillis() - 8 * 86400000L);
		DatabaseManager2.getInstance().getWritableDatabase().update("_news_contents", readThen, "_id=?", new String[]{"1"});
		news.saveEntity(newsItem("2"));
		stored(news, "2");

		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
		daily.operation.send();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !news.existsInCache("1");
			}
		});
		assertTrue(news.existsInCache("2"));
	}

	@Test
	public void thePauseOfTheMusicNotificationPausesTheMusic() throws Exception {
		TestUsers.signUp("13800000152", "Ann");
		TestUsers.logIn("13800000152");
		SyncFile song = AvatarUploader.upload(new CacheFile(localFile("song.mp3"), SyncFile.TYPE_FILE_AUDIO), false);
		// a listener has no copy: the song streams from the file server
		song.local_uri = null;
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
		Notification playing = shadowOf(notifications).getAllNotifications().get(0);
		playing.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MusicService.State.PAUSE, MusicService.getInstance().getState());
	}

	@Test
	public void aTextSharedIntoTheAppOpensTheShareScreenWithIt() throws Exception {
		TestUsers.signUp("13800000155", "Ann");
		TestUsers.logIn("13800000155");
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, "Our concert tonight http://127.0.0.1:18080/concert");
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
		assertNotNull(target);
		assertEquals(ActCampusShareMain.class.getName(), target.activityInfo.name);

		share.setClassName(target.activityInfo.packageName, target.activityInfo.name);
		Robolectric.buildActivity(ActCampusShareMain.class, share).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		EditText text = (EditText) dialog.findViewById(R.id.id_text_show);
		assertEquals("Our concert tonight", text.getText().toString());
	}

	private static NewsContents newsItem(String id) {
		NewsContents item = new NewsContents();
		item.id = id;
		item.title = "News " + id;
		return item;
	}

	private static void stored(final NewsService news, final String id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return news.existsInCache(id);
			}
		});
	}

	private static String localFile(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
		out.close();
		return file.getPath();
	}

	/** Runs the main looper until the condition holds (the app answers from threads). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}
}
