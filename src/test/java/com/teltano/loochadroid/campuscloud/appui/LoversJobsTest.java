/*
 * Runs three user flows under Robolectric: love notices that open ActFallInLove and end in a
 * match, unlocking a secret admirer on ActCampusSecretCrush, and the funny-test page choosing and
 * starting a test. Each test first creates users and data through TestUsers, the store or the
 * app's own processors, acting as each user in turn. It then logs in as the user whose screen is
 * checked and builds the activity. Views fill asynchronously, so every check on them polls through
 * waitFor, and rows counts a list's data rows for those polls.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFunnyTest;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.CreditService;
import com.teltano.loochadroid.campuscloud.ui.ActCampusFunnyTestMain;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSecretCrush;
import com.teltano.loochadroid.provider.processor.FirstSightLoverService;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.util.CampusActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.teltano.loochadroid.campuscloud.appui.LoveAndFunJobsTest.saveCard;
import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lovers of the user's first-sight notices, the unlock of a secret admirer and the funny tests' page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoversJobsTest {

	/**
	 * JUnit runs this before every test and stopServer after every test, even a failing one, so
	 * each test starts from what TestUsers.startAsNewApp sets up.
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
	public void theLoveNoticesListTheirLoversNewestFirstAndLovingBackMakesAMatch() throws Exception {
		String ann = TestUsers.signUp("13800000101", "Ann");
		String[] names = { "Bob", "Cid", "Dan", "Eve" };
		// The lovers' mobiles come from the index: i = 0 to 3 gives 13800000102 to 13800000105, so
		// Bob is ...102 and Eve, the last added, is ...105.
		for (int i = 0; i < names.length; i++) {
			TestUsers.signUp("1380000010" + (i + 2), names[i]);
			saveCard("1380000010" + (i + 2));
		}
		saveCard("13800000101");
		// each of them, on their device, loves Ann's card: Ann gets a notice of each
		for (int i = 0; i < names.length; i++) {
			// Each lover logs in before calling updateLoverState, in the order Bob, Cid, Dan, Eve,
			// which is why Eve is expected on top later.
			TestUsers.logIn("1380000010" + (i + 2));
			ProcessorFactory.getProcessor(FirstSightLoverService.class).updateLoverState(1, ann);
		}

		// Ann logs in only after all four loves exist, so the fetch below can bring all four
		// notices to her side.
		TestUsers.logIn("13800000101");
		TestUsers.tellTheCampusService();
		// the notices come to Ann's device; the notice list opens the love page at the latest love notice
		NoticeProcessor.getInstance().fetchNoticesByType("0", "0");
		// A one-element array lets the anonymous Callable keep the largest notice _id it has seen;
		// that id is later passed as ids to open the page at the latest notice.
		final long[] latest = { 0 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll reopens the cursor, raises latest[0] over every row and closes the
				// cursor before returning; the wait ends only when exactly four rows come back,
				// one per lover.
				Cursor loves = NoticeProcessor.getInstance().queryLatestNotices(3);
				while (loves.moveToNext()) {
					latest[0] = Math.max(latest[0], loves.getLong(loves.getColumnIndex("_id")));
				}
				int count = loves.getCount();
				loves.close();
				return count == 4;
			}
		});
		// Before the page is built, the network provider is enabled and given a fixed position at
		// latitude 31.23, longitude 121.47 through the Robolectric shadow, so any location request
		// the page makes gets this answer.
		android.location.LocationManager locations = (android.location.LocationManager) AppContext.getInstance().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
		android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		shadowOf(locations).simulateLocation(here);
		// as NoticeListPresenter.openFallInLove builds it
		Intent intent = new Intent(AppContext.getInstance(), ActFallInLove.class).putExtra("is_from_notice", true).putExtra("_from", 3)
				.putExtra("ids", String.valueOf(latest[0]));
		// setup() drives the activity through create, start and resume, but cards arrive later,
		// hence the wait for a child in id_in_love before the last child is read as the top card.
		final ActFallInLove page = Robolectric.buildActivity(ActFallInLove.class, intent).setup().get();
		final ViewGroup cards = (ViewGroup) page.findViewById(R.id.id_in_love);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cards.getChildCount() > 0;
			}
		});
		// the top card is the latest lover
		assertEquals("Eve", ((TextView) cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.id_name)).getText().toString());

		// Love is tapped on the top card, Eve, who already loves Ann, so the page must start
		// ActDuang.
		page.findViewById(R.id.id_love).performClick();
		final boolean[] matched = { false };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll drains the shadow's started-activity queue until it meets an ActDuang
				// intent; intents before it are dropped, and once matched is true later polls
				// return at once.
				for (Intent started; !matched[0] && (started = shadowOf(page).getNextStartedActivity()) != null;) {
					matched[0] = ActDuang.class.getName().equals(started.getComponent().getClassName());
				}
				return matched[0];
			}
		});
	}

	@Test
	public void unlockingASecretAdmirerAtTheActionsPriceShowsWhoItIs() throws Exception {
		String ann = TestUsers.signUp("13800000111", "Ann");
		TestUsers.signUp("13800000112", "Bob");
		TestUsers.signUp("13800000113", "Cid");
		// Bob, then Cid, love Ann in secret, on their devices
		for (String mobile : new String[] { "13800000112", "13800000113" }) {
			TestUsers.logIn(mobile);
			// setRelation runs once per admirer while that admirer is logged in, Bob before Cid,
			// giving Ann two secret admirers.
			ProcessorFactory.getService(CreditService.class).setRelation(ann, true, null);
		}
		TestUsers.logIn("13800000111");
		TestUsers.tellTheCampusService();

		Intent intent = new Intent(AppContext.getInstance(), ActCampusSecretCrush.class).putExtra("back", true);
		final ActCampusSecretCrush page = Robolectric.buildActivity(ActCampusSecretCrush.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) page.findViewById(R.id.id_list)).getRefreshableView();
		page.findViewById(R.id.id_no_unlock).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 2;
			}
		});
		// the unlock asks the price the app knows (the first tap may wait for the prices to come)
		final View locked = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// locked is the first data row, built by getView from the adapter without layout; unlock
		// is tapped only while no dialog is showing, then the poll sleeps 200 ms, so a tap that
		// opened nothing is retried without stacking a second dialog.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
					locked.findViewById(R.id.id_unlock).performClick();
					Thread.sleep(200);
				}
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The right title must read -20, the price asserted for this unlock, and the positive
		// button confirms it.
		assertEquals("-20", ((TextView) dialog.findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_right_title_text)).getText().toString());
		dialog.findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_positive_btn).performClick();

		// the unlocked tab opens with the earliest admirer
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// After confirming, the page must switch to the unlocked tab with one row, Bob,
				// the first to love Ann.
				return page.unlockedRadio.isChecked() && rows(list) == 1;
			}
		});
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Bob", ((TextView) row.findViewById(R.id.id_name)).getText().toString());
		// Back on the not-unlocked tab only Cid is left, so it must show one row as well.
		page.findViewById(R.id.id_no_unlock).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.noUnlockRadio.isChecked() && rows(list) == 1;
			}
		});
	}

	@Test
	public void theFunnyTestsPageShowsThreeTestsAndStartsTheOnePutFirst() throws Exception {
		TestUsers.signUp("13800000121", "Ann");
		java.util.Set<String> titles = new java.util.HashSet<String>();
		for (String title : new String[] { "Which fruit are you", "Which city suits you", "Which pet fits you" }) {
			// titles.size() before each add gives the three tests distinct suffixes 0, 1 and 2;
			// the set is later compared with the titles the page shows.
			StandInServer.getStore().addFunnyTest(title, "http://127.0.0.1/" + titles.size(), null);
			titles.add(title);
		}
		TestUsers.logIn("13800000121");
		TestUsers.tellTheCampusService();

		// the game center's app of class ".ui.ActCampusFunnyTestMain" (AppListPresenter.openApp, type 3)
		CampusActivityManager.startActivityByClassName(AppContext.getInstance(), ".ui.ActCampusFunnyTestMain");
		// The intent is taken from the application's shadow because no activity started it; its
		// class must be resolved from the relative name before it builds the page.
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActCampusFunnyTestMain.class.getName(), opened.getComponent().getClassName());
		final ActCampusFunnyTestMain page = Robolectric.buildActivity(ActCampusFunnyTestMain.class, opened).setup().get();
		// The first slot holds the leading test's title and the other two the rest; the wait ends
		// only when all three are non-empty.
		final int[] slots = { R.id.id_funny_test_message_content, R.id.id_group2, R.id.id_group3 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int slot : slots) {
					if (((TextView) page.findViewById(slot)).getText().length() == 0) {
						return false;
					}
				}
				return true;
			}
		});
		java.util.Set<String> shown = new java.util.HashSet<String>();
		for (int slot : slots) {
			shown.add(((TextView) page.findViewById(slot)).getText().toString());
		}
		// The HashSet comparison ignores order, but a title shown twice would leave shown smaller
		// than titles and fail.
		assertEquals(titles, shown);

		// the second test takes the first place
		final String second = ((TextView) page.findViewById(R.id.id_group2)).getText().toString();
		// The second title was read before this click because the click moves it into the first
		// slot, which the wait then checks.
		page.findViewById(R.id.id_group2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return second.equals(((TextView) page.findViewById(R.id.id_funny_test_message_content)).getText().toString());
			}
		});
		// Start must open ActCampusFunnyTest with a CacheFunnyTest under cache_element whose title
		// is the promoted one.
		page.findViewById(R.id.id_start_test_text).performClick();
		Intent test = shadowOf(page).getNextStartedActivity();
		assertEquals(ActCampusFunnyTest.class.getName(), test.getComponent().getClassName());
		assertEquals(second, ((CacheFunnyTest) test.getSerializableExtra("cache_element")).getMessage_content().message_title);
	}

	static int rows(ListView list) {
		// ListView wraps its adapter with header and footer views when any are added, so they are
		// subtracted; the adapter must already be set or this throws NullPointerException.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
