/*
 * Builds three users against StandInServer: Ann and Bob sign up, and Cid registers naming Bob's
 * mobile as recommender. Cid then sends Bob a friend request, which Bob answers. As Cid, the test
 * opens the game score charts and checks the all-users ranking and then the friends ranking,
 * reading each list through rows. Each logIn switches the acting user, so the request, the answer
 * and the charts each run as the right account.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.FriendResponse;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.provider.processor.AccountProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.ui.controls.task.SendFriendRequestTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game screens' jobs as a signed-in user does them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/** The names and scores of the list's rows, "name:score", top first. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// The loop skips header and footer rows; each row view is built fresh with no recycled
		// view, so its text comes from the adapter's current data.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.id_name)).getText() + ":" + ((TextView) row.findViewById(R.id.id_total_scores)).getText());
		}
		return rows;
	}

	@Test
	public void theRankTabsListAllUsersAndTheFriendsByScore() throws Exception {
		TestUsers.signUp("13800000051", "Ann");
		String bob = TestUsers.signUp("13800000052", "Bob");
		// Cid names Bob as who recommended the app: Bob's credits, his score, rise above the others'
		AccountProcessor accounts = ProcessorFactory.getProcessor(AccountProcessor.class);
		User cid = new User();
		cid.mobile = "13800000053";
		cid.password = TestUsers.PASSWORD;
		cid.name = "Cid";
		// Cid's verification code comes from the server for his mobile; recommendUser then
		// registers him with it and returns the new user's id.
		cid.code = accounts.getVerifyCode(0, cid.mobile).code;
		String cidId = accounts.recommendUser(cid, "13800000052").getId();
		// The friend request is sent by whoever is signed in, so Cid signs in first.
		TestUsers.logIn("13800000053");
		final SendFriendRequestTask request = new SendFriendRequestTask(bob, 0, "hi", null);
		request.send();
		// The request's result is awaited for at most ten seconds and must be TRUE.
		assertEquals(Boolean.TRUE, request.get(10, TimeUnit.SECONDS));
		TestUsers.logIn("13800000052");
		FriendResponse response = new FriendResponse();
		response.friendId = cidId;
		response.state = 2;
		// The answer starts at -1, so the wait below passes only once the callback has reported 0.
		final int[] answered = {-1};
		MessageSender.getInstance().respondToFriend(response, null, new DeleteCallback() {
			@Override
			public void onResult(int result) {
				answered[0] = result;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answered[0] == 0;
			}
		});
		// The charts are read as Cid, so the friends tab shows Cid's friends.
		TestUsers.logIn("13800000053");

		// the game list's ranking button (AppListPresenter.openRanking) opens the ranks of the game's rank type
		Intent intent = new Intent(AppContext.getInstance(), ActGameScoreChartsCluster.class);
		intent.putExtra("type", "3");
		ActGameScoreChartsCluster charts = Robolectric.buildActivity(ActGameScoreChartsCluster.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) charts.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).size() == 3;
			}
		});
		// Bob's recommendation lifts him to 110, above the two at 100; of the tied pair, Ann is
		// listed before Cid.
		assertEquals(Arrays.asList("Bob:110", "Ann:100", "Cid:100"), rows(list));

		charts.findViewById(R.id.id_friend_charts).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).size() == 2;
			}
		});
		// Cid's friends ranking holds Bob and Cid himself; Ann, who is not his friend, is absent.
		assertEquals(Arrays.asList("Bob:110", "Cid:100"), rows(list));
	}
}
