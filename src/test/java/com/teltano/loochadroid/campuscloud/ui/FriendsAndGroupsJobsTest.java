/*
 * Runs friendship, personal chat, user search, people nearby and group screens with two or three
 * users, switching the logged-in account between steps by calling logIn again. makeFriends sets up
 * an accepted friendship through the request task and MessageSender before a test opens any
 * screen. The list helpers unwrap pull-to-refresh lists, count rows without headers and footers,
 * and flatten each row's visible TextView texts into one line joined by '|', which the tests
 * search with contains. Screens opened for a result are answered by hand through answer, and some
 * helpers come from CampusJobsTest, ActivityJobsTest and ChatRoomJobsTest.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.ui.adapter.AdapterBindAccountFrindRelation;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActPersonalChat;
import com.teltano.loochadroid.campuscloud.appui.ActAddFriend;
import com.teltano.loochadroid.campuscloud.appui.ActGroupInviteFriends;
import com.teltano.loochadroid.campuscloud.appui.ActGroupNotice;
import com.teltano.loochadroid.campuscloud.appui.ActNearbyUser;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMessageProcessor;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import com.teltano.loochadroid.campuscloud.appui.ActCampusGroupAnnounce;
import com.teltano.loochadroid.campuscloud.appui.ActCampusNewGroupMembers;
import com.teltano.loochadroid.campuscloud.appui.ActCampusNewGroupSpace;
import com.teltano.loochadroid.campuscloud.appui.ActComplain;
import com.teltano.loochadroid.campuscloud.appui.ActCampusNewGroupMsg;
import com.teltano.loochadroid.campuscloud.appui.ActMyFriendsSearch;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.ActSearchFriend;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.cachebean.CacheUser;
import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;
import com.teltano.loochadroid.ui.controls.GroupMsgView;
import com.teltano.loochadroid.model.FaceObject;
import com.teltano.loochadroid.ui.controls.ConversationsControl;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.model.FriendResponse;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.ui.controls.task.SendFriendRequestTask;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.campuscloud.ui.CampusJobsTest.logIn;
import static com.teltano.loochadroid.standin.Waits.waitFor;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends, personal chat and groups as two users do them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FriendsAndGroupsJobsTest {

	/**
	 * Runs before each test so every test begins from the state startAsNewApp sets up.
	 */
	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	/**
	 * Runs after each test, including failing ones, so the server never outlives a test.
	 */
	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/** Ann asks, Bob accepts: they are friends on the server. */
	private static void makeFriends(String annMobile, final String bobMobile) throws Exception {
		// The second user logs in first only so the helper learns its id; the first user's login
		// is the one in effect when the request is sent.
		final User bob = TestUsers.logIn(bobMobile);
		User ann = TestUsers.logIn(annMobile);
		// The request targets the second user's id and goes out under the first user's login; the
		// 0, the greeting and the empty list are passed as they stand.
		final SendFriendRequestTask request = new SendFriendRequestTask(bob.getId(), 0, "hello", new ArrayList<Object>());
		request.send();
		// send returns before the task is done, so the test waits for FINISHED before switching
		// the login to the addressee.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return request.getStatus() == BaseAsyncTask.TaskStatus.FINISHED;
			}
		});
		// Switches back to the second user so that the response is sent by the addressee of the
		// request.
		TestUsers.logIn(bobMobile);
		// The response names the requester by id, and the state value 2 is passed as it stands.
		FriendResponse response = new FriendResponse();
		response.friendId = ann.getId();
		response.state = 2;
		// The code starts at 1, so only a callback reporting 0 ends the wait, and any other code
		// keeps it waiting.
		final int[] code = { 1 };
		MessageSender.getInstance().respondToFriend(response, null, new com.teltano.loochadroid.service.DeleteCallback() {
			public void onResult(int statusCode) {
				code[0] = statusCode;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return code[0] == 0;
			}
		});
	}

	/**
	 * Takes a View or an Activity as the parent, since both have findViewById but share no type
	 * declaring it; any other object fails the Activity cast. The view found must be a
	 * PullToRefreshListView, and its inner ListView is returned.
	 */
	private static ListView list(Object parent, int id) {
		View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
		return ((PullToRefreshListView) view).getRefreshableView();
	}

	private static int rows(ListView list) {
		// Counts data rows only; for example, a count of 5 with one header and one footer gives 3,
		// and a list with no adapter yet counts 0 instead of throwing.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The texts that the list's rows show, row by row. */
	private static String texts(ListView list) {
		StringBuilder out = new StringBuilder();
		// Starts after the headers and stops before the footers, checking the adapter on every
		// step; with no adapter the body never runs and the result is empty.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Each row is built fresh from the adapter and then ended with a newline; for example,
			// a row showing a name and a message gives "name|message|" followed by a newline.
			collect(list.getAdapter().getView(i, null, list), out);
			out.append('\n');
		}
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// Visibility is checked only for TextViews: a hidden TextView adds nothing, a hidden
		// ViewGroup is still searched, and a TextView's own children are never visited.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void send(ActPersonalChat chat, String text) {
		// Types into the chat editor's field and presses its send button, even for an empty text,
		// which the chat test uses to check that nothing is sent.
		PMSendEditorView editor = chat.getEditorView();
		((EditText) editor.findViewById(R.id.comment_view_editor_text_field)).setText(text);
		editor.findViewById(R.id.comment_view_send).performClick();
	}

	/** The first view of this type under root, or null. */
	static <T> T find(View root, Class<T> type) {
		// Searches depth first and checks a node before its children, so an outer match wins over
		// a nested one and earlier children win over later ones.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		// Reached when neither root nor any descendant is of the type.
		return null;
	}

	/** The main screen's message page: the user's conversations. */
	private static ListView conversations(ActNewMain main) throws Exception {
		// Sleeps past the main screen's half-second wall-clock guard on tab clicks before opening
		// the chat tab.
		Thread.sleep(600);
		main.findViewById(R.id.id_tab_chat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The conversation list sits inside the ConversationsControl found in the window's tree,
		// and list then unwraps its pull-to-refresh wrapper.
		ConversationsControl control = find(main.getWindow().getDecorView(), ConversationsControl.class);
		return list(control, R.id.id_loocha_base_list);
	}

	@Test
	public void friendsChatBothWaysAndSeeTheirConversations() throws Exception {
		signUp("13800001701", "Ann");
		// The value signUp returns is what the chat intent and the ChatFriend address.
		final String bob = signUp("13800001702", "Bob");
		makeFriends("13800001701", "13800001702");

		logIn("13800001701");
		Intent open = new Intent().putExtra("chat_friend", new ChatFriend(bob, "Bob", null));
		// The ActivityController is kept so the chat can be paused, stopped and destroyed before
		// the login changes.
		ActivityController<ActPersonalChat> annChat = Robolectric.buildActivity(ActPersonalChat.class, open).setup();
		send(annChat.get(), "hello Bob");
		// Sending an empty field must add no message, and the count of three rows below relies on
		// that.
		send(annChat.get(), "");
		// The first emotion name and its drawable are selected as a face; the editor's resulting
		// text is then sent, so the face name is what the rows must show.
		String smile = TextSpanUtil.getEmotionNames(annChat.get())[0];
		annChat.get().getEditorView().onFaceSelected(new FaceObject(smile,
				annChat.get().getResources().getDrawable(TextSpanUtil.getEmotionResIds(annChat.get())[0])));
		send(annChat.get(), annChat.get().getEditorView().getEditText());
		final ListView annList = list(annChat.get(), R.id.list);
		final String face = smile;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(annList).contains("hello Bob") && texts(annList).contains(face);
			}
		});
		// The first user's chat goes through its full teardown before the login switches to the
		// other user.
		annChat.pause().stop().destroy();

		logIn("13800001702");
		ActNewMain bobMain = Robolectric.buildActivity(ActNewMain.class).setup().get();
		final ListView bobConversations = conversations(bobMain);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one conversation, whose texts include the first user's name followed by
				// '|', which means a visible text ends with that name.
				return rows(bobConversations) == 1 && texts(bobConversations).contains("Ann|");
			}
		});
		// Clicking the first data row opens the conversation, and its started intent is used to
		// build the second user's chat.
		bobConversations.getAdapter().getView(bobConversations.getHeaderViewsCount(), null, bobConversations).performClick();
		ActivityController<ActPersonalChat> bobChat = Robolectric.buildActivity(ActPersonalChat.class,
				shadowOf(bobMain).getNextStartedActivity()).setup();
		final ListView bobList = list(bobChat.get(), R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the answer to the friend request, then the two messages: the empty field sent nothing
				return rows(bobList) == 3;
			}
		});
		assertTrue(texts(bobList), texts(bobList).contains("hello Bob") && texts(bobList).contains(smile));
		// The reply must make a fourth row after the friend answer and the two messages.
		send(bobChat.get(), "fine, Ann");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(bobList) == 4 && texts(bobList).contains("fine, Ann");
			}
		});
		bobChat.pause().stop().destroy();

		logIn("13800001701");
		ActNewMain annMain = Robolectric.buildActivity(ActNewMain.class).setup().get();
		final ListView annConversations = conversations(annMain);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// "Bob|fine, Ann|" requires the name and the reply to be adjacent visible texts in
				// one row, so the conversation shows the reply as its latest message.
				return texts(annConversations).contains("Bob|fine, Ann|");
			}
		});
	}

	/** Each message sent from a chat, the second too, closes the face panel that was open. */
	@Test
	public void eachMessageSentClosesTheOpenFacePanel() throws Exception {
		signUp("13800001711", "Ann");
		String bob = signUp("13800001712", "Bob");
		makeFriends("13800001711", "13800001712");
		logIn("13800001711");
		Intent open = new Intent().putExtra("chat_friend", new ChatFriend(bob, "Bob", null));
		ActPersonalChat chat = Robolectric.buildActivity(ActPersonalChat.class, open).setup().get();
		// The same panel view is rechecked on every round, so a panel that closes only after the
		// first message fails on the second.
		View panel = chat.getEditorView().findViewById(R.id.comment_view_panel);
		for (String text : new String[] { "hello Bob", "are you there" }) {
			chat.getEditorView().findViewById(R.id.comment_view_tab_emotion).performClick();
			// Idles the main looper for 100 ms so the work posted by the emotion tab's click runs
			// before the panel's visibility is read.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			assertEquals(View.VISIBLE, panel.getVisibility());
			send(chat, text);
			// Checked immediately after the send, with the sent text as the failure message.
			assertEquals(text, View.GONE, panel.getVisibility());
		}
	}

	/** Answers the screen's latest request for a result, as its picker would. */
	private static void answer(android.app.Activity screen, Intent data) {
		// Each call takes the latest started-for-result entry from the shadow and returns
		// RESULT_OK with the given data against that entry's intent.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, data);
	}

	/** Names the group Night Owls, places it at the library, agrees to the rules and creates it. */
	private static void createNightOwls(final ActNewGroupCreate create) throws Exception {
		// Each picker is opened by clicking its row and answered at once through answer: the name
		// comes back under data, and the place under name, Latitude and longitude, with the keys
		// spelled as given.
		create.findViewById(R.id.id_group_name_l).performClick();
		answer(create, new Intent().putExtra("data", "Night Owls"));
		create.findViewById(R.id.id_group_location_l).performClick();
		answer(create, new Intent().putExtra("name", "Library").putExtra("Latitude", "31.5").putExtra("longitude", "120.3"));
		((CheckBox) create.findViewById(R.id.id_rule_check)).setChecked(true);
		// Creation counts as done only once the create screen is finishing.
		create.findViewById(R.id.id_create_group).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return create.isFinishing();
			}
		});
	}

	@Test
	public void aGroupCreatedIsFoundByNameAndTag() throws Exception {
		signUp("13800001711", "Ann");
		signUp("13800001712", "Bob");
		logIn("13800001711");
		// the tag search's create button opens the screen with its tag
		final ActNewGroupCreate create = Robolectric.buildActivity(ActNewGroupCreate.class,
				new Intent().putExtra("tag", "Music")).setup().get();
		// Pressing create before a name is set shows the name-missing toast, which is read
		// synchronously.
		create.findViewById(R.id.id_create_group).performClick();
		assertEquals(create.getString(R.string.new_group_name_is_not_write), ShadowToast.getTextOfLatestToast());

		createNightOwls(create);

		logIn("13800001712");
		final ActNewGroupSearch search = Robolectric.buildActivity(ActNewGroupSearch.class).setup().get();
		// onSearch is called directly with part of the name, which must find the group named Night
		// Owls.
		search.onSearch("Owls");
		final ListView found = list(search, R.id.id_group_keywords);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(found) == 1 && texts(found).contains("Night Owls");
			}
		});
		// the second user opens the group's card from the results and joins
		found.getAdapter().getView(found.getHeaderViewsCount(), null, found).performClick();
		final ActNewGroupGroupDetail card = Robolectric.buildActivity(ActNewGroupGroupDetail.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		final String joined = card.getString(R.string.join_group_success);
		// On a non-member's card the id_exit_group button joins, and success shows in the join
		// toast.
		card.findViewById(R.id.id_exit_group).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return joined.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		card.findViewById(R.id.id_group_members_l).performClick();
		// The members intent carries group_Id, which is reused below to open the chat, the notices
		// and the space page of the same group.
		Intent membersIntent = shadowOf(card).getNextStartedActivity();
		final ActCampusNewGroupMembers members = Robolectric.buildActivity(ActCampusNewGroupMembers.class, membersIntent).setup().get();
		final ListView memberList = list(members, R.id.id_loocha_base_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two rows are expected: the creator and the user who has just joined.
				return rows(memberList) == 2 && texts(memberList).contains("Ann") && texts(memberList).contains("Bob");
			}
		});

		// the group's chat, as its notices open it
		final ActCampusNewGroupMsg chat = Robolectric.buildActivity(ActCampusNewGroupMsg.class,
				new Intent().putExtra("group_Id", membersIntent.getStringExtra("group_Id"))).setup().get();
		// The editor and the message list are found by type in the window's tree rather than by id
		// on the activity.
		PMSendEditorView editor = find(chat.getWindow().getDecorView(), PMSendEditorView.class);
		((EditText) editor.findViewById(R.id.comment_view_editor_text_field)).setText("hi all");
		editor.findViewById(R.id.comment_view_send).performClick();
		final ListView messages = list(find(chat.getWindow().getDecorView(), GroupMsgView.class), R.id.list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(messages).contains("hi all");
			}
		});

		// The tag search for Music finds the group because the create screen was opened with that
		// tag.
		final ActGroupSearchByTag byTag = Robolectric.buildActivity(ActGroupSearchByTag.class,
				new Intent().putExtra("tag", "Music")).setup().get();
		final ListView tagged = list(byTag, R.id.id_loocha_base_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(tagged) == 1 && texts(tagged).contains("Night Owls");
			}
		});

		// its manager publishes a notice, as the group's card opens the announcements for its manager
		User ann = logIn("13800001711");
		// The announcements screen gets the manager's id, an input limit of 150 and the group id
		// as the space owner.
		final ActCampusGroupAnnounce announce = Robolectric.buildActivity(ActCampusGroupAnnounce.class, new Intent()
				.putExtra("userId", ann.getId()).putExtra("input_limit", 150)
				.putExtra("space_owner_id", membersIntent.getStringExtra("group_Id"))).setup().get();
		// Publishing opens an input screen for a result, which answer fills with the notice text
		// under input_text.
		announce.findViewById(R.id.id_publish).performClick();
		answer(announce, new Intent().putExtra("input_text", "Meet at nine"));
		final ListView notices = list(announce, R.id.id_loocha_base_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(notices) == 1 && texts(notices).contains("Meet at nine");
			}
		});

		// the group's space page shows the group and leads on to its card
		final ActCampusNewGroupSpace space = Robolectric.buildActivity(ActCampusNewGroupSpace.class,
				new Intent().putExtra("group_Id", membersIntent.getStringExtra("group_Id"))).setup().get();
		// The space page loads the group's name later, so the test waits for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Night Owls".equals(((TextView) space.findViewById(R.id.id_group_name)).getText().toString());
			}
		});
		space.findViewById(R.id.id_group).performClick();
		// The group row opens the card for a result, so the for-result queue is the one read here.
		assertEquals(ActNewGroupGroupDetail.class.getName(), shadowOf(space).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/**
	 * Bob opens a group's card twice from the search and joins on the first; on the second, which still offers
	 * to join, the server tells him he is a member: its button turns to quitting, and quitting there works.
	 */
	@Test
	public void aMemberToldSoOnTheCardQuitsTheGroupThere() throws Exception {
		signUp("13800001721", "Ann");
		signUp("13800001722", "Bob");
		logIn("13800001721");
		final ActNewGroupCreate create = Robolectric.buildActivity(ActNewGroupCreate.class,
				new Intent().putExtra("tag", "Music")).setup().get();
		createNightOwls(create);

		logIn("13800001722");
		final ActNewGroupSearch search = Robolectric.buildActivity(ActNewGroupSearch.class).setup().get();
		search.onSearch("Owls");
		final ListView found = list(search, R.id.id_group_keywords);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(found) == 1;
			}
		});
		// The same row view is clicked twice, so two cards for the same group open before either
		// has joined, and each click's intent is taken in turn.
		View row = found.getAdapter().getView(found.getHeaderViewsCount(), null, found);
		row.performClick();
		final ActNewGroupGroupDetail first = Robolectric.buildActivity(ActNewGroupGroupDetail.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		row.performClick();
		final ActNewGroupGroupDetail second = Robolectric.buildActivity(ActNewGroupGroupDetail.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		final String join = second.getString(R.string.news_join_group);
		// Both cards must show the join label before anything is clicked, so each has loaded the
		// non-member state.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return join.equals(((TextView) first.findViewById(R.id.id_exit_group)).getText().toString())
						&& join.equals(((TextView) second.findViewById(R.id.id_exit_group)).getText().toString());
			}
		});
		final String joined = first.getString(R.string.join_group_success);
		// Joining on the first card leaves the second card still offering to join.
		first.findViewById(R.id.id_exit_group).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return joined.equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// Clicking join on the second card, the test expects the server's member answer to turn
		// the button to the exit text.
		second.findViewById(R.id.id_exit_group).performClick();
		final String exit = second.getString(R.string.new_group_exit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return exit.equals(((TextView) second.findViewById(R.id.id_exit_group)).getText().toString());
			}
		});
		second.findViewById(R.id.id_exit_group).performClick();
		// The exit click now asks for confirmation in a dialog, whose content text and button ids
		// come from the library's R class rather than the app's.
		final String quit = second.getString(R.string.new_group_sure_to_quit_group);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog ask = ShadowDialog.getLatestDialog();
				View text = ask == null || !ask.isShowing() ? null : ask.findViewById(com.teltano.loochadroid.R.id.id_dialog_content_text);
				return text instanceof TextView && quit.equals(((TextView) text).getText().toString());
			}
		});
		// Pressing the dialog's positive button quits the group, and the card is expected to
		// finish.
		ShadowDialog.getLatestDialog().findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_positive_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return second.isFinishing();
			}
		});
	}

	@Test
	public void aUserIsFoundByNameAndByNumber() throws Exception {
		signUp("13800001721", "Ann");
		signUp("13800001722", "Bob");
		logIn("13800001722");
		// The same search runs once by a name prefix and once by the full number, and each must
		// give one row whose texts contain "Ann *".
		for (String keyword : new String[] { "An", "13800001721" }) {
			// A fresh search screen is built for each keyword, so rows left from the first search
			// cannot satisfy the second.
			ActSearchFriend search = Robolectric.buildActivity(ActSearchFriend.class).setup().get();
			final ListView found = list(search, R.id.id_list);
			search.onSearch(keyword);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return rows(found) == 1 && texts(found).contains("Ann *");
				}
			});
		}
	}

	@Test
	public void theUsersFriendsAreFoundInTheFriendsSearch() throws Exception {
		signUp("13800001731", "Ann");
		signUp("13800001732", "Bob");
		makeFriends("13800001731", "13800001732");
		logIn("13800001731");
		final ActMyFriendsSearch search = Robolectric.buildActivity(ActMyFriendsSearch.class).setup().get();
		// This list is a plain ListView with no pull-to-refresh wrapper, so the list helper does
		// not apply.
		final ListView found = (ListView) search.findViewById(R.id.id_list);
		search.onSearch("Bo");
		// the search waits for the typing to pause
		shadowOf(Looper.getMainLooper()).idleFor(400, java.util.concurrent.TimeUnit.MILLISECONDS);
		// getCount here includes any headers and footers, so a count of 1 means the single friend
		// and no extra views.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return found.getAdapter() != null && found.getAdapter().getCount() == 1
						&& texts(found).contains("Bob");
			}
		});
	}

	@Test
	public void aComplaintAboutAUserIsSentWithItsReason() throws Exception {
		signUp("13800001741", "Ann");
		String bob = signUp("13800001742", "Bob");
		logIn("13800001741");
		// as the user's profile opens it
		final ActComplain complain = Robolectric.buildActivity(ActComplain.class,
				new Intent().putExtra("userId", bob).putExtra("symbol", 1)).setup().get();
		// The reasons are child views of this group, and the test waits until all four are loaded.
		final ViewGroup reasons = (ViewGroup) complain.findViewById(R.id.id_reason_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reasons.getChildCount() == 4;
			}
		});
		// Sending with no reason checked shows the choose-reason toast, which is read
		// synchronously.
		complain.onActionSelected(R.id.id_campus_send);
		assertEquals(complain.getString(R.string.choose_complain_reason), ShadowToast.getTextOfLatestToast());

		((CheckBox) reasons.getChildAt(1).getTag()).setChecked(true);
		// Each reason row keeps its CheckBox as its view tag, and the second reason is checked
		// before sending again.
		complain.onActionSelected(R.id.id_campus_send);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return complain.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void theAddButtonOfAProfileSendsTheFriendRequest() throws Exception {
		final String ann = signUp("13800001751", "Ann");
		signUp("13800001752", "Bob");
		logIn("13800001751");
		// While the first user is logged in, ActivityJobsTest's helpers prepare a school and set
		// it for her, and her profile later shows it.
		ActivityJobsTest.putUpSchool();
		ActivityJobsTest.setSchool("13800001751");
		logIn("13800001752");
		// as a recommended user's card opens it; her profile, kept as a row, shows the school she set
		final ActSimpleProfile profile = Robolectric.buildActivity(ActSimpleProfile.class,
				new Intent().putExtra("cache_user", new CacheUser(ann, "Ann", null))).setup().get();
		// The name comes from the CacheUser extra and is read at once, while the school arrives
		// later and is waited for.
		assertEquals("Ann", ((TextView) profile.findViewById(R.id.id_name)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "No. 1 School".equals(((TextView) profile.findViewById(R.id.id_school)).getText().toString());
			}
		});
		final View add = profile.findViewById(R.id.id_add);
		// The add button becomes visible only after loading, so the click waits for it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.getVisibility() == View.VISIBLE;
			}
		});
		add.performClick();
		// The latest dialog is the one the add button opened, and its send button sends the
		// request.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.id_campus_send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return profile.getString(R.string.toast_send_friend_request).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// the request reaches the other user's new friends
		logIn("13800001751");
		final ActNewFriendsList newFriends = Robolectric.buildActivity(ActNewFriendsList.class).setup().get();
		final ListView requests = list(newFriends, R.id.id_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(requests).contains("Bob");
			}
		});
	}
	@Test
	public void theFriendsOfTheUsersQqAccountAreListedToInvite() throws Exception {
		String ann = signUp("13800001771", "Ann");
		logIn("13800001771");
		// A QQ friend is put straight into the server's store for the first user, with the 1 and
		// the null passed as they stand.
		StandInServer.getStore().addThirdFriend(ann, 1, "qq-7", "Lily", null);
		ActAddFriend add = Robolectric.buildActivity(ActAddFriend.class).setup().get();
		add.findViewById(R.id.add_friend_by_common_friend).performClick();
		ActCampusBindAccountsRelation page = Robolectric.buildActivity(ActCampusBindAccountsRelation.class,
				shadowOf(add).getNextStartedActivity()).setup().get();
		// The private adapter is read by reflection because its count is the list of friends to
		// invite.
		final AdapterBindAccountFrindRelation friends = ReflectionHelpers.getField(page, "friendAdapter");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return friends.getCount() == 1;
			}
		});
		// The one listed friend must be the one put into the store.
		assertEquals("Lily", ((RecommendStudent) friends.getItem(0)).name);
	}

	@Test
	public void aUserFoundFromAddFriendGetsTheRequest() throws Exception {
		signUp("13800001761", "Ann");
		signUp("13800001762", "Bob");
		logIn("13800001762");
		// the new friends' title action opens the ways to add a friend
		ActNewFriendsList newFriends = Robolectric.buildActivity(ActNewFriendsList.class).setup().get();
		// The title action is invoked through onActionSelected rather than a view click.
		newFriends.onActionSelected(R.id.id_add_friend);
		ActAddFriend add = Robolectric.buildActivity(ActAddFriend.class, shadowOf(newFriends).getNextStartedActivity()).setup().get();
		// The phone-or-name search is opened from the add-friend screen's row, and its started
		// intent builds the search screen.
		add.findViewById(R.id.id_search_by_phone_or_name).performClick();
		ActSearchFriend search = Robolectric.buildActivity(ActSearchFriend.class, shadowOf(add).getNextStartedActivity()).setup().get();
		final ListView found = list(search, R.id.id_list);
		search.onSearch("13800001761");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(found) == 1;
			}
		});
		// Clicking the single result opens the found user's profile.
		found.getAdapter().getView(found.getHeaderViewsCount(), null, found).performClick();
		final ActSimpleProfile profile = Robolectric.buildActivity(ActSimpleProfile.class, shadowOf(search).getNextStartedActivity()).setup().get();
		final View button = profile.findViewById(R.id.id_add);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return button.getVisibility() == View.VISIBLE;
			}
		});
		// The request is sent through the dialog's send button, as in the profile test above.
		button.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.id_campus_send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return profile.getString(R.string.toast_send_friend_request).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The first user must then find the second user among new friends.
		logIn("13800001761");
		final ListView requests = list(Robolectric.buildActivity(ActNewFriendsList.class).setup().get(), R.id.id_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return texts(requests).contains("Bob");
			}
		});
	}
	@Test
	public void thePeopleNearbyAreTheOtherLocatedUsers() throws Exception {
		signUp("13800001771", "Ann");
		signUp("13800001772", "Bob");
		signUp("13800001773", "Carl");
		// the device's place, as the system knows it
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(31.5);
		here.setLongitude(120.3);
		ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		device.simulateLocation(here);
		// Bob looks first, so the server knows his place; Carl never looks
		for (final String mobile : new String[] { "13800001772", "13800001771" }) {
			logIn(mobile);
			ActAddFriend add = Robolectric.buildActivity(ActAddFriend.class).setup().get();
			add.findViewById(R.id.add_friend_by_nearby).performClick();
			final ActNearbyUser nearby = Robolectric.buildActivity(ActNearbyUser.class, shadowOf(add).getNextStartedActivity()).setup().get();
			final ListView found = list(nearby, R.id.id_list);
			// On the first pass no one else has a known place yet, so the wait ends on the no-data
			// toast; on the second pass it ends on exactly one row showing Bob, since the third
			// user never looked.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "13800001772".equals(mobile) ? nearby.getString(R.string.str_no_data).equals(ShadowToast.getTextOfLatestToast())
							: rows(found) == 1 && texts(found).contains("Bob");
				}
			});
		}
	}

	@Test
	public void schoolmatesAreFoundOfTheGenderChosen() throws Exception {
		signUp("13800001781", "Ann");
		signUp("13800001782", "Bob");
		signUp("13800001783", "Cat");
		// Genders are set with TestUsers.logIn directly, which skips the campus-service step of
		// logIn; the second user gets 1 and the third gets 2.
		TestUsers.logIn("13800001782");
		ProcessorFactory.getProcessor(ChatMessageProcessor.class).updateGender(1);
		TestUsers.logIn("13800001783");
		ProcessorFactory.getProcessor(ChatMessageProcessor.class).updateGender(2);
		// The first user sets no gender and uses the full logIn before opening the schoolmates
		// search.
		logIn("13800001781");
		ActAddFriend add = Robolectric.buildActivity(ActAddFriend.class).setup().get();
		add.findViewById(R.id.find_friend_by_school).performClick();
		ActFindFriendByKeyword schoolmates = Robolectric.buildActivity(ActFindFriendByKeyword.class, shadowOf(add).getNextStartedActivity()).setup().get();
		final ListView found = list(schoolmates, R.id.id_list);
		// a user of no gender is shown the girls first
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one row is expected, the user with gender value 2.
				return rows(found) == 1 && texts(found).contains("Cat");
			}
		});
		// the title's gender button turns to the boys
		schoolmates.onActionSelected(R.id.id_gender_woman);
		// After the switch, the only row must be the user with gender value 1.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(found) == 1 && texts(found).contains("Bob");
			}
		});
	}
	@Test
	public void aFriendInvitedIntoAGroupAcceptsAndIsAMember() throws Exception {
		signUp("13800001791", "Ann");
		signUp("13800001792", "Bob");
		makeFriends("13800001791", "13800001792");
		logIn("13800001791");
		final ActNewGroupCreate create = Robolectric.buildActivity(ActNewGroupCreate.class,
				new Intent().putExtra("tag", "Music")).setup().get();
		// Creates a group named Choir the same way createNightOwls does, with its own name and
		// place.
		create.findViewById(R.id.id_group_name_l).performClick();
		answer(create, new Intent().putExtra("data", "Choir"));
		create.findViewById(R.id.id_group_location_l).performClick();
		answer(create, new Intent().putExtra("name", "Hall").putExtra("Latitude", "31.5").putExtra("longitude", "120.3"));
		((CheckBox) create.findViewById(R.id.id_rule_check)).setChecked(true);
		create.findViewById(R.id.id_create_group).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return create.isFinishing();
			}
		});
		// the owner opens her group's card from the search and invites her friend
		ActNewGroupSearch search = Robolectric.buildActivity(ActNewGroupSearch.class).setup().get();
		search.onSearch("Choir");
		final ListView found = list(search, R.id.id_group_keywords);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(found) == 1;
			}
		});
		found.getAdapter().getView(found.getHeaderViewsCount(), null, found).performClick();
		final ActNewGroupGroupDetail card = Robolectric.buildActivity(ActNewGroupGroupDetail.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		// isShown needs the view and all its ancestors to be visible, so the test waits until the
		// card shows the owner's invite row.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return card.findViewById(R.id.id_group_invite_l).isShown();
			}
		});
		card.findViewById(R.id.id_group_invite_l).performClick();
		// The card starts the invite screen for a result, and that screen at once starts the
		// friend picker for a result; both intents are kept so the results can be sent back up the
		// chain.
		Intent inviteIntent = shadowOf(card).getNextStartedActivityForResult().intent;
		ActGroupInviteFriends invite = Robolectric.buildActivity(ActGroupInviteFriends.class, inviteIntent).setup().get();
		Intent pickIntent = shadowOf(invite).getNextStartedActivityForResult().intent;
		final ActFriendChoice pick = Robolectric.buildActivity(ActFriendChoice.class, pickIntent).setup().get();
		// The picker's friendSelectView field is read directly to reach its list.
		final ListView friends = pick.friendSelectView.getListView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return friends.getAdapter() != null && friends.getAdapter().getCount() > 0;
			}
		});
		// Position 0 is clicked without a header offset, and its item view selects the friend.
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.id_list_item).performClick();
		// ChatRoomJobsTest's title-button helper confirms the choice on the picker.
		ChatRoomJobsTest.tapTitleButton(pick);
		// Results are relayed by hand, from the picker to the invite screen and then from the
		// invite screen to the card, each with the result intent the child set.
		shadowOf(invite).receiveResult(pickIntent, android.app.Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		shadowOf(card).receiveResult(inviteIntent, android.app.Activity.RESULT_OK, shadowOf(invite).getResultIntent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return card.getString(R.string.group_invition_sended).equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// the friend finds the invitation among the group notices and accepts it on the card
		logIn("13800001792");
		final ActGroupNotice notices = Robolectric.buildActivity(ActGroupNotice.class).setup().get();
		final ListView invitations = list(notices, R.id.id_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(invitations) == 1;
			}
		});
		// Opening the single invitation starts the group's card for the invited friend.
		invitations.getAdapter().getView(invitations.getHeaderViewsCount(), null, invitations).performClick();
		final ActNewGroupGroupDetail invited = Robolectric.buildActivity(ActNewGroupGroupDetail.class,
				shadowOf(notices).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return invited.findViewById(R.id.id_access_invite).isShown();
			}
		});
		// Accepting on the card is expected to finish it.
		invited.findViewById(R.id.id_access_invite).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return invited.isFinishing();
			}
		});
		// the group's card again, now as a member's
		final ActNewGroupGroupDetail member = Robolectric.buildActivity(ActNewGroupGroupDetail.class,
				ChatRoomJobsTest.opened(invited, ActNewGroupGroupDetail.class)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return member.findViewById(R.id.id_group_members_l).isShown();
			}
		});
		member.findViewById(R.id.id_group_members_l).performClick();
		final ListView members = list(Robolectric.buildActivity(ActCampusNewGroupMembers.class,
				ChatRoomJobsTest.opened(member, ActCampusNewGroupMembers.class)).setup().get(), R.id.id_loocha_base_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two members are expected, the second user among them.
				return rows(members) == 2 && texts(members).contains("Bob");
			}
		});
	}
	@Test
	public void aDraftLeftInAChatIsThereOnReturn() throws Exception {
		signUp("13800001801", "Ann");
		String bob = signUp("13800001802", "Bob");
		makeFriends("13800001801", "13800001802");
		logIn("13800001801");
		Intent open = new Intent().putExtra("chat_friend", new ChatFriend(bob, "Bob", null));
		// The chat opens for the second user, and text is typed into the editor but never sent.
		ActivityController<ActPersonalChat> left = Robolectric.buildActivity(ActPersonalChat.class, open).setup();
		((EditText) left.get().getEditorView().findViewById(R.id.comment_view_editor_text_field)).setText("see you at");
		// The chat goes through its full teardown before the same intent opens it again.
		left.pause().stop().destroy();
		final ActPersonalChat back = Robolectric.buildActivity(ActPersonalChat.class, open).setup().get();
		// The unsent text must come back into the new chat's editor.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "see you at".equals(back.getEditorView().getEditText());
			}
		});
	}
}
