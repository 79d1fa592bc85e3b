package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.net.LoochaPushClient;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.push2talk.Push2TalkManager;
import com.teltano.loochadroid.standin.PushServer;
import com.teltano.loochadroid.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.campuscloud.ui.CampusJobsTest.logIn;
import static com.teltano.loochadroid.campuscloud.ui.CampusJobsTest.waitFor;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.befriend;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.opened;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Push-to-talk between two friends, its signalling carried by the push stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushToTalkJobTest {

	@Before
	public void startServers() throws Exception {
		StandInServer.start();
		PushServer.start();
		CampusProfilePresenter.logout();
		ReflectionHelpers.<Map<?, ?>>getStaticField(ProcessorFactory.class, "processors").clear();
	}

	@After
	public void stopServers() {
		LoochaPushClient.getInstance().freePushClient();
		PushServer.stop();
		StandInServer.stop();
	}

	@Test
	public void aCallReachesTheFriendAsAnInvitation() throws Exception {
		final String ann = signUp("13800000161", "Ann");
		String bob = signUp("13800000162", "Bob");
		befriend("13800000162", ann, "13800000161", bob);

		// Ann's push connection is up (as the connection service starts it) and she calls Bob, with
		// the intent of the chat panel's push-to-talk (ChatSendPresenterBase.startPtt)
		logIn("13800000161");
		assertTrue(LoochaPushClient.getInstance().startPushClient());
		Intent call = new Intent(RuntimeEnvironment.getApplication(), ActCampusPushToTalk.class).putExtra("Type", 1).putExtra("FriendId", bob);
		ActCampusPushToTalk talk = Robolectric.buildActivity(ActCampusPushToTalk.class, call).setup().get();
		assertEquals(bob, Push2TalkManager.getInstance().getFriendId());
		// the talk page spans the screen
		View page = talk.getWindow().getDecorView();
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 800);
		assertEquals(480, talk.findViewById(R.id.id_loocha_push_to_talk_wave).getWidth());

		// Bob's phone signs in to the push server and gets the call as an invitation
		logIn("13800000162");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ProcessorFactory.getProcessor(FriendProcessor.class).findFriend(ann) != null;
			}
		});
		assertTrue(LoochaPushClient.getInstance().startPushClient());
		Intent invitation = opened(talk, ActCampusPushToTalkPopup.class);
		assertEquals(ann, invitation.getStringExtra("FriendId"));
		ActCampusPushToTalkPopup popup = Robolectric.buildActivity(ActCampusPushToTalkPopup.class, invitation).setup().get();
		assertEquals("Ann", ((TextView) popup.findViewById(R.id.id_campus_message)).getText().toString());
	}
}
