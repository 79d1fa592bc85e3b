package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.service.CampusCloudService;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.provider.processor.CampusRemote;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.friend.AccountProcessor;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.ui.controls.task.SendFriendRequestTask;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;
import com.teltano.loochadroid.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The campus screens' jobs as a signed-in user does them, against the stand-in server that the
 * app's settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public class CampusJobsTest {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		// a new start of the app: the user that an earlier test signed in is gone with its server
		LoochaCookie.setLoginUser(null, false);
		LoochaCookie.setLoochaUserId("0");
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/** Signs up through the app's account requests (a verify code, then the new user). */
	static void signUp(String mobile, String name) throws Exception {
		AccountProcessor accounts = new AccountProcessor();
		User user = new User();
		user.mobile = mobile;
		user.password = "secret";
		user.name = name;
		user.code = accounts.getVerifyCode(0, mobile).code;
		accounts.recommendUser(user, null);
	}

	/** Logs in; the login screens then tell the campus service, which syncs the user's data. */
	static User logIn(String mobile) throws Exception {
		User user = new AccountProcessor().login(mobile, "secret", null, null);
		// the processors refresh at most once a second
		Thread.sleep(1100);
		Intent loggedIn = new Intent(CampusCloudService.ACTION_LOGIN_SUCCESS);
		Robolectric.buildService(CampusCloudService.class, loggedIn).create().startCommand(0, 1);
		return user;
	}

	/** Runs the main looper until the condition holds (the app's loaders answer from threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}

	@Test
	public void acceptingARequestInNewFriendsMakesFriends() throws Exception {
		signUp("13800000021", "Ann");
		signUp("13800000022", "Bob");
		User ann = new AccountProcessor().login("13800000021", "secret", null, null);
		final User bob = new AccountProcessor().login("13800000022", "secret", null, null);
		final SendFriendRequestTask request = new SendFriendRequestTask(ann.getId(), 0, "hello", new ArrayList<Object>());
		request.send();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return request.getStatus() == BaseAsyncTask.TaskStatus.FINISHED;
			}
		});

		logIn("13800000021");
		final ActNewFriendsList page = Robolectric.buildActivity(ActNewFriendsList.class).setup().get();
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.id_loocha_friends_item_name)).getText().toString());
		row.findViewById(R.id.id_loocha_friends_item_arrow).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getString(R.string.confirm_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});

		final FriendProcessor friends = ProcessorFactory.getProcessor(FriendProcessor.class);
		friends.throttledRefresh(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return friends.findFriend(bob.getId()) != null;
			}
		});
	}

	@Test
	public void turningTheSoundOffInSettingsIsKeptByTheServer() throws Exception {
		signUp("13800000011", "Ann");
		logIn("13800000011");
		PreferenceUtil.putBoolean(AppContext.getInstance(), "notification_sound", true);
		ActLoochaSettings settings = Robolectric.buildActivity(ActLoochaSettings.class).setup().get();
		final CheckBox sound = (CheckBox) settings.findViewById(R.id.id_campus_voice_check);
		assertTrue(sound.isChecked());

		settings.findViewById(R.id.id_campus_setting_voice).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !sound.isChecked();
			}
		});
		assertFalse(PreferenceUtil.getBoolean(AppContext.getInstance(), "notification_sound"));

		// another device of the user reads the settings back from the server
		PreferenceUtil.putBoolean(AppContext.getInstance(), "notification_sound", true);
		ProcessorFactory.getProcessor(CampusRemote.class).syncUserSettings();
		assertFalse(PreferenceUtil.getBoolean(AppContext.getInstance(), "notification_sound"));
	}
}
