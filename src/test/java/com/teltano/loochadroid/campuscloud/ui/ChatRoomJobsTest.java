/*
 * Drives the chat-room screens through Robolectric as two users would: one user makes a room from
 * the friend picker, both type and send messages, and each reopens the room by its id after
 * logging in. logIn switches the current user, so every step after it acts as that user until the
 * next logIn. openNewRoom first waits until the friend is in the local friend store, so befriend
 * must run before it. The static helpers are also used by other tests: opened, roomList, texts and
 * tapTitleButton read what a screen started or shows.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActChatRoom;
import com.teltano.loochadroid.campuscloud.appui.ActGroupChatRoomSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.model.FriendResponse;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.teltano.loochadroid.campuscloud.ui.CampusJobsTest.logIn;
import static com.teltano.loochadroid.standin.Waits.waitFor;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat rooms as their users make and use them, against the stand-in server that the app's
 * settings point at.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomJobsTest {

	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void aRoomMadeWithAFriendOpensAndBothChatInIt() throws Exception {
		String ann = signUp("13800000111", "Ann");
		String bob = signUp("13800000112", "Bob");
		// Bob asks and Ann accepts. befriend takes the asker's mobile, the other user's id, the
		// other user's mobile, then the asker's id.
		befriend("13800000112", ann, "13800000111", bob);
		ActChatRoom annRoom = openNewRoom("13800000111", bob);
		// The room's id is read from the extra its screen was opened with, so Bob, and later Ann,
		// can reopen the same room.
		final String roomId = annRoom.getIntent().getStringExtra("group_Id");
		send(annRoom, "Hi Bob");
		send(annRoom, "Lunch at noon?");
		// The wait is for the later message; the earlier one and the notice are then checked
		// without a further wait.
		waitForText(annRoom, "Lunch at noon?");
		// Besides the messages, Ann's room lists the invite notice built from its string resource
		// with Bob's name.
		assertTrue(texts(roomList(annRoom)).contains(annRoom.getString(R.string.create_chat_room_invite_member, "Bob")));

		// Bob's app syncs his rooms and their messages, and he opens the room
		logIn("13800000112");
		// Bob's screen is given only the id, so its messages come from his own session after
		// logIn, not from Ann's screen.
		ActChatRoom bobRoom = openRoom(roomId);
		waitForText(bobRoom, "Lunch at noon?");
		assertTrue(texts(roomList(bobRoom)).contains("Hi Bob"));
		send(bobRoom, "Yes");
		send(bobRoom, "See you there");
		waitForText(bobRoom, "See you there");

		logIn("13800000111");
		// Ann logs in again and opens a fresh screen, which must now show both of Bob's replies.
		ActChatRoom again = openRoom(roomId);
		waitForText(again, "See you there");
		assertTrue(texts(roomList(again)).contains("Yes"));
	}

	@Test
	public void theOwnerRenamesTheRoomInItsSettings() throws Exception {
		String ann = signUp("13800000121", "Ann");
		String bob = signUp("13800000122", "Bob");
		befriend("13800000122", ann, "13800000121", bob);
		ActChatRoom room = openNewRoom("13800000121", bob);
		// The room's title button starts its settings screen; opened finds that start among the
		// room's started screens.
		tapTitleButton(room);
		Intent open = opened(room, ActGroupChatRoomSettings.class);
		final ActGroupChatRoomSettings settings = Robolectric.buildActivity(ActGroupChatRoomSettings.class, open).setup().get();
		// Settings must show a name containing Bob's before it is edited, which shows it has
		// loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) settings.findViewById(R.id.id_name)).getText().toString().contains("Bob");
			}
		});
		settings.findViewById(R.id.id_group_chat_name).performClick();
		Intent edit = opened(settings, ActChatRoomNameEdit.class);
		ActChatRoomNameEdit editor = Robolectric.buildActivity(ActChatRoomNameEdit.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.id_campus_edit_content)).setText("Study group");
		tapTitleButton(editor);
		// Saving finishes the editor. Its result is handed to settings by hand, because screens
		// built apart by Robolectric do not pass results to each other.
		assertTrue(editor.isFinishing());
		shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// Settings shows the new name only once it has handled that result.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Study group".equals(((TextView) settings.findViewById(R.id.id_name)).getText().toString());
			}
		});
		// the server keeps the new name: the room list it sends holds it
		String id = room.getIntent().getStringExtra("group_Id");
		String name = null;
		// Keeps the name of the last listed room whose id matches. If no room matches, name stays
		// null and the assertion fails.
		for (Group group : ProcessorFactory.getProcessor(ChatRoomService.class).fetchChatRooms("0", 50, 1).getList()) {
			name = id.equals(group.id) ? group.name : name;
		}
		assertEquals("Study group", name);
	}

	/** The user makes a room with the friend from the main popup's picker; the new room opens. */
	static ActChatRoom openNewRoom(String mobile, final String friendId) throws Exception {
		logIn(mobile);
		// The picker needs the friend to be present locally, so the friend's entry is waited for
		// before the picker is opened.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ProcessorFactory.getProcessor(FriendProcessor.class).findFriend(friendId) != null;
			}
		});
		// as the main popup's "start chat room" opens it (CampusMainPresenter)
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), ActCampusChatRoomFriendsSelect.class).putExtra("friend_choice_mode", 100);
		final ActCampusChatRoomFriendsSelect select = Robolectric.buildActivity(ActCampusChatRoomFriendsSelect.class, pick).setup().get();
		// With nothing chosen, tapping the title button only draws the toast asserted below.
		tapTitleButton(select);
		assertEquals(select.getString(R.string.select_chat_room_friends), ShadowToast.getTextOfLatestToast());

		final ListView friends = select.friendSelectView.getListView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return friends.getAdapter() != null && friends.getAdapter().getCount() > 0;
			}
		});
		// The first row is built fresh, with no view to reuse. Clicking its item view runs the
		// listener the adapter attached, which ticks that friend.
		View row = friends.getAdapter().getView(0, null, friends);
		row.findViewById(R.id.id_list_item).performClick();
		// The second tap has a friend chosen. The wait then holds until the picker finishes, and
		// only after that is the room screen it started looked for.
		tapTitleButton(select);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return select.isFinishing();
			}
		});
		Intent room = opened(select, ActChatRoom.class);
		return Robolectric.buildActivity(ActChatRoom.class, room).setup().get();
	}

	/**
	 * The screen of this type that the screen opened (the app's screens are started on one list,
	 * on which other screens' starts may come first).
	 */
	static Intent opened(final Activity screen, final Class<?> type) throws Exception {
		// The one-slot array lets the anonymous Callable keep the found intent from one call of
		// the wait to the next.
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each call pulls started intents off the screen's list until one of the wanted
				// class turns up. Intents of other classes are removed and not seen again. For
				// example, with settings and room started in that order and room wanted, settings
				// is dropped and room is kept.
				for (Intent next; found[0] == null && (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
					found[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The room as its list and its notices open it (ActivityRouter.getChatRoomActivity, "group_Id"). */
	static ActChatRoom openRoom(String roomId) {
		// Only the group_Id extra is given, so the screen has nothing but the id to go on.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActChatRoom.class).putExtra("group_Id", roomId);
		return Robolectric.buildActivity(ActChatRoom.class, open).setup().get();
	}

	/** The second user asks the first to be friends, and the first accepts. */
	static void befriend(String askerMobile, String otherId, String otherMobile, String askerId) throws Exception {
		logIn(askerMobile);
		// The request goes out from the asker's session. get waits up to ten seconds and must give
		// TRUE.
		SendFriendRequestTask request = new SendFriendRequestTask(otherId, 0, "hi", null);
		request.send();
		assertEquals(Boolean.TRUE, request.get(10, TimeUnit.SECONDS));
		// The other user answers from their own session, naming the asker.
		logIn(otherMobile);
		FriendResponse response = new FriendResponse();
		response.friendId = askerId;
		response.state = 2;
		final CountDownLatch answered = new CountDownLatch(1);
		// The callback counts the latch down whatever the result is. Only an answer within ten
		// seconds is checked, not its value; if the await runs out it returns false and the
		// assertion fails.
		MessageSender.getInstance().respondToFriend(response, null, new DeleteCallback() {
			@Override
			public void onResult(int result) {
				answered.countDown();
			}
		});
		assertTrue(answered.await(10, TimeUnit.SECONDS));
	}

	/** Types the text into the chat's editor and taps send. */
	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.comment_view_editor_text_field)).setText(text);
		chat.findViewById(R.id.comment_view_send).performClick();
	}

	static ListView roomList(Activity chat) {
		// The rows live in the list held inside the pull-to-refresh wrapper, not in the wrapper
		// itself.
		return ((PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView();
	}

	static void waitForText(final Activity chat, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each check rebuilds every row, so it sees whatever the adapter holds at that
				// moment.
				return texts(roomList(chat)).contains(text);
			}
		});
	}

	/** The texts that the rows of the list show. */
	static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yet gives an empty list rather than an error.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Each row is built fresh from the adapter, so the texts reflect its data rather than
			// what is drawn on screen.
			collect(adapter.getView(i, null, list), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Only visible text views count; invisible or gone ones are skipped. View groups are
		// searched whatever their visibility. Text views are tested first, so a text view is never
		// searched as a group.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Taps the one button of the screen's title bar. */
	static void tapTitleButton(Activity screen) {
		((ViewGroup) screen.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
	}
}
