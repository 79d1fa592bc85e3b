/*
 * Runs the campus activities' screens under Robolectric against a fresh server for each test: the
 * levels list, praises, enrolling through the sign-up forms, a failed quit, votes, comments, the
 * music dialog of the sign-up's second step, and judges. Each test seeds the store with
 * activities, a school or users, then logs the users in one at a time and drives the screens by
 * clicks. Screens are chained: a click queues an intent on the shadow activity, next waits for
 * that intent and takes it, and start builds its activity. Pickers are answered by building
 * ImagePicker.PickActivity, or the picker screen itself, and handing its result back with
 * receiveResult. The tree finders text, find and shows, together with rows, read what the screens
 * show.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.cachebean.CacheActivityNewInfo;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.appui.ActActivities;
import com.teltano.loochadroid.campuscloud.appui.ActTemplateJudgePersonalDetail;
import com.teltano.loochadroid.campuscloud.mvp.model.JudgeRemoteService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import com.teltano.loochadroid.model.server.campus.EnrollInfo;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import android.widget.ListView;
import java.util.ArrayList;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.Store;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.JScriptObjectInterface;
import com.teltano.loochadroid.utils.ImagePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campus activities' jobs (the list, sign-up, votes, judges) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

	/**
	 * Runs before each test, so the store starts with no activities or users.
	 */
	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	/**
	 * Stops the server after each test, including a failing one.
	 */
	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void theActivitiesListShowsEachLevelWithItsActivities() throws Exception {
		// Two activities share the arguments 3 and "Zhejiang" and one has 4 and "China"; the
		// list's group headers are then expected to read ( 2 ) and ( 1 ).
		StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 1);
		StandInServer.getStore().addActivity("City run", 0, 1, 0x0008, 3, "Zhejiang", 1);
		StandInServer.getStore().addActivity("Country quiz", 0, 1, 0x0008, 4, "China", 1);
		signUp("13800000301", "Ann");
		CampusJobsTest.logIn("13800000301");

		ActActivities page = Robolectric.buildActivity(ActActivities.class,
				new Intent(RuntimeEnvironment.getApplication(), ActActivities.class)).setup().get();
		// The rows live in the ExpandableListView inside the pull-to-refresh wrapper.
		final ExpandableListView list = ((PullToRefreshExpandableListView) page.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list is measured and laid out at 480 by 4000 on every poll, so that its rows
				// exist as child views; text() walks only the children a list has actually laid
				// out.
				list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 480, 4000);
				return shows(list, "Campus singer") && shows(list, "Country quiz");
			}
		});
		// Both group counts and the third activity must show once the two names are there.
		assertTrue(shows(list, "( 2 )"));
		assertTrue(shows(list, "( 1 )"));
		assertTrue(shows(list, "City run"));
	}

	@Test
	public void aPraiseThatAnActivitysPageLoadsCountsInTheActivitiesList() throws Exception {
		StandInServer.getStore().addActivity("City run", 0, 0, 0x0001 | 0x0010, 3, "Zhejiang", 1);
		signUp("13800000311", "Ann");
		signUp("13800000312", "Bob");
		CampusJobsTest.logIn("13800000311");
		ActActivities page = Robolectric.buildActivity(ActActivities.class,
				new Intent(RuntimeEnvironment.getApplication(), ActActivities.class)).setup().get();
		final ExpandableListView list = ((PullToRefreshExpandableListView) page.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// row() lays the list out itself, so this wait only needs the activity's name to
				// appear.
				return row(list, "City run") != null;
			}
		});
		// Bob praises the activity on its page after Ann's list was loaded; its button then reads so
		TestUsers.logIn("13800000312");
		final Activity young = ownPage("City run");
		final String support = young.getString(R.string.str_campus_young_support);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The operate is found through its label, so the wait is for the support label to
				// appear.
				return text(young.getWindow().getDecorView(), support) != null;
			}
		});
		((ViewGroup) text(young.getWindow().getDecorView(), support).getParent()).getChildAt(0).performClick();
		// The button's label changes to young_has_favor once the praise is accepted.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// "has favor", in either form
				return text(young.getWindow().getDecorView(), young.getString(R.string.young_has_favor)) != null;
			}
		});
		// Back to Ann, whose list was loaded before Bob's praise.
		TestUsers.logIn("13800000311");

		// Ann opens the activity from the list; its page loads what changed on it
		row(list, "City run").performClick();
		// The row starts a screen, which in turn starts the activity's page; building them lets
		// the page load and refresh the list, which stays open.
		start(next(start(next(page))));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View row = row(list, "City run");
				// The row's id_care count must read "1", Bob's praise.
				return row != null && "1".equals(((TextView) row.findViewById(R.id.id_care)).getText().toString());
			}
		});
	}

	/** The list's row of the activity, laid out. */
	private static View row(ExpandableListView list, String name) {
		// The list is laid out before it is searched, because text() finds only laid-out children.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		View row = text(list, name);
		// Climbs from the found text view through its parents to the id_list_item view, the
		// clickable row; it gives null if the text is absent or if no such ancestor exists.
		while (row != null && row.getId() != R.id.id_list_item) {
			row = row.getParent() instanceof View ? (View) row.getParent() : null;
		}
		return row;
	}

	@Test
	public void twoUsersOpenAnActivityFromTheListAndEnrollThroughItsScreens() throws Exception {
		StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 1);
		// The school gives the faculty picker its two faculties.
		putUpSchool();
		signUp("13800000331", "Ann");
		signUp("13800000332", "Bob");
		// Ann goes through the form with an empty name first; Bob does not.
		enrollThroughTheScreens("13800000331", "Ann Lee", "Ann sings", true);
		// Bob's run returns the players list on the activity's page, which he reaches after
		// signing up.
		final ListView players = enrollThroughTheScreens("13800000332", "Bob Wu", "Bob sings", false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both sign-ups must be listed, Ann's first and Bob's second.
				return rows(players) == 2;
			}
		});
		assertTrue(shows(players.getAdapter().getView(players.getHeaderViewsCount(), null, players), "Ann Lee"));
		assertTrue(shows(players.getAdapter().getView(players.getHeaderViewsCount() + 1, null, players), "Bob Wu"));
		// each count under its own label: Ann's shares, none yet
		View ann = players.getAdapter().getView(players.getHeaderViewsCount(), null, players);
		// The share count reads as the share label followed by " 0".
		assertEquals(players.getContext().getString(R.string.share) + " 0",
				((TextView) ann.findViewById(R.id.id_campus_top_ten_share_count)).getText().toString());
	}

	@Test
	public void anActivityOnItsOwnPageOpensItsPlayersUntilItsEnd() throws Exception {
		StandInServer.getStore().addActivity("Campus walk", 1, 0, 0x4000 | 0x10000, 3, "Zhejiang", 1);
		signUp("13800000336", "Ann");
		CampusJobsTest.logIn("13800000336");
		// The activity's own page, reached through the list.
		final Activity young = ownPage("Campus walk");
		final String players = young.getString(R.string.str_campus_young_player);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(young.getWindow().getDecorView(), players) != null;
			}
		});
		// the operate's picture above its label
		((ViewGroup) text(young.getWindow().getDecorView(), players).getParent()).getChildAt(0).performClick();
		// The operate above the players label starts ActCampusYoungParticipants directly.
		Intent opened = next(young);
		assertEquals(ActCampusYoungParticipants.class.getName(), opened.getComponent().getClassName());
		// the activity's own end, a month ahead, keeps its players open
		assertTrue(((CacheActivityNewInfo) opened.getSerializableExtra("_activities_info")).endTime > System.currentTimeMillis());
		// The participants screen is built from the intent to check that it opens.
		start(opened);
	}

	@Test
	public void aPlayerWhoseQuitFailsIsToldSoOnTheActivitysOwnPage() throws Exception {
		StandInServer.getStore().addActivity("Campus walk", 6, 0, 0x0008, 3, "Zhejiang", 1);
		signUp("13800000337", "Ann");
		CampusJobsTest.logIn("13800000337");
		final Activity young = ownPage("Campus walk");
		// Before enrolling, the label shows the enroll text.
		final String join = young.getString(R.string.str_campus_young_enroll);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(young.getWindow().getDecorView(), join) != null;
			}
		});
		// The operate is the first child of the label's parent, and the same view is used for
		// joining and for quitting.
		final View operate = ((ViewGroup) text(young.getWindow().getDecorView(), join).getParent()).getChildAt(0);
		operate.performClick();
		final String quit = young.getString(R.string.str_campus_activities_proposer_delete);
		// The label turns to the quit text, and the view must be enabled again, before the quit
		// tap.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(young.getWindow().getDecorView(), quit) != null && operate.isEnabled();
			}
		});
		// the network is gone when she quits
		StandInServer.stop();
		operate.performClick();
		final String failed = young.getString(R.string.network_error_try_later);
		// The failure must be reported with the network_error_try_later toast.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return failed.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aPlayerAsksForVotesFromTheirPageInTheActivity() throws Exception {
		String activity = StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 1 | 2 | 8);
		signUp("13800000341", "Ann");
		// The enrollment is sent through the app's request before the log-in for the screens.
		enroll("13800000341", activity, "Ann sings");
		CampusJobsTest.logIn("13800000341");
		final Activity home = home(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.id_top_ten_header_btn_player).isShown();
			}
		});
		home.findViewById(R.id.id_top_ten_header_btn_player).performClick();
		// Two hops lead from the home to the player's page.
		final Activity page = start(next(start(next(home))));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.id_top_ten_edit_get_voted) != null && page.findViewById(R.id.id_top_ten_edit_get_voted).isShown();
			}
		});
		// The get-voted button is tapped once it is shown.
		page.findViewById(R.id.id_top_ten_edit_get_voted).performClick();
		// Success is reported with the top_ten_campaign_vote_success toast.
		final String asked = page.getString(R.string.top_ten_campaign_vote_success);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return asked.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * A user without a photo, who set the own school on the profile's edit, applies from the activity's home and
	 * picks the photo on the sign-up form itself: the form goes on to its next step and the photo is the user's.
	 */
	@Test
	public void aUserWithoutAPhotoPicksOneOnTheSignUpFormAndGoesOn() throws Exception {
		String activity = StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 1);
		// The school is needed for setSchool's pickers to have something to list.
		putUpSchool();
		signUp("13800000351", "Ann");
		// Logs out before logging in, the same order that enrollThroughTheScreens uses.
		CampusProfilePresenter.logout();
		CampusJobsTest.logIn("13800000351");
		// The profile's school is set before the activity's home is opened.
		setSchool("13800000351");
		final Activity home = home(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.id_top_ten_header_btn_apply).isShown();
			}
		});
		home.findViewById(R.id.id_top_ten_header_btn_apply).performClick();
		// The form is taken with ActivityZonesJobsTest.next, another class's helper.
		Activity form = start(ActivityZonesJobsTest.next(home));
		// The photo is picked on the form itself, through id_change_avatar.
		pick(form, R.id.id_change_avatar, picture());
		((TextView) form.findViewById(R.id.id_name)).setText("Ann Lee");
		((CheckBox) form.findViewById(R.id.id_agree)).setChecked(true);
		form.findViewById(R.id.id_next_step).performClick();
		// The next step must open the second step of the sign-up.
		assertEquals(ActCampusTemplateActivitySignUpNext.class.getName(), ActivityZonesJobsTest.next(form).getComponent().getClassName());
		// The photo picked on the form must now be the user's avatar on the server.
		assertTrue(TestUsers.profile("13800000351").get("avatar") != null);
	}

	/** A recording too short, left by closing the music dialog on the sign-up's second step: the dialog stays closed, a call after it too. */
	@Test
	public void theMusicDialogClosedDuringAShortRecordingStaysClosed() throws Exception {
		// Type 1 opens the dialog in record mode.
		Activity second = musicDialog("13800000356", 1);
		Dialog music = ShadowDialog.getLatestDialog();
		// Tapping the volume view starts a recording.
		music.findViewById(com.teltano.loochadroid.R.id.id_loocha_audio_record_volume).performClick();
		// Three seconds pass on the looper, and then back closes the dialog while the recording is
		// still running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		music.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(music.isShowing());
		// A ringing call after the dialog is closed must not show it again.
		shadowOf((TelephonyManager) second.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(music.isShowing());
	}

	/** A song without an extension, picked in the music dialog and played there, stops when the dialog is closed. */
	@Test
	public void aSongPlayedInTheMusicDialogStopsWhenItCloses() throws Exception {
		// Type 0 opens the dialog in upload mode.
		Activity second = musicDialog("13800000357", 0);
		Dialog music = ShadowDialog.getLatestDialog();
		// An empty file with no extension is created in the cache directory.
		File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Morning song");
		new FileOutputStream(song).close();
		// the phone's player reads it as a minute of music
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final ShadowMediaPlayer[] player = { null };
		// Keeps the shadow of the player the dialog creates, so its state can be read later.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
		// The avatar view first starts the picker.
		music.findViewById(R.id.id_space_message_item_avatar).performClick();
		picked(second, song);
		// The song's name, taken from the file, shows in the name field.
		assertEquals("Morning song", ((TextView) music.findViewById(R.id.id_sign_up_upload_music_name_input)).getText().toString());
		// A second tap on the same view plays the picked song.
		music.findViewById(R.id.id_space_message_item_avatar).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		music.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Closing the dialog must take the player to END.
		assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
	}

	/** The sign-up's second step, its music dialog open on the type picked first (0 upload, 1 record). */
	private static Activity musicDialog(String mobile, int type) throws Exception {
		// Template 8 is given to the store and, below, in the intent's extras.
		String activity = StandInServer.getStore().addActivity("Campus singer", 1, 8, 0x4000 | 0x0008, 3, "Zhejiang", 1);
		signUp(mobile, "Ann");
		CampusJobsTest.logIn(mobile);
		// The second step is opened directly with the activity, its title, type "1", template 8
		// and the mobile number.
		Activity second = start(new Intent(RuntimeEnvironment.getApplication(), ActCampusTemplateActivitySignUpNext.class)
				.putExtra("_activities_info", activity).putExtra("activity_title", "Campus singer").putExtra("type", "1")
				.putExtra("_template", 8).putExtra("mobile", mobile));
		second.findViewById(R.id.id_music).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(com.teltano.loochadroid.R.id.id_dialog_content_list);
		// The row view, the position and the id all equal the type.
		types.performItemClick(types.getAdapter().getView(type, null, types), type, type);
		// The music dialog, now the latest dialog, must be showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return second;
	}

	/** The activity of its own page, opened from the activities' list (through the page before it). */
	private static Activity ownPage(final String name) throws Exception {
		ActActivities page = Robolectric.buildActivity(ActActivities.class,
				new Intent(RuntimeEnvironment.getApplication(), ActActivities.class)).setup().get();
		final ExpandableListView list = ((PullToRefreshExpandableListView) page.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return row(list, name) != null;
			}
		});
		// The row that row() found is clicked.
		row(list, name).performClick();
		// Two hops: the screen the row starts, then the activity's own page, which that screen
		// starts.
		return start(next(start(next(page))));
	}

	/**
	 * The user, who set the own school and a photo on the profile's edit, opens the activity from the list, applies,
	 * (once leaving the name empty first), picks the second faculty and sends the declaration;
	 * answers the list of players on the activity's page that the sign-up opens.
	 */

	private static ListView enrollThroughTheScreens(final String mobile, String name, String declaration, boolean emptyNameFirst) throws Exception {
		// Logging out first ends the session of the previous user.
		CampusProfilePresenter.logout();
		CampusJobsTest.logIn(mobile);
		ActCampusMyProfile profile = setSchool(mobile);
		// The avatar row asks for the picker, and the picture is handed back.
		profile.findViewById(R.id.id_campus_setting_avatar).performClick();
		picked(profile, picture());
		// The avatar must be saved on the server before the activities list is opened.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TestUsers.profile(mobile).get("avatar") != null;
			}
		});

		ActActivities page = Robolectric.buildActivity(ActActivities.class,
				new Intent(RuntimeEnvironment.getApplication(), ActActivities.class)).setup().get();
		final ExpandableListView list = ((PullToRefreshExpandableListView) page.findViewById(R.id.id_list)).getRefreshableView();
		// A one-element array lets the Callable store the view it found.
		final View[] row = { null };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 480, 4000);
				row[0] = text(list, "Campus singer");
				return row[0] != null;
			}
		});
		// Climbs to id_list_item with no null check; the loop relies on the text lying inside such
		// a row.
		while (row[0].getId() != R.id.id_list_item) {
			row[0] = (View) row[0].getParent();
		}
		row[0].performClick();
		// The screen the row starts comes first, then the home that it starts.
		Activity pre = start(next(page));
		final Activity home = start(next(pre));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.id_top_ten_header_btn_apply).isShown();
			}
		});
		home.findViewById(R.id.id_top_ten_header_btn_apply).performClick();
		Activity form = start(next(home));
		// With an empty name the form must refuse to go on.
		if (emptyNameFirst) {
			((TextView) form.findViewById(R.id.id_name)).setText("");
			form.findViewById(R.id.id_next_step).performClick();
			// The refusal is told with the top_ten_sign_up_input_name toast.
			assertEquals(form.getString(R.string.top_ten_sign_up_input_name), ShadowToast.getTextOfLatestToast());
			// the sign-up's next step did not open (the screens before may still be opening theirs)
			for (Intent started; (started = shadowOf(form).getNextStartedActivity()) != null;) {
				// Every intent the form has started is taken off the queue here, so next(form)
				// below sees only what the faculty tap starts.
				assertFalse(ActCampusTemplateActivitySignUpNext.class.getName().equals(started.getComponent().getClassName()));
			}
		}
		((TextView) form.findViewById(R.id.id_name)).setText(name);
		form.findViewById(R.id.id_faculty).performClick();
		Intent pick = next(form);
		Activity faculties = start(pick);
		// The faculty picker's first AbsListView holds the faculties.
		final AbsListView grid = find(faculties.getWindow().getDecorView(), AbsListView.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		});
		// Position 1 is the second faculty added to the store, Physics.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// The picker's result code and intent are handed back to the form by hand.
		shadowOf(form).receiveResult(pick, shadowOf(faculties).getResultCode(), shadowOf(faculties).getResultIntent());
		// The faculty field must show the picked faculty.
		assertEquals("Physics", ((TextView) form.findViewById(R.id.id_faculty)).getText().toString());
		((CheckBox) form.findViewById(R.id.id_agree)).setChecked(true);
		form.findViewById(R.id.id_next_step).performClick();
		// The name, faculty and agreement are set, so the next step opens.
		Activity second = start(next(form));
		((TextView) second.findViewById(R.id.id_sign_up_input)).setText(declaration);
		// On the second step, the view with id id_dialog_custom_negative_btn is the one that sends
		// the declaration and starts the players' screen.
		second.findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_negative_btn).performClick();
		Activity players = start(next(second));
		// The players' list is the first ListView in the screen's tree.
		return find(players.getWindow().getDecorView(), ListView.class);
	}

	/** A comment that one user writes in an activity's comments, from its home, shows in the comments of another. */
	@Test
	public void aCommentWrittenOnAnActivityShowsInItsCommentsToAnotherUser() throws Exception {
		String activity = StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 1);
		signUp("13800000351", "Ann");
		signUp("13800000352", "Bob");
		CampusJobsTest.logIn("13800000351");
		// Ann opens the comments from the activity's home.
		Activity comments = comments(activity);
		ListView list = ((PullToRefreshListView) comments.findViewById(R.id.id_list)).getRefreshableView();
		// the row above the comments: write one
		list.getAdapter().getView(0, null, list).performClick();
		Activity editor = start(next(comments));
		((TextView) editor.findViewById(R.id.id_content)).setText("What a voice");
		// the app tells when the comment is sent, before Ann signs out
		final AtomicBoolean sent = new AtomicBoolean();
		// Registered on the application context, so it still hears the broadcast after the editor
		// closes.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				sent.set(true);
			}
		}, new IntentFilter(BroadcastActions.ACTION_MESSAGE_SENT));
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		// The comment must be sent before the log-out, or it could go out as no one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent.get();
			}
		});

		CampusProfilePresenter.logout();
		CampusJobsTest.logIn("13800000352");
		// Bob opens the same activity's comments from its home.
		final ListView seen = ((PullToRefreshListView) comments(activity).findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one comment row, not counting headers and footers, and that row shows
				// Ann's name.
				return seen.getAdapter().getCount() - seen.getHeaderViewsCount() - seen.getFooterViewsCount() == 1
						&& text(seen.getAdapter().getView(seen.getHeaderViewsCount(), null, seen), "Ann") != null;
			}
		});
	}

	/** The activity's comments, opened from its home's comment button. */
	private static Activity comments(String activity) throws Exception {
		return fromHome(activity, R.id.id_top_ten_header_btn_comment);
	}

	/** The screen that the button of the activity's home opens, once the home shows it. */
	private static Activity fromHome(String activity, final int button) throws Exception {
		// Opens the home, waits for the button to show, taps it, and builds the screen it starts.
		final Activity home = home(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(button).isShown();
			}
		});
		home.findViewById(button).performClick();
		return start(next(home));
	}

	/** The activity's home, opened as ActivityDetailProcessor.openActivity opens it. */
	static Activity home(String activity) throws Exception {
		// The title is always "Campus singer" and the template is 1, whichever activity id is
		// passed.
		return start(new Intent(RuntimeEnvironment.getApplication(), ActCampusTemplateHome.class).putExtra("activity_id", activity)
				.putExtra("type", "1").putExtra("title", "Campus singer").putExtra("_template", 1));
	}

	/** The activity's judges, opened from its home's judge link. */
	static Activity judges(String activity) throws Exception {
		return fromHome(activity, R.id.id_top_ten_zone_judge);
	}

	/**
	 * The user signs up as a judge from the activity's home: the details typed in their editors, the
	 * photos picked in the system's picker (once sending without the personal photo first).
	 */
	static void signUpAsJudge(String mobile, String activity, String name, String job, boolean emptyPhotoFirst) throws Exception {
		// The judge signs up while logged in as this user.
		CampusJobsTest.logIn(mobile);
		final Activity home = home(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.id_top_ten_header_btn_apply).isShown();
			}
		});
		home.findViewById(R.id.id_top_ten_header_btn_apply).performClick();
		// The apply button opens the judge's form.
		final Activity form = start(next(home));
		if (emptyPhotoFirst) {
			// Sending with no personal photo must be refused with the personal_photo_not_null
			// toast.
			form.findViewById(R.id.id_real_name_upload_commit).performClick();
			assertEquals(form.getString(R.string.personal_photo_not_null), ShadowToast.getTextOfLatestToast());
		}
		pick(form, R.id.id_upload_cover, picture());
		// Details and rows are matched by index: name, job, school or company, and ID number.
		String[] details = { name, job, "No. 1 School", "330102199001011234" };
		int[] rows = { R.id.id_campus_real_name, R.id.id_campus_real_work, R.id.id_campus_real_company_or_school, R.id.id_campus_real_id_card };
		for (int i = 0; i < rows.length; i++) {
			// Each row opens its editor for a result; the text is typed and confirmed, and the
			// editor's result is handed back to the form.
			form.findViewById(rows[i]).performClick();
			Intent edit = shadowOf(form).getNextStartedActivityForResult().intent;
			Activity editor = start(edit);
			((TextView) editor.findViewById(R.id.id_campus_edit_content)).setText(details[i]);
			editor.findViewById(R.id.id_campus_confirm).performClick();
			shadowOf(form).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		}
		// The second picture is picked after the details are filled in.
		pick(form, R.id.id_image_show2, picture());
		((TextView) form.findViewById(R.id.id_campus_real_personal_detail_text)).setText("Sang for ten years");
		// A successful send finishes the form, which the wait checks.
		form.findViewById(R.id.id_real_name_upload_commit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
	}

	/** Taps the button and picks the file in the system's picker, which answers with the file's address. */
	public static void pick(Activity screen, int button, File file) throws Exception {
		screen.findViewById(button).performClick();
		picked(screen, file);
	}

	/** Picks the file in the system's picker that the screen has just asked for. */
	public static void picked(Activity screen, File file) throws Exception {
		// ImagePicker.PickActivity is built with the screen's request. It asks for the system
		// picker, which is answered with the file's Uri, and its result is then handed to the
		// screen.
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		Activity picker = Robolectric.buildActivity(ImagePicker.PickActivity.class, asked).setup().get();
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		shadowOf(screen).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// the system's picker and the app's, the last screens started
		shadowOf(screen).getNextStartedActivity();
		// Both leftover intents are dropped, so the queue holds only what the test starts next.
		shadowOf(screen).getNextStartedActivity();
	}

	/** The operator's school, a college of Hangzhou in Zhejiang, with two faculties. */
	static void putUpSchool() {
		Store store = StandInServer.getStore();
		// The city is created inside the province, and the school inside the city.
		String school = store.addSchool("No. 1 School", 5, store.addCity(store.addProvince("Zhejiang"), "Hangzhou"), 30.27, 120.15);
		// Music is added first and Physics second; enrollThroughTheScreens picks index 1.
		store.addFaculty(school, "Music");
		store.addFaculty(school, "Physics");
	}

	/**
	 * The user sets the own school on the profile's edit: its row opens the province picker, whose
	 * pick opens the schools of the province (of a college); the faculty and the start year complete
	 * it, and the profile is saved. Each picker's first item is picked.
	 */
	static ActCampusMyProfile setSchool(final String mobile) throws Exception {
		// The profile is built with no intent.
		ActCampusMyProfile profile = Robolectric.buildActivity(ActCampusMyProfile.class).setup().get();
		// 0: the picker that the pick before opens
		for (int row : new int[] { R.id.id_campus_setting_college, 0, R.id.id_campus_setting_college_faculty, R.id.id_campus_setting_college_faculty_year }) {
			// Entry 0 means no click, because the previous pick itself opened this picker.
			if (row != 0) {
				profile.findViewById(row).performClick();
			}
			// Each picker's request is taken with its result code so it can be answered.
			Intent asked = shadowOf(profile).getNextStartedActivityForResult().intent;
			// taken from the screens started too
			shadowOf(profile).getNextStartedActivity();
			// The picker is started from the request intent.
			Activity picker = start(asked);
			final AbsListView list = find(picker.getWindow().getDecorView(), AbsListView.class);
			// The picker's list must hold at least one item before its first item is picked.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter() != null && list.getAdapter().getCount() > 0;
				}
			});
			// Each picker's first item is picked.
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			// The picker's result is handed back to the profile.
			shadowOf(profile).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		}
		// Saving is awaited on the server: the profile's data must mention the school.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TestUsers.profile(mobile).get("data").toString().contains("No. 1 School");
			}
		});
		return profile;
	}

	/** The screen of the intent, started. */
	private static Activity start(Intent intent) throws Exception {
		// The class comes from the intent's component name, so any started screen can be built.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The next screen the screen starts, once it has. */
	private static Intent next(final Activity screen) throws Exception {
		// The array keeps the intent across polls, since getNextStartedActivity takes it off the
		// queue.
		final Intent[] next = { null };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (next[0] == null) {
					next[0] = shadowOf(screen).getNextStartedActivity();
				}
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** A small picture (the user's photo, a judge's). */
	private static File picture() throws Exception {
		// Writes an 8 by 8 ARGB PNG at quality 100 to a new temporary file.
		File picture = File.createTempFile("picture", ".png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return picture;
	}

	/** The first text view in the tree that holds the text. */
	private static View text(View view, String text) {
		// A depth-first search for text that contains the given text, not text equal to it, and it
		// ignores visibility, unlike shows.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = text(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aThirdUserVotesForTwoPlayersAndSeesTheirCountsChange() throws Exception {
		final String activity = StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 1 | 2);
		signUp("13800000311", "Ann");
		signUp("13800000312", "Bob");
		signUp("13800000313", "Cid");
		// Two players enroll, so the vote list has two rows.
		enroll("13800000311", activity, "Ann sings");
		enroll("13800000312", activity, "Bob sings");
		CampusJobsTest.logIn("13800000313");

		// The vote screen is opened directly with the activity, level, state and title, and with
		// flowers and kisses off.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCampusTemplateVote.class);
		open.putExtra("_activities_info", activity);
		open.putExtra("show_flower_and_kiss", false);
		open.putExtra("level", 3);
		open.putExtra("state", 3);
		open.putExtra("title", "Vote");
		final ActCampusTemplateVote votes = Robolectric.buildActivity(ActCampusTemplateVote.class, open).setup().get();
		final ListView list = find(votes.getWindow().getDecorView(), ListView.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 2;
			}
		});
		// Each row's vote button starts ActCampusTemplateGiftVote, which finishes itself after the
		// vote.
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
			row.findViewById(R.id.id_campus_top_ten_vote).performClick();
			// The intent is read right after the click without waiting, so the vote screen must
			// start synchronously.
			Intent vote = shadowOf(votes).getNextStartedActivity();
			assertEquals(ActCampusTemplateGiftVote.class.getName(), vote.getComponent().getClassName());
			final ActCampusTemplateGiftVote send = Robolectric.buildActivity(ActCampusTemplateGiftVote.class, vote).setup().get();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return send.isFinishing();
				}
			});
		}
		// A fixed half-second pause comes before the list is reopened.
		Thread.sleep(500);
		final ActCampusTemplateVote again = Robolectric.buildActivity(ActCampusTemplateVote.class, open).setup().get();
		final ListView counted = find(again.getWindow().getDecorView(), ListView.class);
		// The format string filled with "1" is what each row must show: one vote for each player.
		final String one = again.getString(R.string.top_ten_vote_count_2, "1");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(counted) == 2 && shows(counted.getAdapter().getView(counted.getHeaderViewsCount(), null, counted), one)
						&& shows(counted.getAdapter().getView(counted.getHeaderViewsCount() + 1, null, counted), one);
			}
		});
	}

	@Test
	public void twoUsersSignUpAsJudgesFromTheActivitysHomeAndAreListed() throws Exception {
		// Three users: two judges and one viewer.
		final String activity = StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 2 | 0x10 | 0x40);
		signUp("13800000321", "Ann");
		signUp("13800000322", "Bob");
		signUp("13800000323", "Cid");
		// Ann first sends with no personal photo; Bob does not.
		signUpAsJudge("13800000321", activity, "Judge Ann", "Teacher", true);
		signUpAsJudge("13800000322", activity, "Judge Bob", "Singer", false);
		// Ann signs up as a player too, and Bob reviews her
		String ann = TestUsers.logIn("13800000321").getId();
		enroll("13800000321", activity, "Ann sings");
		TestUsers.logIn("13800000322");
		// As Bob, sendJudgeComment is called on the service directly.
		ProcessorFactory.getService(JudgeRemoteService.class).sendJudgeComment(activity, ann, "Clear voice");
		// Cid is the one who views the judges.
		CampusJobsTest.logIn("13800000323");

		final Activity judges = judges(activity);
		final ListView list = ((PullToRefreshListView) judges.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 2;
			}
		});
		// The judges are listed in sign-up order.
		assertTrue(shows(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "Judge Ann"));
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertTrue(shows(row, "Judge Bob"));
		assertTrue(shows(row, "Singer"));
		// Tapping Bob's row body opens his detail page.
		row.findViewById(R.id.id_item_body).performClick();
		Intent detail = shadowOf(judges).getNextStartedActivity();
		assertEquals(ActTemplateJudgePersonalDetail.class.getName(), detail.getComponent().getClassName());
		// The detail page's intent carries the activity's id.
		assertEquals(activity, detail.getStringExtra("activity_id"));
		final ActTemplateJudgePersonalDetail page = Robolectric.buildActivity(ActTemplateJudgePersonalDetail.class, detail).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Bob's page must show his name, his job and a "1", taken as his one review.
				return shows(page.getWindow().getDecorView(), "Judge Bob") && shows(page.getWindow().getDecorView(), "Singer")
						&& shows(page.getWindow().getDecorView(), "1");
			}
		});
	}

	@Test
	public void aJudgeOfOneActivityAppliesFromAnothersHomeAndIsListedThere() throws Exception {
		String first = StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 2 | 0x10 | 0x40);
		// the same contest's zone that takes judges' applications
		String second = StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Jiangsu", 2 | 0x10 | 0x20);
		signUp("13800000324", "Ann");
		// Ann is a judge of the first activity and is still logged in when the second one's home
		// opens.
		signUpAsJudge("13800000324", first, "Judge Ann", "Teacher", false);

		final Activity home = home(second);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.id_top_ten_header_btn_apply).isShown();
			}
		});
		home.findViewById(R.id.id_top_ten_header_btn_apply).performClick();
		((CustomDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Applying from the second activity's home is confirmed in a dialog and ends with the
		// judge_enter_post toast.
		final String posted = home.getString(R.string.judge_enter_post);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return posted.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Ann is then the second activity's only judge.
		final ListView list = ((PullToRefreshListView) judges(second).findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 1 && shows(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "Judge Ann");
			}
		});
		// an activity's web page offers the same application through its script
		String third = StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Anhui", 2 | 0x10 | 0x20);
		// A new JScriptObjectInterface is built on the home with a WebView, and showEnrollDialog
		// is called with the third activity's id as the page's script would call it.
		new JScriptObjectInterface(home, new WebView(home), false).showEnrollDialog("32", "0", third, "Campus singer", "", "0");
		// The looper is idled so that the dialog is shown before it is confirmed.
		shadowOf(Looper.getMainLooper()).idle();
		((CustomDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final ListView thirdList = ((PullToRefreshListView) judges(third).findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The third activity gets one judge.
				return rows(thirdList) == 1;
			}
		});
	}

	/** The first view of the type in the tree. */
	static <T extends View> T find(View view, Class<T> type) {
		// A depth-first search: the root is tested first, then each child's subtree in order.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int rows(ListView list) {
		// A null adapter counts as 0 rows; otherwise headers and footers are taken off the count,
		// for example 4 items minus 1 header minus 1 footer gives 2.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Signs the user up to the activity with the app's own sign-up request. */
	private static void enroll(String mobile, String activity, String declaration) throws Exception {
		// Logs in through TestUsers so that the request is sent as this user.
		TestUsers.logIn(mobile);
		EnrollInfo enroll = new EnrollInfo();
		enroll.activityId = activity;
		enroll.declaration = declaration;
		// The result starts at 1, so the wait holds until the callback reports code 0.
		final int[] result = { 1 };
		MessageSender.getInstance().sendEnroll(enroll, new ArrayList<CacheFile>(), new DeleteCallback() {
			public void onResult(int code) {
				result[0] = code;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] == 0;
			}
		});
	}

	/** Whether a visible text view in the tree holds the text. */
	static boolean shows(View view, String text) {
		// An invisible or gone view hides its whole subtree, so the search stops there; only views
		// at or below the starting view are checked.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
