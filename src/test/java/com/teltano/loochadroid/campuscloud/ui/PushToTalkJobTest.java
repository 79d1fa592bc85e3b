/*
 * Drives a push-to-talk call between two friends through the app's screens under Robolectric. A
 * server and a push server are started before the case and stopped after it. Bob logs in until his
 * friend data holds Ann. Ann then logs in until her connection is up, opens their personal chat,
 * finds the panel's PTT view by its tag and taps it. The intents that the chat and talk screens
 * start are checked, and logging Bob in again must bring up the invitation popup naming Ann.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActPersonalChat;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.net.ConnectionService;
import com.teltano.loochadroid.net.LoochaPushClient;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.push2talk.Push2TalkManager;
import com.teltano.loochadroid.standin.PushServer;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.mvp.view.CommentPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.campuscloud.ui.CampusJobsTest.logIn;
import static com.teltano.loochadroid.standin.Waits.waitFor;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.befriend;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.opened;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push-to-talk between two friends, its signalling carried by the push stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushToTalkJobTest {

	/**
	 * Each case starts with both servers up, nobody logged in, and the static processors map of
	 * ProcessorFactory emptied, so no processor held there from an earlier case carries over.
	 */
	@Before
	public void startServers() throws Exception {
		StandInServer.start();
		PushServer.start();
		CampusProfilePresenter.logout();
		ReflectionHelpers.<Map<?, ?>>getStaticField(ProcessorFactory.class, "processors").clear();
	}

	@After
	public void stopServers() {
		// The push client is freed before the push server stops, and the servers stop in the
		// reverse of their start order.
		LoochaPushClient.getInstance().freePushClient();
		PushServer.stop();
		StandInServer.stop();
	}

	/** The first view under root whose id_content tag is the function, or null. */
	private static View function(View root, CommentPanel.CommentFunction item) {
		// Depth first, children in index order, so the first match in that order wins; a view
		// whose own tag is the function is returned without searching its children.
		if (root.getTag(R.id.id_content) == item) {
			return root;
		}
		// The instanceof test sits in the loop condition, so for a leaf view the loop ends before
		// any cast.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = function(((ViewGroup) root).getChildAt(i), item);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Measures the window's decor view at exactly 480 by 800 pixels and lays it out at that size,
	 * so views get real widths; the 480 asserted for the wave view comes from this.
	 */
	private static void layOut(Activity screen) {
		View page = screen.getWindow().getDecorView();
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 800);
	}

	@Test
	public void aCallReachesTheFriendAsAnInvitation() throws Exception {
		final String ann = signUp("13800000161", "Ann");
		String bob = signUp("13800000162", "Bob");
		befriend("13800000162", ann, "13800000161", bob);
		// Bob's phone knows Ann as a friend
		logIn("13800000162");
		// Ann calls only after Bob's local friend data holds her.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ProcessorFactory.getProcessor(FriendProcessor.class).findFriend(ann) != null;
			}
		});

		// Ann signs in (her push connection signs in with her) and calls Bob from their chat's panel
		logIn("13800000161");
		// The chat is opened only after ConnectionService reports that Ann's connection is up.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ConnectionService.getInstance().isConnected();
			}
		});
		Intent open = new Intent().putExtra("chat_friend", new ChatFriend(bob, "Bob", null));
		ActPersonalChat chat = Robolectric.buildActivity(ActPersonalChat.class, open).setup().get();
		chat.findViewById(R.id.comment_view_tab_function).performClick();
		// The main looper is idled for 100 ms so that work posted by the tab tap runs, and the
		// window is laid out before the PTT view is searched for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		layOut(chat);
		layOut(chat);
		// function returns null when no view carries the PTT tag, and this call would then throw a
		// NullPointerException.
		function(chat.getWindow().getDecorView(), CommentPanel.CommentFunction.PTT).performClick();
		Intent call = opened(chat, ActCampusPushToTalk.class);
		// getIntExtra defaults to 0, so a missing Type extra fails here as well as a wrong one.
		assertEquals(1, call.getIntExtra("Type", 0));
		ActCampusPushToTalk talk = Robolectric.buildActivity(ActCampusPushToTalk.class, call).setup().get();
		// Once the talk screen is built, the manager's friend id must be the callee, Bob.
		assertEquals(bob, Push2TalkManager.getInstance().getFriendId());
		// the talk page spans the screen
		layOut(talk);
		assertEquals(480, talk.findViewById(R.id.id_loocha_push_to_talk_wave).getWidth());

		// Bob's phone signs in to the push server and gets the call as an invitation
		logIn("13800000162");
		// Bob's second login must make the app start the popup; its FriendId is the caller, and
		// the popup shows her display name.
		Intent invitation = opened(talk, ActCampusPushToTalkPopup.class);
		assertEquals(ann, invitation.getStringExtra("FriendId"));
		ActCampusPushToTalkPopup popup = Robolectric.buildActivity(ActCampusPushToTalkPopup.class, invitation).setup().get();
		assertEquals("Ann", ((TextView) popup.findViewById(R.id.id_campus_message)).getText().toString());
	}
}
