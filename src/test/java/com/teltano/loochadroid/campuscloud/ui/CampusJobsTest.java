/*
 * Drives the campus screens through Robolectric as a signed-in user would: each test signs up
 * users, logs in, builds activities, clicks their views, and then waits for asynchronous results
 * to show in lists, toasts or preferences. Every test runs between TestUsers.startAsNewApp and
 * StandInServer.stop. The static logIn pairs the account login with notifying the campus service,
 * and FriendsAndGroupsJobsTest reuses it. The private helpers let a test tap a screen's title-bar
 * button and search a view tree for a visible view of a given type and text.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.ActLoochaCampusNav;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActGuide;
import com.teltano.loochadroid.campuscloud.appui.ActLabelTopices;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.ActRichMediaEditor;
import com.teltano.loochadroid.campuscloud.appui.view.MainPageCampus;
import com.teltano.loochadroid.campuscloud.appui.view.MainPageChat;
import com.teltano.loochadroid.campuscloud.appui.view.MainPageHiClassmatePlusView;
import com.teltano.loochadroid.campuscloud.appui.view.MemeRecommendView;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.RecommendPresenter;
import com.teltano.loochadroid.campuscloud.service.CampusCloudService;
import com.teltano.loochadroid.live.mvp.view.impl.MainPageLiveView;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CampusRemote;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.friend.AccountProcessor;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.ui.controls.task.SendFriendRequestTask;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;
import com.teltano.loochadroid.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static com.teltano.loochadroid.standin.Waits.waitFor;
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

	/**
	 * Runs before each test, so each test begins from whatever state startAsNewApp sets up rather
	 * than from the previous test's state.
	 */
	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	/**
	 * JUnit runs this after each test even when an assertion throws, so a failing test still stops
	 * the server.
	 */
	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/** Logs in; the login screens then tell the campus service, which syncs the user's data. */
	static User logIn(String mobile) throws Exception {
		User user = TestUsers.logIn(mobile);
		// The campus service is told only after TestUsers.logIn has returned, so the sync it
		// starts works for the account that has just logged in.
		TestUsers.tellTheCampusService();
		return user;
	}

	@Test
	public void acceptingARequestInNewFriendsMakesFriends() throws Exception {
		signUp("13800000021", "Ann");
		signUp("13800000022", "Bob");
		// These logins go straight through AccountProcessor and skip the login screens and the
		// campus service; the test needs only the returned users, for their ids.
		User ann = new AccountProcessor().login("13800000021", "secret", null, null);
		final User bob = new AccountProcessor().login("13800000022", "secret", null, null);
		// The last login is the second user's and the target id is the first user's, which is why
		// the first user later finds the second user's name among new friends; the 0, the greeting
		// and the empty list are passed as they stand.
		final SendFriendRequestTask request = new SendFriendRequestTask(ann.getId(), 0, "hello", new ArrayList<Object>());
		request.send();
		// send returns before the task is done, so the test waits for FINISHED before it switches
		// the login to the other user.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return request.getStatus() == BaseAsyncTask.TaskStatus.FINISHED;
			}
		});

		logIn("13800000021");
		final ActNewFriendsList page = Robolectric.buildActivity(ActNewFriendsList.class).setup().get();
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.id_list)).getRefreshableView();
		// The adapter count includes header and footer views, so a data row exists only when the
		// count exceeds their sum; for example, with one header and one footer, a count of 3 means
		// one request row.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// Builds the first data row straight from the adapter, at the first position after the
		// headers, instead of relying on laid-out children.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.id_loocha_friends_item_name)).getText().toString());
		// The row's arrow accepts the request, and success shows only in the confirm_success
		// toast, which the test polls for.
		row.findViewById(R.id.id_loocha_friends_item_arrow).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getString(R.string.confirm_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// The friendship is checked in the friend processor's data rather than on screen;
		// throttledRefresh(1) reloads it, and the wait ends once the second user's id is found.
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
		// The preference is set to true before the settings screen is built, so the checkbox
		// starts checked and the click's effect can be seen.
		PreferenceUtil.putBoolean(AppContext.getInstance(), "notification_sound", true);
		ActLoochaSettings settings = Robolectric.buildActivity(ActLoochaSettings.class).setup().get();
		final CheckBox sound = (CheckBox) settings.findViewById(R.id.id_campus_voice_check);
		assertTrue(sound.isChecked());

		// The click goes to the settings row, not to the checkbox, and the checkbox state is
		// waited on rather than asserted at once.
		settings.findViewById(R.id.id_campus_setting_voice).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !sound.isChecked();
			}
		});
		assertFalse(PreferenceUtil.getBoolean(AppContext.getInstance(), "notification_sound"));

		// another device of the user reads the settings back from the server
		PreferenceUtil.putBoolean(AppContext.getInstance(), "notification_sound", true);
		// syncUserSettings overwrites the true value set just above, so reading false again shows
		// that the off value was kept by the server.
		ProcessorFactory.getProcessor(CampusRemote.class).syncUserSettings();
		assertFalse(PreferenceUtil.getBoolean(AppContext.getInstance(), "notification_sound"));
	}

	@Test
	public void turningTheSoundBackOnInSettingsIsKept() throws Exception {
		signUp("13800000013", "Ann");
		logIn("13800000013");
		// the sound was turned off before; the shake function keeps its default (on)
		PreferenceUtil.putBoolean(AppContext.getInstance(), "notification_sound", false);
		// Starting from false mirrors the previous test and checks the toggle in the other
		// direction.
		ActLoochaSettings settings = Robolectric.buildActivity(ActLoochaSettings.class).setup().get();
		final CheckBox sound = (CheckBox) settings.findViewById(R.id.id_campus_voice_check);
		assertFalse(sound.isChecked());

		settings.findViewById(R.id.id_campus_setting_voice).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sound.isChecked();
			}
		});
		assertTrue(PreferenceUtil.getBoolean(AppContext.getInstance(), "notification_sound"));
	}

	@Test
	public void theLauncherGoesOnToTheMainScreenWhoseTabsShowTheirPages() throws Exception {
		signUp("13800000031", "Ann");
		logIn("13800000031");
		// the first start after an install shows the guide, the next goes on to the main screen
		ActLoochaCampusNav nav = Robolectric.buildActivity(ActLoochaCampusNav.class).setup().get();
		// getNextStartedActivity removes the intent it returns, so each check sees a given start
		// only once.
		assertEquals(ActGuide.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
		nav = Robolectric.buildActivity(ActLoochaCampusNav.class).setup().get();
		// Advances the main looper's clock by six seconds so that navigation the launcher posted
		// with a delay runs before the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
		Intent next = shadowOf(nav).getNextStartedActivity();
		assertEquals(ActNewMain.class.getName(), next.getComponent().getClassName());
		// The launcher must have finished itself after handing over to the main screen.
		assertTrue(nav.isFinishing());

		// The main screen is built from the intent the launcher sent, so it gets the same extras.
		ActNewMain main = Robolectric.buildActivity(ActNewMain.class, next).setup().get();
		// The two arrays run in parallel, and tab i must show page i; for example, id_tab_my is
		// paired with MainPageLiveView.
		int[] tabs = {R.id.id_tab_chat, R.id.id_tab_hi_classmates, R.id.id_tab_my, R.id.id_tab_school};
		Class<?>[] pages = {MainPageChat.class, MainPageHiClassmatePlusView.class, MainPageLiveView.class, MainPageCampus.class};
		for (int i = 0; i < tabs.length; i++) {
			// the main screen refuses tab clicks closer than half a second of the wall clock
			Thread.sleep(600);
			main.findViewById(tabs[i]).performClick();
			// idle runs the tasks the click posted on the main looper before the view tree is
			// searched.
			shadowOf(Looper.getMainLooper()).idle();
			// The page's simple name is the assertion message, so a failure names the tab; the
			// null text makes shows match on type alone.
			assertTrue(pages[i].getSimpleName(), shows(main.getWindow().getDecorView(), pages[i], null));
		}
	}

	@Test
	public void theClassmatesPageRecommendsAHotGroupThatTheUserIsNotIn() throws Exception {
		signUp("13800000036", "Ann");
		signUp("13800000037", "Bob");
		logIn("13800000036");
		// The first user creates a group named Chess, and the type "0" is passed as it stands.
		CacheGroup group = new CacheGroup();
		group.name = "Chess";
		group.type = "0";
		// A one-element array lets the anonymous callback write the result: -1 means no answer
		// yet, and 0 is the value the test waits for.
		final int[] created = { -1 };
		MessageSender.getInstance().createGroup(group, null, new DeleteCallback() {
			@Override
			public void onResult(int result) {
				created[0] = result;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return created[0] == 0;
			}
		});

		// The second user, who is not in the group, opens the main screen.
		logIn("13800000037");
		final ActNewMain main = Robolectric.buildActivity(ActNewMain.class).setup().get();
		// Sleeps past the half-second wall-clock guard on tab clicks before clicking the
		// classmates tab.
		Thread.sleep(600);
		main.findViewById(R.id.id_tab_hi_classmates).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MemeRecommendView card = (MemeRecommendView) main.findViewById(R.id.id_meme_recommend_view);
		// the card's pick of the hot groups, one of its random picks
		((RecommendPresenter<?>) card.getPresenter()).loadHotGroups();
		final TextView name = (TextView) card.findViewById(R.id.id_name);
		final TextView tag = (TextView) card.findViewById(R.id.id_tag);
		// The name and the hot-group tag must both match, so a card showing some other
		// recommendation does not end the wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Chess".equals(name.getText().toString()) && main.getString(R.string.new_group_hot).equals(tag.getText().toString());
			}
		});
	}

	@Test
	public void aSignedOutStartLogsInOnTheLoginScreenAndGoesOnToTheScreenItAskedFor() throws Exception {
		signUp("13800000041", "Ann");
		// the first start after an install asks for the guide
		ActCampusRegisterAndLogin login = logInFromTheLauncher("13800000041");
		// The login screen sets RESULT_OK as it finishes.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(ActGuide.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// the screen tells the campus service (its last start), which keeps the user signed in
		Intent loggedIn = null;
		// Drains every started service intent and keeps the last one, because the notice the
		// service needs is the screen's last start.
		for (Intent started; (started = shadowOf(login).getNextStartedService()) != null; ) {
			loggedIn = started;
		}
		assertEquals(CampusCloudService.ACTION_LOGIN_SUCCESS, loggedIn.getAction());
		// Robolectric only records service starts, so the service is built and run by hand with
		// that intent; the flags 0 and start id 1 are passed as they stand.
		Robolectric.buildService(CampusCloudService.class, loggedIn).create().startCommand(0, 1);
		// The cookie state shows that the service handled the login action.
		assertTrue(LoochaCookie.isLoginPass());
		assertEquals("Ann", LoochaCookie.getLoginUser().name);
		// signed out, a later start asks for the main screen
		CampusProfilePresenter.logout();
		login = logInFromTheLauncher("13800000041");
		assertEquals(ActNewMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** Starts the launcher, which opens the login screen, and logs in there. */
	private static ActCampusRegisterAndLogin logInFromTheLauncher(String mobile) throws Exception {
		// The user is signed out here, so the launcher is expected to open the login screen, and
		// the assertion below fails otherwise.
		ActLoochaCampusNav nav = Robolectric.buildActivity(ActLoochaCampusNav.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
		Intent next = shadowOf(nav).getNextStartedActivity();
		assertEquals(ActCampusRegisterAndLogin.class.getName(), next.getComponent().getClassName());
		final ActCampusRegisterAndLogin login = Robolectric.buildActivity(ActCampusRegisterAndLogin.class, next).setup().get();
		((EditText) login.findViewById(R.id.id_login_accout)).setText(mobile);
		((EditText) login.findViewById(R.id.id_login_pwd)).setText(TestUsers.PASSWORD);
		// The submit runs asynchronously, so the helper returns only once the login screen is
		// finishing, and callers can then read its result code and started intents.
		login.findViewById(R.id.id_login_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return login;
	}

	@Test
	public void aTopicPostedFromItsTagsListShowsUpInTheList() throws Exception {
		signUp("13800000051", "Ann");
		logIn("13800000051");
		ThemeTag tag = new ThemeTag();
		tag.id = 23;
		tag.title = "Campus headlines";
		// The tag is handed to the topics screen as the cache_element extra, with id 23 and its
		// title.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActLabelTopices.class).putExtra("cache_element", tag);
		ActLabelTopices topics = Robolectric.buildActivity(ActLabelTopices.class, open).setup().get();
		// On the topics screen, the title bar's button opens the editor, as the next assertion
		// checks.
		tapTitleButton(topics);
		Intent write = shadowOf(topics).getNextStartedActivity();
		assertEquals(ActSendTuCao.class.getName(), write.getComponent().getClassName());

		ActSendTuCao editor = Robolectric.buildActivity(ActSendTuCao.class, write).setup().get();
		((EditText) editor.findViewById(R.id.id_content)).setText("Exams move to Monday");
		// On the editor, the same tap posts the topic; the editor finishes right away, while the
		// topics list fills later.
		tapTitleButton(editor);
		assertTrue(editor.isFinishing());
		final ListView list = ((PullToRefreshListView) topics.findViewById(R.id.id_list_view)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// Reads the first data row after the headers and searches it for a visible TextView
		// containing the posted text.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(shows(row, TextView.class, "Exams move to Monday"));
	}

	@Test
	public void aPostWrittenOnTheSchoolPageShowsInItsList() throws Exception {
		signUp("13800000061", "Ann");
		logIn("13800000061");
		// signed in, the login screen queries the user's own profile, with their school
		ProcessorFactory.getProcessor(RecommendStudentProcessor.class).loadStudent(LoochaCookie.getLoochaUserId());
		// as SchoolInfoLauncher.startSchoolInfo opens it
		final ActCampusSchoolInfo school = Robolectric.buildActivity(ActCampusSchoolInfo.class,
				new Intent().setClass(RuntimeEnvironment.getApplication(), ActCampusSchoolInfo.class)).setup().get();
		// The pull-to-refresh view is kept so the wait below can trigger a refresh.
		final PullToRefreshListView pull = (PullToRefreshListView) school.findViewById(R.id.id_list);
		final ListView list = pull.getRefreshableView();
		// Adapter position 0, taken without a header offset, is the row that holds the post
		// button.
		list.getAdapter().getView(0, null, list).findViewById(R.id.id_campus_space_post).performClick();
		// The editor is built from the intent the school screen started when the post button was
		// clicked.
		ActRichMediaEditor editor = Robolectric.buildActivity(ActRichMediaEditor.class, shadowOf(school).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.id_content)).setText("Open day on Saturday");
		tapTitleButton(editor);
		// A one-element array keeps the poll count across calls of the callable.
		final int[] tries = { 0 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// now and then the user pulls the list down
				if (++tries[0] % 200 == 0) {
					// Runs only on every 200th poll, so the list reloads from time to time rather
					// than on every check; for example, polls 200 and 400 trigger it.
					school.onPullDownToRefresh(pull);
				}
				return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// The new post must appear in the first data row after the headers.
		assertTrue(shows(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), TextView.class, "Open day on Saturday"));
	}

	/** Taps the one button of the screen's title bar. */
	private static void tapTitleButton(Activity screen) {
		((ViewGroup) screen.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
	}

	/** Whether a visible view in the tree is of the type (and, given a text, holds it). */
	private static boolean shows(View view, Class<?> type, String text) {
		// An invisible view hides its whole subtree, so the search stops here even if a child
		// would match.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// When a text is given, the view is cast to TextView, so the type passed must be TextView
		// or a subclass; the match uses contains, so a longer text that holds it also passes.
		if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().contains(text))) {
			return true;
		}
		// Only a ViewGroup has children to search, and the first matching child ends the search.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), type, text)) {
					return true;
				}
			}
		}
		// Neither this view nor any visible descendant matched.
		return false;
	}
}
