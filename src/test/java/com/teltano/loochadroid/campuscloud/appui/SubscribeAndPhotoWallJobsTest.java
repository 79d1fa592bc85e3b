/*
 * Drives the subscription screen and a picture activity's player pages under Robolectric, against
 * a server that is started before each test and stopped after it. One test subscribes to two topic
 * classes, unsubscribes one, and then checks the server's own answer for the result. The two photo
 * tests each add an activity to the store and enroll a user with MessageSender, then walk from the
 * activity's home to the player's page to upload and delete a picture, or to add pictures to the
 * photo wall. Screens are chained by clicks: start builds the activity named in an intent, and
 * next waits for the intent a screen has started and takes it. Results arrive asynchronously, so
 * each one is awaited with Waits.waitFor on a condition rather than asserted at once.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateHome;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.SchoolmateServerResponse;
import com.teltano.loochadroid.model.server.campus.EnrollInfo;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.standin.Waits;
import com.teltano.loochadroid.ui.dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The subscription of topic classes (ActCampusSubcribe) and a player's photo wall in a campus
 * activity (ActCampusNetPhotoWallEdit), opened as their given callers open them.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeAndPhotoWallJobsTest {

	/**
	 * Runs before every test, so the users and activities each test adds go into a fresh app and
	 * store.
	 */
	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void aUserSubscribesToTopicClassesAndUnsubscribesOne() throws Exception {
		TestUsers.signUp("13800002011", "Ann");
		SpaceJobsTest.logIn("13800002011");
		// as my subscriptions' add button opens it (MySubscriptionView)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCampusSubcribe.class);
		// setup() takes the screen through create, start and resume, so its first request is
		// already sent; the lists fill later, hence the wait below.
		ActCampusSubcribe screen = Robolectric.buildActivity(ActCampusSubcribe.class, open).setup().get();
		final ListView larges = (ListView) screen.findViewById(R.id.id_subcribe_list);
		final ListView smalls = (ListView) screen.findViewById(R.id.id_subcribe_item);
		// Two large classes, and the two small classes of the first large class, must both have
		// arrived before any row is read; earlier reads would see empty adapters.
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return larges.getCount() == 2 && smalls.getCount() == 2;
			}
		});
		// Row 1 of the first large class is the headlines row, which is toggled twice below.
		assertEquals("Campus headlines", name(smalls, 1));
		subscribe(smalls, 1, R.string.str_subcribe_sucess);

		// the information classes
		larges.performItemClick(null, 1, 1);
		// The small list is replaced asynchronously, so the wait checks the new size and also the
		// single row's name, which tells it apart from the previous class's list.
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return smalls.getCount() == 1 && "Campus news".equals(name(smalls, 0));
			}
		});
		// The second large class's only row is subscribed the same way.
		subscribe(smalls, 0, R.string.str_subcribe_sucess);
		// and the headlines again: unsubscribed
		larges.performItemClick(null, 0, 0);
		// Back on the first large class, the headlines row must show its name again before it is
		// tapped.
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return smalls.getCount() == 2 && "Campus headlines".equals(name(smalls, 1));
			}
		});
		// The toast expected this time is str_subcribe_failed, and the helper still requires the
		// check box to change, so this tap turns the subscribed row off.
		subscribe(smalls, 1, R.string.str_subcribe_failed);

		// what the server now answers the user (the screen's own request)
		Map<String, String> params = new HashMap<String, String>();
		// The same user_id parameter the screen sends, read from the current session; the query is
		// made outside the UI to see the server's state.
		params.put("user_id", LoochaCookie.getLoochaUserId());
		SchoolmateServerResponse answer = NewBaseProcessor.queryFromCloud(params, ApiUrls.LARGE_CLASSIFIES, null, SchoolmateServerResponse.class);
		// The expected end state: the first class's row 1 (headlines) reads 0 after the toggle
		// back, and the second class's row 0 (news) reads 1.
		assertEquals(Integer.valueOf(0), answer.largeClassifys.larges.get(0).smalls.get(1).subscribe);
		assertEquals(Integer.valueOf(1), answer.largeClassifys.larges.get(1).smalls.get(0).subscribe);
	}

	private static String name(ListView list, int position) {
		// A fresh row is built with getView and no convertView, so the name is read even for rows
		// that were never laid out on screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.id_name)).getText().toString();
	}

	/** Taps the subscription of the row; waits for the result's toast and the row to show it. */
	private static void subscribe(final ListView list, final int position, int result) throws Exception {
		// The state before the tap is kept so that the wait can require its opposite; this is why
		// one helper serves both subscribing and unsubscribing.
		final boolean subscribed = checked(list, position);
		// The click goes to the id_subscription child of a newly built row view, so the list does
		// not need to be laid out.
		list.getAdapter().getView(position, null, list).findViewById(R.id.id_subscription).performClick();
		final String toast = RuntimeEnvironment.getApplication().getString(result);
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll advances the main looper by 100 ms so that the toast and the adapter
				// updates posted by the screen run between checks.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// Both must hold: the latest toast equals the expected string, and the check box
				// shows the opposite of its state before the tap.
				return toast.equals(ShadowToast.getTextOfLatestToast()) && checked(list, position) != subscribed;
			}
		});
	}

	private static boolean checked(ListView list, int position) {
		// The check box is read from a newly built row, so it reflects the adapter's current data
		// rather than an on-screen view.
		return ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.id_check)).isChecked();
	}

	@Test
	public void aPlayerDeletesAPictureTheyUploadedFromTheirPageInTheActivity() throws Exception {
		// addActivity returns the new activity's id, which is used by the enroll request and by
		// the home's intent.
		String activity = StandInServer.getStore().addActivity("Campus photos", 1, 4, 0x4000 | 0x0008, 3, "Zhejiang", 1 | 2 | 8);
		TestUsers.signUp("13800002022", "Ann");
		// The enrollment comes before the app log-in below, because enroll does its own
		// TestUsers.logIn to send the request.
		enroll("13800002022", activity);
		SpaceJobsTest.logIn("13800002022");
		// The home is opened directly with the activity id, type "1", a title and template 4 as
		// extras, not through the activities list.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCampusTemplateHome.class);
		open.putExtra("activity_id", activity);
		open.putExtra("type", "1");
		open.putExtra("title", "Campus photos");
		open.putExtra("_template", 4);
		final Activity home = start(open);
		// The player button is tapped only after the home shows it.
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.id_top_ten_header_btn_player).isShown();
			}
		});
		home.findViewById(R.id.id_top_ten_header_btn_player).performClick();
		// Two hops: the home starts a screen, that screen starts the player's page, and next waits
		// for each intent before start builds it.
		final Activity page = start(next(start(next(home))));
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// findViewById can return null until the page has inflated its editor views, so
				// null is checked before isShown.
				return page.findViewById(R.id.id_top_ten_edit_upload_new) != null && page.findViewById(R.id.id_top_ten_edit_upload_new).isShown();
			}
		});
		// The flag is set by the receiver when ACTION_MESSAGE_SENT is broadcast, and the test
		// takes that as the upload having been sent.
		final AtomicBoolean sent = new AtomicBoolean();
		// The receiver is registered on the page before the upload click, so the broadcast cannot
		// come before anyone is listening.
		page.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				sent.set(true);
			}
		}, new IntentFilter(BroadcastActions.ACTION_MESSAGE_SENT));
		// the editor's upload button opens the picker (pictures only), which hands back a picture
		page.findViewById(R.id.id_top_ten_edit_upload_new).performClick();
		// The picker is never built; its request is taken from the shadow and answered directly.
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		// The result hands back RESULT_OK and a _result_file_list holding one CacheFile from
		// SpaceJobsTest.photo().
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("_result_file_list", new ArrayList<CacheFile>(Arrays.asList(SpaceJobsTest.photo()))));
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent.get();
			}
		});
		// the works list shows it once the player is back on that tab
		page.findViewById(R.id.id_top_ten_tab_List_comment).performClick();
		// The comment tab is tapped first, so tapping the upload tab is a real change of tab.
		page.findViewById(R.id.id_top_ten_tab_list_upload).performClick();
		// The PullToRefreshListView wraps the real ListView; its adapter is cast to
		// HeaderViewListAdapter, and the wrapped adapter gives the count without header or footer
		// rows.
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.id_loocha_base_list)).getRefreshableView();
		final ListAdapter uploads = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The single uploaded picture must be listed before its more icon is used.
				return uploads.getCount() == 1;
			}
		});
		// the owner's more icon on the picture, and the delete confirmed
		uploads.getView(0, null, list).findViewById(R.id.id_item_more_img).performClick();
		((CustomDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the delete is confirmed in the dialog, the count must drop from 1 to 0 once the
		// answer has updated the adapter.
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return uploads.getCount() == 0;
			}
		});
	}

	@Test
	public void aPlayerAddsPicturesToTheirPhotoWallInTheActivity() throws Exception {
		// an activity of pictures (template 4)
		String activity = StandInServer.getStore().addActivity("Campus photos", 1, 4, 0x4000 | 0x0008, 3, "Zhejiang", 1 | 2 | 8);
		// Ann's id is kept to check the userId extra of the wall's intent.
		String ann = TestUsers.signUp("13800002021", "Ann");
		enroll("13800002021", activity);
		SpaceJobsTest.logIn("13800002021");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActCampusTemplateHome.class);
		open.putExtra("activity_id", activity);
		open.putExtra("type", "1");
		open.putExtra("title", "Campus photos");
		open.putExtra("_template", 4);
		final Activity home = start(open);
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.id_top_ten_header_btn_player).isShown();
			}
		});
		home.findViewById(R.id.id_top_ten_header_btn_player).performClick();
		final Activity page = start(next(start(next(home))));
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Here the page is ready once its get-voted button exists and is shown; the photo
				// click comes after that.
				return page.findViewById(R.id.id_top_ten_edit_get_voted) != null && page.findViewById(R.id.id_top_ten_edit_get_voted).isShown();
			}
		});
		// the player's photo opens their photo wall
		page.findViewById(R.id.id_top_ten_contestant_photo).performClick();
		// The photo click must start the wall with the player's own id.
		Intent wallIntent = next(page);
		assertEquals(ann, wallIntent.getStringExtra("userId"));
		final ActCampusNetPhotoWallEdit wall = (ActCampusNetPhotoWallEdit) start(wallIntent);
		// Cell 0 of the grid is the add cell.
		final GridView grid = (GridView) wall.findViewById(R.id.id_grid);
		// Two rounds are run, and after each the grid holds the add cell plus one more picture: 2
		// cells after the first round, 3 after the second.
		for (int added = 1; added <= 2; added++) {
			// the add cell, the picture choice of its dialog, and what the picker hands back
			grid.getAdapter().getView(0, null, grid).findViewById(com.teltano.loochadroid.R.id.id_campus_main_photo_wall_item).performClick();
			// The looper is idled so that the dialog opened by the add cell is shown before
			// ShadowDialog reads it.
			shadowOf(Looper.getMainLooper()).idle();
			// The latest dialog is the one the add cell opened; its gallery option asks for the
			// picker with a result.
			ShadowDialog.getLatestDialog().findViewById(R.id.learn_pa_photo_gallery).performClick();
			// The picker's request is answered directly, as in the upload test.
			Intent pick = shadowOf(wall).getNextStartedActivityForResult().intent;
			Intent picked = new Intent().putExtra("_result_file_list", new ArrayList<CacheFile>(Arrays.asList(SpaceJobsTest.photo())));
			shadowOf(wall).receiveResult(pick, Activity.RESULT_OK, picked);
			// The round number is copied into a final local, because the anonymous Callable cannot
			// read the changing loop variable.
			final int count = added;
			Waits.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// the add cell and the pictures on the wall
					return grid.getAdapter().getCount() == 1 + count;
				}
			});
		}
	}

	/** Signs the user up to the activity with the app's own sign-up request. */
	private static void enroll(String mobile, String activity) throws Exception {
		// Logs in through TestUsers, so that the request is sent as this user.
		TestUsers.logIn(mobile);
		EnrollInfo enroll = new EnrollInfo();
		enroll.activityId = activity;
		enroll.declaration = "My pictures";
		// The result starts at 1, so the wait holds until the callback reports code 0. An array is
		// used because the anonymous callback has to write the result; any non-zero code leaves
		// the wait unsatisfied.
		final int[] result = { 1 };
		// No files are attached to the enrollment.
		MessageSender.getInstance().sendEnroll(enroll, new ArrayList<CacheFile>(), new DeleteCallback() {
			public void onResult(int code) {
				result[0] = code;
			}
		});
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] == 0;
			}
		});
	}

	private static Activity start(Intent intent) throws Exception {
		// The class is looked up from the intent's component name, so any screen that a click
		// started can be built and taken through setup().
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The next screen the screen starts, once it has. */
	private static Intent next(final Activity screen) throws Exception {
		// The array keeps the intent across polls: getNextStartedActivity takes the intent off the
		// queue, so once it is found it must not be polled for again.
		final Intent[] next = { null };
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (next[0] == null) {
					next[0] = shadowOf(screen).getNextStartedActivity();
				}
				return next[0] != null;
			}
		});
		return next[0];
	}
}
