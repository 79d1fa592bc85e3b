/*
 * Robolectric tests of a photo in the anonymous chat that may be seen only once, and of the
 * signature editor with its history and length limit. switchTo acts as another user's phone: it
 * signs out and empties ProcessorFactory's static processors map, so the next user gets processors
 * built anew. Chat screens are built from the intents a match would send. Views are found by their
 * function tag or by their rows, and the tests poll until the server's answers are shown. The
 * space and list helpers come from SpaceJobsTest.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.standin.Waits;
import com.teltano.mvp.view.CommentPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chat's photo seen once, and the history of one's signatures, as the users reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class OncePhotoAndSignatureJobsTest {

	/**
	 * The server is started and everyone signed out before each test, so no session of an earlier
	 * test is active.
	 */
	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		CampusProfilePresenter.logout();
	}

	/**
	 * Stops the server after every test.
	 */
	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/**
	 * Ann sends Bob a once-seen photo; Bob opens it, leaving the page burns it, and opening it
	 * again only shows the already-seen toast.
	 */
	@Test
	public void aPhotoSentToBeSeenOnceIsSeenOnceByItsReceiver() throws Exception {
		String ann = TestUsers.signUp("13800002011", "Ann");
		final String bob = TestUsers.signUp("13800002012", "Bob");
		// Ann gets her own phone: no earlier processors, and signed in as her.
		switchTo("13800002011");
		// the anonymous chat as the match opens it (MatchPresenter), Ann with Bob
		final Intent chatWithBob = new Intent().putExtra("chat_friend", new ChatFriend(bob, "Bob", null)).putExtra("my_user_id", ann);
		Activity annChat = Robolectric.buildActivity(ActAnonymousChat.class, chatWithBob).setup().get();
		annChat.findViewById(R.id.comment_view_tab_function).performClick();
		// Runs the main looper's tasks that fall due within 100 ms, so the opened function tab has
		// built its items.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Gives the window a real size before the SNAPIMG item is searched for and clicked.
		layOut(annChat);
		// The item is found by its function tag, since it has no id of its own; clicking it starts
		// the photo picker for a result.
		function(annChat.getWindow().getDecorView(), CommentPanel.CommentFunction.SNAPIMG).performClick();
		// what the photo picker hands back
		shadowOf(annChat).receiveResult(shadowOf(annChat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("_result_file_list", new ArrayList<CacheFile>(Arrays.asList(SpaceJobsTest.photo()))));
		// the app syncs now and then, until Ann's chat shows what she sent
		final ListView sent = chatList(annChat);
		// The counter is an array so the Callable can raise it; on every 100th poll (100, 200, …)
		// the campus service is told again, which makes the app sync.
		final int[] tries = { 0 };
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				if (++tries[0] % 100 == 0) {
					TestUsers.tellTheCampusService();
				}
				// The sent message is on Ann's list once its once-seen area is visible.
				return onceSeen(sent) != null;
			}
		});

		// Bob's chat with Ann shows the photo to tap
		switchTo("13800002012");
		// Bob's chat is Ann's turned round: Ann is the friend and Bob is my_user_id.
		Intent chatWithAnn = new Intent().putExtra("chat_friend", new ChatFriend(ann, "Ann", null)).putExtra("my_user_id", bob);
		Activity bobChat = Robolectric.buildActivity(ActAnonymousChat.class, chatWithAnn).setup().get();
		final ListView list = chatList(bobChat);
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return onceSeen(list) != null;
			}
		});
		// Tapping the area must start the once-photo detail page; its intent is reused below to
		// open the page twice.
		onceSeen(list).performClick();
		Intent open = shadowOf(bobChat).getNextStartedActivity();
		assertEquals(ActOncePhotoDetail.class.getName(), open.getComponent().getClassName());

		// the photo itself shows, and leaving the page burns it
		ActivityController<ActOncePhotoDetail> seen = Robolectric.buildActivity(ActOncePhotoDetail.class, open).setup();
		// The loading view goes GONE when the page has finished loading the photo.
		final View loading = seen.get().findViewById(R.id.id_loading);
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loading.getVisibility() == View.GONE;
			}
		});
		// the photo as sent, not its blurred few pixels
		String shown = seen.get().getPresenter().getImageData();
		// The image data must end in /file/ followed by digits, for example ".../file/17"; the
		// string itself is the failure message.
		assertTrue(shown, shown.matches(".*/file/\\d+"));
		// The back button finishes the page.
		seen.get().findViewById(R.id.id_once_back).performClick();
		assertTrue(seen.get().isFinishing());
		// The controller drives the rest of the lifecycle, as leaving the page would.
		seen.pause().stop().destroy();

		// tapped again, the photo is gone
		for (int i = 0; i < 20; i++) {
			// Twenty rounds of idling the main looper with 50 ms sleeps give the burn about a
			// second to reach the server before the page is opened again.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The same intent as the first tap.
		final ActOncePhotoDetail again = Robolectric.buildActivity(ActOncePhotoDetail.class, open).setup().get();
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing();
			}
		});
		// The page finishes at once and the latest toast is already_view_snapchat_img.
		assertEquals(again.getString(R.string.already_view_snapchat_img), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Two signatures set one after the other appear newest first in the history, and a row opens
	 * the signature's page.
	 */
	@Test
	public void theSignaturesOneSetAreListedNewestFirst() throws Exception {
		String ann = TestUsers.signUp("13800002021", "Ann");
		SpaceJobsTest.logIn("13800002021");
		ActUserSpace space = SpaceJobsTest.openSpace(ann);
		// Each call waits until the signature is stored before the next one is set, so "Rainy now"
		// is always the newer.
		setSignature(space, "Sunny today");
		setSignature(space, "Rainy now");

		// the signature editor's history button
		space.findViewById(R.id.id_space_signature).performClick();
		// Built from the intent the space started for a result.
		Activity editor = Robolectric.buildActivity(ActTextSendWithSignture.class, shadowOf(space).getNextStartedActivityForResult().intent)
				.setup().get();
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		Intent open = shadowOf(editor).getNextStartedActivity();
		ActCampusSignatureList history = Robolectric.buildActivity(ActCampusSignatureList.class, open).setup().get();
		final ListView list = ((PullToRefreshListView) history.findViewById(R.id.id_list)).getRefreshableView();
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// One row for each signature set.
				return SpaceJobsTest.rows(list) == 2;
			}
		});
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The newest signature comes first.
		assertEquals("Rainy now", ((TextView) first.findViewById(R.id.id_signature_item_signature)).getText().toString());
		// a tap opens the signature's page, which shows it as the server tells it
		first.findViewById(R.id.id_signature_item_group).performClick();
		final ActCampusSignatureDetail page = Robolectric.buildActivity(ActCampusSignatureDetail.class, shadowOf(history).getNextStartedActivity())
				.setup().get();
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both must hold: no loader still running and the text shown, so the text is
				// checked only after the page's loading has ended.
				return page.getSupportLoaderManager().hasRunningLoaders() == false
						&& "Rainy now".equals(((TextView) page.findViewById(R.id.id_signature_item_signature)).getText().toString());
			}
		});
	}

	/**
	 * Typing a wide char into a full signature drops only the trailing wide char that no longer
	 * fits, not the last letter.
	 */
	@Test
	public void aWideCharTypedIntoAFullSignatureDropsOnlyWhatNoLongerFits() throws Exception {
		String ann = TestUsers.signUp("13800002031", "Ann");
		SpaceJobsTest.logIn("13800002031");
		ActUserSpace space = SpaceJobsTest.openSpace(ann);
		space.findViewById(R.id.id_space_signature).performClick();
		Activity editor = Robolectric.buildActivity(ActTextSendWithSignture.class, shadowOf(space).getNextStartedActivityForResult().intent)
				.setup().get();
		EditText edit = (EditText) editor.findViewById(R.id.id_loocha_widget_message_edit_controls_content);
		// 140 as the editor counts it, a wide char counting two
		StringBuilder plain = new StringBuilder();
		// 137 letters + a wide char counted as 2 + 1 letter = 140.
		for (int i = 0; i < 137; i++) {
			plain.append('a');
		}
		edit.setText(plain + "\u4e2da");
		// a wide char typed after the first letter: the wide char that no longer fits goes, the last letter stays
		edit.getText().insert(1, "\u597d");
		// After the insert: 1 + 2 + 136 + 1 = 140, so the old wide char (2) is dropped and the
		// final letter stays.
		assertEquals("a\u597d" + plain.substring(1) + "a", edit.getText().toString());
	}

	/** The user taps their space's signature, writes it and sends it, and waits until it is set. */
	private static void setSignature(ActUserSpace space, final String text) throws Exception {
		// Clicking starts the editor for a result; the same intent must be handed back with
		// receiveResult.
		space.findViewById(R.id.id_space_signature).performClick();
		Intent edit = shadowOf(space).getNextStartedActivityForResult().intent;
		Activity editor = Robolectric.buildActivity(ActTextSendWithSignture.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.id_loocha_widget_message_edit_controls_content)).setText(text);
		editor.findViewById(R.id.id_loocha_widget_message_edit_controls_send).performClick();
		// Robolectric does not deliver the result by itself, so the editor's result code and
		// intent are passed back to the space.
		shadowOf(space).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the signed-in student's stored signature equals the text sent.
				return text.equals(CampusSettings.getSelfStudent().signature);
			}
		});
	}

	/**
	 * The list rows live in the inner ListView that PullToRefreshListView wraps.
	 */
	private static ListView chatList(Activity chat) {
		return ((PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView();
	}

	/** The area of the chat's first photo seen once, to tap, or null. */
	private static View onceSeen(ListView list) {
		// Every adapter position is rendered anew, headers included; rows without the area give
		// null and are skipped, so the first visible area wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View area = list.getAdapter().getView(i, null, list).findViewById(R.id.id_message_snapchat_info_area);
			if (area != null && area.getVisibility() == View.VISIBLE) {
				return area;
			}
		}
		return null;
	}

	/** The user's own phone: the app as started anew (no one signed in, new processors), and the user logs in. */
	private static void switchTo(String mobile) throws Exception {
		// Signs out, empties the static processors map by reflection so ProcessorFactory builds
		// new ones, then signs in and tells the campus service.
		CampusProfilePresenter.logout();
		ReflectionHelpers.<Map<?, ?>>getStaticField(ProcessorFactory.class, "processors").clear();
		SpaceJobsTest.logIn(mobile);
	}

	/** The first view under root whose id_content tag is the function, or null. */
	private static View function(View root, CommentPanel.CommentFunction item) {
		// Tags are compared with ==, which holds for the same enum constant. The search is
		// depth-first and checks the view itself before its children.
		if (root.getTag(R.id.id_content) == item) {
			return root;
		}
		// The instanceof test in the loop's condition ends the loop at once for a view that holds
		// no children.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = function(((ViewGroup) root).getChildAt(i), item);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void layOut(Activity screen) {
		// Measures the whole window at exactly 480 by 800 and lays it out from the top-left
		// corner.
		View page = screen.getWindow().getDecorView();
		page.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 480, 800);
	}
}
