/*
 * Runs three multi-user scenes through real screens under Robolectric: the visitors and praisers
 * of another user's space, a pair boll sent from the love area with a second one refused on the
 * same day, and a remind set on another user's profile and then taken back. The users log in one
 * after another against the same server, so the actions of one user are what the next one sees.
 * Fields that the screens and presenters keep to themselves are read with ReflectionHelpers. next
 * skips any started screen of another class, and reminded reads the app's own content provider to
 * see the state that was synced.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.DoubleSpacePresenter;
import com.teltano.loochadroid.campuscloud.ui.ActCampusLoveArea;
import com.teltano.loochadroid.campuscloud.ui.ActPairBollEditor;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.standin.Waits;
import com.teltano.loochadroid.ui.controls.SpaceView;
import com.teltano.loochadroid.ui.adapter.WaterFallCellAdapter;
import com.teltano.mvp.presenter.base.BasePresenter3;
import com.teltano.loochadroid.ui.controls.campusactivity.ActivitiesDialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user's visitors and praisers, opened from that user's space; the pair boll of the love area.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorsAndPairJobsTest {

	/**
	 * Runs before every test, so each scene starts from a newly started app and server.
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
	public void anotherUsersSpaceListsItsVisitorsAndWhoPraisedIt() throws Exception {
		// Only Ann's id is needed; she posts first, so that Bob has a post to praise.
		String ann = TestUsers.signUp("13800002301", "Ann");
		TestUsers.signUp("13800002302", "Bob");
		TestUsers.signUp("13800002303", "Cid");
		SpaceJobsTest.logIn("13800002301");
		ActUserSpace annSpace = SpaceJobsTest.openSpace(ann);
		// The post must be listed in Ann's space before the log-in switches to Bob.
		SpaceJobsTest.post(annSpace, "Exam notes", null);
		SpaceJobsTest.waitForRows(annSpace, 1);

		SpaceJobsTest.logIn("13800002302");
		// Bob opens Ann's space and then the post's detail; this visit is what makes him one of
		// her two expected visitors.
		final ActCampusSpaceBrowseDetail detail = SpaceJobsTest.openPost(SpaceJobsTest.openSpace(ann));
		detail.findViewById(R.id.id_new_praise).performClick();
		// The praise count on the button goes from empty to "1" once Bob's praise is accepted.
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(((TextView) detail.findViewById(R.id.id_new_praise)).getText().toString());
			}
		});

		SpaceJobsTest.logIn("13800002303");
		// Cid finds Ann's profile and opens her space from it (ActSimpleProfile's space button)
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), ActSimpleProfile.class).putExtra("cache_user", new CacheUser(ann, "Ann", null));
		// The profile is built from a CacheUser extra; its presenter's student field becomes
		// non-null once the user's data has loaded, and the wait reads that field by reflection.
		final ActSimpleProfile annProfile = Robolectric.buildActivity(ActSimpleProfile.class, profile).setup().get();
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(annProfile.getPresenter(), "student") != null;
			}
		});
		annProfile.findViewById(R.id.id_space).performClick();
		// The space's intent is picked by class, so any other screen the profile started first is
		// skipped.
		final ActUserSpace space = Robolectric.buildActivity(ActUserSpace.class, next(annProfile, ActUserSpace.class)).setup().get();
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The space's presenter must have finished loading before its header is read.
				return !((BasePresenter3<?>) space.getPresenter()).isLoading();
			}
		});
		// the lists open once the space's info (its visibility) is read
		final SpaceView header = ReflectionHelpers.getField(space, "spaceView");
		// The list buttons are used only after the header's presenter reports visibility 1.
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return header.getPresenter().getUserInfo().visibility == 1;
			}
		});
		// Two visitors, latest first: Cid, who opened the space last, then Bob.
		ListView visitors = openList(space, R.id.id_space_control_visitor, 2);
		assertEquals("Cid", name(visitors, 0));
		assertEquals("Bob", name(visitors, 1));
		// Only Bob praised the post, so the praise list has one row.
		ListView praisers = openList(space, R.id.id_space_control_praise, 1);
		assertEquals("Bob", name(praisers, 0));
	}

	@Test
	public void aPairBollSentFromTheLoveAreaShowsThereAndASecondOneTheSameDayIsRefused() throws Exception {
		TestUsers.signUp("13800002311", "Ann");
		SpaceJobsTest.logIn("13800002311");
		// as the home's screening dialog opens it (ScreeningDialog)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCampusLoveArea.class);
		// The love area is built directly; its id_big_1_fake click is expected to start the
		// editor.
		final ActCampusLoveArea area = Robolectric.buildActivity(ActCampusLoveArea.class, open).setup().get();
		area.findViewById(R.id.id_big_1_fake).performClick();
		// peekNextStartedActivity leaves the intent on the queue, so next below can still take it.
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(area).peekNextStartedActivity() != null;
			}
		});
		Intent write = next(area, ActPairBollEditor.class);
		// The editor is built from the intent the area started.
		ActPairBollEditor editor = Robolectric.buildActivity(ActPairBollEditor.class, write).setup().get();
		((EditText) editor.findViewById(R.id.id_text)).setText("Who walks the night market with me?");
		// what the photo picker hands back
		((DoubleSpacePresenter) editor.getPresenter()).setSelectedFiles(new ArrayList<CacheFile>(Arrays.asList(SpaceJobsTest.photo())));
		// the send goes on in the background; the love area opened again lists it once it is sent
		final AtomicBoolean sent = new AtomicBoolean();
		// Registered on the application context, so the receiver stays registered whichever screen
		// is alive when the send ends.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent.set(true);
			}
		}, new IntentFilter(BroadcastActions.ACTION_MESSAGE_SENT));
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		// the number draw: the user stops it, then confirms
		ReflectionHelpers.<TextView>getField(editor, "numberText").performClick();
		// The draw's dialog is kept in the editor's numberDialog field; its positive button
		// confirms the draw.
		ReflectionHelpers.<ActivitiesDialogUtil.ActivityDialog>getField(editor, "numberDialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent.get();
			}
		});
		// A new love area is built from the same intent, as reopening the screen, and it loads its
		// list again.
		final ActCampusLoveArea shown = Robolectric.buildActivity(ActCampusLoveArea.class, open).setup().get();
		// The adapter is reached in two reflective steps: the area's waterFall field, then that
		// object's adapter field.
		final WaterFallCellAdapter adapter = ReflectionHelpers.getField(ReflectionHelpers.getField(shown, "waterFall"), "adapter");
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getCount() == 1;
			}
		});
		// The one item's title holds the text typed in the editor, and it carries an image because
		// one photo was selected.
		assertTrue(adapter.getItemAt(0).getTitle().contains("Who walks the night market with me?"));
		assertTrue(adapter.getItemAt(0).getImage() != null);

		// a second one the same day: the server's refusal is told, and no editor opens
		shown.findViewById(R.id.id_big_1_fake).performClick();
		// A second tap on the same day must end in this toast.
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "One pair boll a day: today's is sent".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Every intent the reopened area started is drained, and none may be the editor; if
		// nothing was started, the loop does not run and the check passes.
		for (Intent started = shadowOf(shown).getNextStartedActivity(); started != null; started = shadowOf(shown).getNextStartedActivity()) {
			assertTrue(!ActPairBollEditor.class.getName().equals(started.getComponent().getClassName()));
		}
	}

	@Test
	public void aRemindSetOnAnotherUsersProfileShowsThereUntilItIsTakenBack() throws Exception {
		TestUsers.signUp("13800002321", "Ann");
		// Bob's id is used both to open his profile and to query the reminds.
		final String bob = TestUsers.signUp("13800002322", "Bob");
		SpaceJobsTest.logIn("13800002321");
		// The profile must first show the vibration_remind text, the state before any remind, and
		// then its remind area is tapped.
		openProfile(bob, R.string.vibration_remind).findViewById(R.id.id_remind_area).performClick();
		// the buzzing friends list (ActBuzzingFriends) holds Bob once the app has synced its reminds
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reminded(bob);
			}
		});
		// The profile must now read vibration_remind_already, and this tap takes the remind back.
		openProfile(bob, R.string.vibration_remind_already).findViewById(R.id.id_remind_area).performClick();
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !reminded(bob);
			}
		});
		// Opened a last time, the profile must show the first text again.
		openProfile(bob, R.string.vibration_remind);
	}

	/** Opens the user's profile (ActSimpleProfile) and waits until it shows the user and the remind's text. */
	private static ActSimpleProfile openProfile(String userId, final int remind) throws Exception {
		// The CacheUser name is always "Bob"; the wait below checks only the loaded student and
		// the remind's text.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActSimpleProfile.class).putExtra("cache_user", new CacheUser(userId, "Bob", null));
		final ActSimpleProfile profile = Robolectric.buildActivity(ActSimpleProfile.class, open).setup().get();
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both must hold: the presenter has loaded the student, and id_remind shows the
				// expected string resource.
				return ReflectionHelpers.getField(profile.getPresenter(), "student") != null
						&& profile.getString(remind).equals(((TextView) profile.findViewById(R.id.id_remind)).getText().toString());
			}
		});
		return profile;
	}

	private static boolean reminded(String userId) {
		// The user id is passed as a bound selection argument; at least one row with _flag 1
		// counts as reminded.
		Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.VISITOR_URI, null, "_user_id=? AND _flag=1", new String[]{userId}, null);
		// The cursor is closed in finally even if getCount throws.
		try {
			return rows.getCount() > 0;
		} finally {
			rows.close();
		}
	}

	/** Opens the list that the space's button opens and waits for its people. */
	private static ListView openList(ActUserSpace space, int button, final int count) throws Exception {
		space.findViewById(button).performClick();
		// The visitors button and the praise button both open ActPraiseList, so one helper serves
		// both.
		ActPraiseList praiseList = Robolectric.buildActivity(ActPraiseList.class, next(space, ActPraiseList.class)).setup().get();
		final ListView list = (ListView) praiseList.findViewById(R.id.id_list);
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list must hold exactly the expected number of people.
				return SpaceJobsTest.rows(list) == count;
			}
		});
		// The looper is idled once more, so that any work posted along with the rows has run
		// before id_count is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The count text must match the rows, for example "2" for the two visitors.
		assertEquals(String.valueOf(count), ((TextView) praiseList.findViewById(R.id.id_count)).getText().toString());
		return list;
	}

	/** The screen of the class that the activity started last; a late answer to an earlier session's request may have started the login screen before. */
	private static Intent next(Activity activity, Class<?> screen) {
		// Started intents are taken off the queue until one of the wanted class appears; those
		// before it are dropped. If none matches, the intent ends as null and the assertion fails.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		while (intent != null && !screen.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(activity).getNextStartedActivity();
		}
		assertTrue(intent != null);
		return intent;
	}

	private static String name(ListView list, int row) {
		// Positions are offset by the header views, so row 0 is the first person in the list.
		return ((TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.id_name)).getText().toString();
	}
}
