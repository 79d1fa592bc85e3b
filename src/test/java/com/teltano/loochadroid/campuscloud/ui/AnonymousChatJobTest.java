/*
 * Plays two users on one Robolectric app. switchTo logs the current user out, clears the cached
 * processors and logs the other in, so each side acts like its own phone. Ann starts matching and
 * is cut off from the network, Bob matches and gets Ann, and a connectivity broadcast with the
 * network back makes Ann's still-open screen get Bob. Each side then sends two messages with the
 * ChatRoomJobsTest helpers and waits for the other's text.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActAnonymousChat;
import com.teltano.loochadroid.campuscloud.appui.ActAnonymousMain;
import com.teltano.loochadroid.campuscloud.appui.view.AnonymousProgressView;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.campuscloud.ui.CampusJobsTest.logIn;
import static com.teltano.loochadroid.standin.Waits.waitFor;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.opened;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.roomList;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.send;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.texts;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.waitForText;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Anonymous chat as two users do it, against the stand-in server: both wait for a partner, are
 * matched with each other and chat.
 */
@RunWith(RobolectricTestRunner.class)
public class AnonymousChatJobTest {

	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void twoWaitingUsersAreMatchedAndChat() throws Exception {
		String ann = signUp("13800000131", "Ann");
		String bob = signUp("13800000132", "Bob");
		// The active network is kept so it can be put back after Ann's is cleared.
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();

		// Ann waits for a partner, until her phone loses the network (one app holds both users here)
		switchTo("13800000131");
		// Ann is set to gender 1, and Bob below to 2, before each starts matching.
		ProcessorFactory.getProcessor(ChatMessageProcessor.class).updateGender(1);
		final ActivityController<ActAnonymousMain> annMatch = startMatching();
		// Twenty rounds of idling the main looper with 25 ms pauses let Ann's matching run for
		// about half a second before the network goes.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// After the network is cleared and CONNECTIVITY_ACTION broadcast, the wait reads the
		// presenter's private matching flag by reflection until it is false.
		shadowOf(network).setActiveNetworkInfo(null);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		final AnonymousProgressView annProgress = (AnonymousProgressView) annMatch.get().findViewById(R.id.id_anony_progress);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ReflectionHelpers.<Boolean>getField(annProgress.getPresenter(), "matching");
			}
		});
		// The network is restored without a broadcast, which comes only after Bob has matched.
		shadowOf(network).setActiveNetworkInfo(online);

		// Bob asks and is matched with Ann
		switchTo("13800000132");
		ProcessorFactory.getProcessor(ChatMessageProcessor.class).updateGender(2);
		final ActivityController<ActAnonymousMain> bobMatch = startMatching();
		Intent bobChatIntent = startedChat(bobMatch);
		// Bob's matching screen is torn down once its chat intent is taken, while annMatch stays
		// open for the later broadcast.
		bobMatch.pause().stop().destroy();
		assertEquals(ann, ((ChatFriend) bobChatIntent.getSerializableExtra("chat_friend")).friendId);
		ActAnonymousChat bobChat = Robolectric.buildActivity(ActAnonymousChat.class, bobChatIntent).setup().get();
		// Bob's messages go out before Ann's chat exists, so Ann must find them when her chat
		// opens.
		sendTwo(bobChat, "Hi stranger", "Anyone there?");

		// back on Ann's phone the network returns: her screen asks again and gets Bob
		switchTo("13800000131");
		// This second broadcast, now with the network back, is what makes Ann's waiting screen ask
		// again.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Intent annChatIntent = startedChat(annMatch);
		assertEquals(bob, ((ChatFriend) annChatIntent.getSerializableExtra("chat_friend")).friendId);
		assertEquals(ann, annChatIntent.getStringExtra("my_user_id"));
		ActAnonymousChat annChat = Robolectric.buildActivity(ActAnonymousChat.class, annChatIntent).setup().get();
		waitForText(annChat, "Hi stranger");
		sendTwo(annChat, "Hello, who is this?", "Ann here");

		switchTo("13800000132");
		// A new chat built from Bob's saved intent must show Ann's reply and still hold his own
		// first message.
		ActAnonymousChat again = Robolectric.buildActivity(ActAnonymousChat.class, bobChatIntent).setup().get();
		waitForText(again, "Hello, who is this?");
		assertTrue(texts(roomList(again)).contains("Hi stranger"));
	}

	/** The user sends two messages, which their open chat shows at once, each once. */
	private static void sendTwo(final ActAnonymousChat chat, final String first, final String second) throws Exception {
		// Each text must show exactly once, so a message shown twice also keeps the wait open.
		send(chat, first);
		send(chat, second);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = texts(roomList(chat));
				return Collections.frequency(shown, first) == 1 && Collections.frequency(shown, second) == 1;
			}
		});
	}

	/** The user's own phone: the app as started anew (no one signed in, new processors), and the user logs in. */
	private static void switchTo(String mobile) throws Exception {
		// The processors map is cleared by reflection after logout, so ProcessorFactory holds none
		// made for the previous user.
		CampusProfilePresenter.logout();
		ReflectionHelpers.<Map<?, ?>>getStaticField(ProcessorFactory.class, "processors").clear();
		logIn(mobile);
	}

	/** Opens the anonymous chat's start screen as the home page's lot does, and taps start. */
	private static ActivityController<ActAnonymousMain> startMatching() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActAnonymousMain.class).putExtra("from_homepage", true);
		// setup runs the screen to resume before start is tapped; the wait ends when the progress
		// view becomes visible.
		ActivityController<ActAnonymousMain> match = Robolectric.buildActivity(ActAnonymousMain.class, open).setup();
		match.get().findViewById(R.id.id_start_anonymouse).performClick();
		final View progress = match.get().findViewById(R.id.id_anony_progress);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.VISIBLE;
			}
		});
		return match;
	}

	/** The chat that the matching screen opens once a partner is found. */
	private static Intent startedChat(ActivityController<ActAnonymousMain> match) throws Exception {
		// opened waits for the intent to ActAnonymousChat, and the matching screen must already be
		// finishing by then.
		Intent chat = opened(match.get(), ActAnonymousChat.class);
		assertTrue(match.get().isFinishing());
		return chat;
	}
}
