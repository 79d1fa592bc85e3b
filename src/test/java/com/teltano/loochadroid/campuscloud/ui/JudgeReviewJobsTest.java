/*
 * Walks one judge through reviewing a contestant. Two users enroll in an activity, and a third
 * signs up as its judge, finds themself on the judges' list, opens their review screen and reviews
 * a player from a zone listed there. The review is then checked from both sides: the player's page
 * shows one judge's support, and the review screen's two tabs list the review and count it for the
 * zone. The enrolling, row reading and screen starting come from ActivityZonesJobsTest, and the
 * judge sign-up and the judges' list come from ActivityJobsTest.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActTemplateMyComment;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.ui.dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.teltano.loochadroid.campuscloud.ui.ActivityJobsTest.shows;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.teltano.loochadroid.campuscloud.ui.ActivityZonesJobsTest.enroll;
import static com.teltano.loochadroid.campuscloud.ui.ActivityZonesJobsTest.next;
import static com.teltano.loochadroid.campuscloud.ui.ActivityZonesJobsTest.row;
import static com.teltano.loochadroid.campuscloud.ui.ActivityZonesJobsTest.rows;
import static com.teltano.loochadroid.campuscloud.ui.ActivityZonesJobsTest.start;

/** A judge's review list: the zones the judge judges, a review of one of their players, and the review shown back. */
@RunWith(RobolectricTestRunner.class)
public class JudgeReviewJobsTest {

	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void aJudgeOpensTheZonesTheyJudgeReviewsAPlayerAndSeesTheReviewBack() throws Exception {
		// Both activities share the name and the figures shown and differ in province and the last
		// value. Only the first one's id is kept and used below.
		String activity = StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 2 | 8 | 0x10 | 0x40);
		// the same contest in another province, which takes no judges' sign-ups
		StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Jiangsu", 1 | 2 | 8);
		signUp("13800000501", "Ann");
		signUp("13800000502", "Bob");
		signUp("13800000503", "Cid");
		// Ann and Bob enroll as players, and Cid signs up as the one judge.
		enroll("13800000501", activity);
		enroll("13800000502", activity);
		ActivityJobsTest.signUpAsJudge("13800000503", activity, "Judge Cid", "Teacher", false);

		// the judge finds themself among the activity's judges and opens their review list
		final Activity judges = ActivityJobsTest.judges(activity);
		final ListView judgeList = ((PullToRefreshListView) judges.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list must hold exactly one row, the judge just signed up.
				return rows(judgeList) == 1;
			}
		});
		row(judgeList, 0).findViewById(R.id.id_item_body).performClick();
		// The first screen started from the judges' list must be the judge's own review screen.
		Intent mine = shadowOf(judges).getNextStartedActivity();
		assertEquals(ActTemplateMyComment.class.getName(), mine.getComponent().getClassName());
		final Activity reviews = start(mine);
		final ListView list = ((PullToRefreshListView) reviews.findViewById(R.id.id_list)).getRefreshableView();
		// The second tab lists the zones the judge judges. It must hold exactly one row, and that
		// row must show Zhejiang, so the Jiangsu activity is left out.
		reviews.findViewById(R.id.id_tab_radio2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 1 && shows(row(list, 0), "Zhejiang");
			}
		});
		// No reviews yet, so the zone's count reads 0.
		assertEquals("0", ((TextView) row(list, 0).findViewById(R.id.id_count)).getText().toString());

		// the zone's page lists its players; the judge opens Bob's and reviews him (an empty review first)
		row(list, 0).findViewById(R.id.id_item_body).performClick();
		final Activity zone = start(next(reviews));
		final ListView players = ActivityJobsTest.find(zone.getWindow().getDecorView(), ListView.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both enrolled players are listed. Bob's row is picked by its text, not by its
				// position.
				return rows(players) == 2;
			}
		});
		View bob = row(players, 0);
		if (!shows(bob, "Bob")) {
			bob = row(players, 1);
		}
		bob.performClick();
		final Activity page = start(next(zone));
		final TextView review = (TextView) page.findViewById(R.id.id_top_ten_vote);
		final String judge = page.getString(R.string.learn_pa_judge);
		// The review button shows the judge label once the page has loaded for a judge.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return judge.equals(review.getText().toString());
			}
		});
		// The one-slot array lets the wait's Callable hand back the dialog it saw.
		final CustomDialog[] dialog = { null };
		review.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only a showing CustomDialog counts, so an older or dismissed dialog is not
				// taken.
				Dialog latest = ShadowDialog.getLatestDialog();
				if (latest instanceof CustomDialog && latest.isShowing()) {
					dialog[0] = (CustomDialog) latest;
				}
				return dialog[0] != null;
			}
		});
		// Confirming an empty review draws the not-null toast instead.
		dialog[0].findViewById(R.id.btn_confirm).performClick();
		assertEquals(page.getString(R.string.comment_not_null), ShadowToast.getTextOfLatestToast());
		((TextView) dialog[0].findViewById(R.id.id_comment_info)).setText("Clear voice");
		dialog[0].findViewById(R.id.btn_confirm).performClick();
		final String done = page.getString(R.string.comment_success);
		// Once the success toast shows, the page must show one judge's support.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return done.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(page.getString(R.string.judge_support_count, "1"), ((TextView) page.findViewById(R.id.id_top_ten_contestant_judge)).getText().toString());

		// back on the review list: the review of Bob, and the zone counts it
		reviews.findViewById(R.id.id_tab_radio1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 1 && shows(row(list, 0), "Bob") && shows(row(list, 0), "Clear voice");
			}
		});
		reviews.findViewById(R.id.id_tab_radio2).performClick();
		// The zone's count must have gone from 0 to 1.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 1 && "1".equals(((TextView) row(list, 0).findViewById(R.id.id_count)).getText().toString());
			}
		});
	}
}
