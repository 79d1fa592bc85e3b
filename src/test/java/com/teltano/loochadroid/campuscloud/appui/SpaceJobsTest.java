/*
 * Runs the app's space, comment, topic and tu-cao screens end to end under Robolectric, with users
 * signed up and logged in through TestUsers and a server that StandInServer starts before each
 * test and stops after it. Each step builds the next activity from the intent the previous screen
 * fired (read with shadowOf(...).getNextStartedActivity()), fills its fields and sends with the
 * first child of its popup menu. waitFor then polls until a list, badge or post view holds the
 * expected text. Static helpers walk view trees, count data rows and query the content provider.
 * The logged-in user, the provider and the server are shared across steps, so the order of logIn
 * calls decides who acts.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.loochadroid.campuscloud.ui.ActPKEditorForAudio;
import com.teltano.loochadroid.campuscloud.ui.ActSendTuCao;
import com.teltano.loochadroid.campuscloud.ui.ActThemeMessageList;
import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.appui.view.WaterFallView;
import com.teltano.loochadroid.ui.adapter.WaterFallCellAdapter;
import com.teltano.loochadroid.campuscloud.ui.ActThemeTopicEditor;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.ui.view.BrowseView;
import com.teltano.loochadroid.ui.view.PhotoVideoGalleryPickerView;
import com.teltano.loochadroid.standin.TestUsers;

import com.teltano.mvp.presenter.base.BasePresenter3;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The space jobs as signed-in users do them, against the stand-in server that the app's settings
 * point at: posting to one's space, comments, praise and delete, resending a failed post.
 */
@RunWith(RobolectricTestRunner.class)
// the resend test stops the stand-in server midway, which leaves the app's background work slow for a while: it runs last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SpaceJobsTest {

	/**
	 * Runs before every test, so each one begins with TestUsers.startAsNewApp and has to sign up
	 * its own users.
	 */
	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	/**
	 * Also runs after the resend test, which stops and restarts the server partway through its own
	 * steps.
	 */
	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/**
	 * Every user switch in these tests goes through here: the login first, then
	 * TestUsers.tellTheCampusService, and the logged-in User is returned. The resend test calls
	 * TestUsers.logIn directly after a logout, without the second step.
	 */
	static User logIn(String mobile) throws Exception {
		User user = TestUsers.logIn(mobile);
		TestUsers.tellTheCampusService();
		return user;
	}

	/**
	 * Both posts are sent before any wait, so the check only needs the final list of two rows.
	 */
	@Test
	public void textAndPhotoPostedToOnesSpaceShowInItsList() throws Exception {
		String ann = TestUsers.signUp("13800001901", "Ann");
		logIn("13800001901");
		final ActUserSpace space = openSpace(ann);

		// A text-only post goes first, then one with a photo; post returns as soon as the send is
		// pressed.
		post(space, "First day on campus", null);
		post(space, "The library", photo());

		final ListView list = ((PullToRefreshListView) space.findViewById(R.id.id_loocha_space_list)).getRefreshableView();
		// Counts data rows only: the pull-to-refresh list adds headers and footers to the adapter
		// count.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
			}
		});
		// The list is newest first, so the post sent second, "The library", sits in the first data
		// row and the earlier one right below it.
		assertTrue(shows(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "The library"));
		assertTrue(shows(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), "First day on campus"));
	}

	/**
	 * Writes a PK post through its own editor and then opens the author's space to check how that
	 * post's row is labelled.
	 */
	@Test
	public void aPkInOnesSpaceLabelsItsSideOnceHoweverOftenItsRowIsDrawn() throws Exception {
		String ann = TestUsers.signUp("13800001941", "Ann");
		logIn("13800001941");
		// as the publish dialog's PK button opens its editor (PublishDialog.openEditorByType)
		Intent write = new Intent(RuntimeEnvironment.getApplication(), ActPKEditorForAudio.class).putExtra("space_type", "0")
				.putExtra("message_type", "4000").putExtra("owner_id", ann);
		// The intent carries the extras the publish dialog sets; owner_id is the new user's id
		// returned by signUp.
		ActPKEditorForAudio editor = Robolectric.buildActivity(ActPKEditorForAudio.class, write).setup().get();
		((EditText) editor.findViewById(R.id.id_text)).setText("Who sings better?");
		// what the photo picker hands back
		((PhotoVideoGalleryPickerView) editor.findViewById(R.id.id_gallery)).addFiles(Arrays.asList(photo()));
		// Picks the first side before sending; the send is the first child of the editor's popup
		// menu.
		editor.findViewById(R.id.id_bet_btn_1).performClick();
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();

		// openSpace waits for loading to end, and waitForRows then waits until exactly one post is
		// listed.
		ActUserSpace space = openSpace(ann);
		ListView list = waitForRows(space, 1);
		String champion = space.getString(R.string.pk_champion);
		// the list draws the row again each time it scrolls back into view
		View row = null;
		// Draws the same row three times, each time with no view to reuse. shows matches with
		// contains, so the first assertion alone would also pass if the label repeated; the second
		// one fails as soon as one text view holds the champion label twice in a row.
		for (int i = 0; i < 3; i++) {
			row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		}
		assertTrue(shows(row, champion));
		assertFalse(shows(row, champion + champion));
	}

	/**
	 * Checks the badge beside the name in the user's own space.
	 */
	@Test
	public void onesOwnSpaceShowsOnesCreditsBesideTheName() throws Exception {
		String ann = TestUsers.signUp("13800001945", "Ann");
		logIn("13800001945");
		ActUserSpace space = openSpace(ann);
		// a new user starts with 100 credits
		View badge = space.findViewById(R.id.id_loocha_item_constellation);
		// The null check comes first, so a layout without the badge fails the assertion rather
		// than throwing inside shows.
		assertTrue(badge != null && shows(badge, "100"));
	}

	/**
	 * Ann posts, Bob comments twice and praises, and then Ann sees both and deletes one, all on
	 * the same server data.
	 */
	@Test
	public void commentsAndPraiseOfAFriendShowOnThePostAndACommentIsDeleted() throws Exception {
		String ann = TestUsers.signUp("13800001911", "Ann");
		TestUsers.signUp("13800001912", "Bob");
		logIn("13800001911");
		ActUserSpace annSpace = openSpace(ann);
		post(annSpace, "Exam notes", null);
		// Waits until Ann's post is listed before the user switch, so Bob's view of her space can
		// find it.
		waitForRows(annSpace, 1);

		// From here Bob is logged in; openSpace(ann) opens Ann's space as seen by Bob.
		logIn("13800001912");
		final ActCampusSpaceBrowseDetail bobDetail = openPost(openSpace(ann));
		comment(bobDetail, "Thanks!");
		comment(bobDetail, "See you there");
		// Praise is counted on the button's own text, which is expected to read "1" once the
		// praise has gone through.
		bobDetail.findViewById(R.id.id_new_praise).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(((TextView) bobDetail.findViewById(R.id.id_new_praise)).getText().toString());
			}
		});

		// Back as Ann, the comments and praise must come from the server, because this detail page
		// is newly built.
		logIn("13800001911");
		final ActCampusSpaceBrowseDetail annDetail = openPost(openSpace(ann));
		final ListView comments = ((PullToRefreshListView) annDetail.findViewById(R.id.id_list)).getRefreshableView();
		// Both conditions are polled together, because comments and praise may arrive in either
		// order.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(comments) == 2
						&& "1".equals(((TextView) annDetail.findViewById(R.id.id_new_praise)).getText().toString());
			}
		});
		// Comments are listed newest first: "See you there" was sent after "Thanks!".
		assertTrue(shows(comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments), "See you there"));
		assertTrue(shows(comments.getAdapter().getView(comments.getHeaderViewsCount() + 1, null, comments), "Thanks!"));

		// the post's owner deletes a comment from its menu
		View first = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
		// The long click goes to the comment item's group view, which opens the owner's menu as a
		// dialog.
		first.findViewById(R.id.id_space_comment_item_group).performLongClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(com.teltano.loochadroid.R.id.id_dialog_content_list);
		// Looks the delete entry up by its label rather than its position; if more than one entry
		// matched, the last one would be used.
		int delete = -1;
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (shows(items.getAdapter().getView(i, null, items), annDetail.getString(R.string.menu_space_comment_delete))) {
				delete = i;
			}
		}
		// Passes the found index as both position and id, with the item's view, as a real tap on
		// the list would.
		items.performItemClick(items.getAdapter().getView(delete, null, items), delete, delete);
		// Deleting the newest comment leaves one row, and that row must be the older "Thanks!".
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(comments) == 1;
			}
		});
		assertTrue(shows(comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments), "Thanks!"));
	}

	/**
	 * Native graphics mode makes the bitmap, canvas and layout calls below do real drawing work.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPostWithAVoiceRecordingShowsOnItsPage() throws Exception {
		String ann = TestUsers.signUp("13800001965", "Ann");
		logIn("13800001965");
		ActUserSpace space = openSpace(ann);
		// The write button starts the rich media editor, which is built from the intent it fired.
		space.findViewById(R.id.id_campus_daily_record_write).performClick();
		ActRichMediaEditor editor = Robolectric.buildActivity(ActRichMediaEditor.class, shadowOf(space).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.id_content)).setText("The choir at noon");
		// what the recorder hands back
		File voice = File.createTempFile("voice", ".amr");
		// The file holds only a short header line and no recorded audio, which is enough for it to
		// be sent as a voice attachment.
		Files.write(voice.toPath(), "#!AMR\n".getBytes("UTF-8"));
		// Hands the file to the editor as the recorder would, tagged as a voice file.
		editor.onRecordSaved(new CacheFile(voice.getPath(), SyncFile.TYPE_FILE_VOICE), 3);
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();

		// openPost waits for the one post, taps its row and builds the detail page from the
		// resulting intent.
		final ActCampusSpaceBrowseDetail page = openPost(space);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return browses(page.getWindow().getDecorView(), "The choir at noon");
			}
		});
		// the page as the user sees it: the post's text and its voice player
		View decor = page.getWindow().getDecorView();
		// Measures and lays out the whole window at 480 by 800, so that views sized during layout
		// have real bounds before their items are read.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		// Runs the work that layout posted to the main looper before BrowseView's items are
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();
		BrowseView post = find(decor, BrowseView.class);
		boolean voiceShown = false;
		// Reads BrowseView's private items list by reflection. The voice counts as shown once any
		// item holds a SyncFile whose type string equals TYPE_FILE_VOICE and whose visible field
		// is true; the |= keeps that result for the rest of the loop.
		for (Object item : ReflectionHelpers.<List<?>>getField(post, "items")) {
			Object data = ReflectionHelpers.callInstanceMethod(item, "getData");
			voiceShown |= data instanceof SyncFile && ((SyncFile) data).type.equals(String.valueOf(SyncFile.TYPE_FILE_VOICE))
					&& ReflectionHelpers.<Boolean>getField(item, "visible");
		}
		assertTrue(voiceShown);
		// Draws the laid-out page into a bitmap; this passes as long as drawing throws nothing.
		decor.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Sends a post while the server is down, then resends it through the confirm screen once the
	 * server is back.
	 */
	@Test
	public void theResendScreenSendsAPostThatFailedAgain() throws Exception {
		final String ann = TestUsers.signUp("13800001921", "Ann");
		logIn("13800001921");
		ActUserSpace space = openSpace(ann);
		// the server is away while the post goes out
		StandInServer.stop();
		post(space, "Lost post", null);
		// The failure is read from the local provider, where a failed post has a positive
		// _fail_job_id.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return failedPosts() == 1;
			}
		});

		// back, the server holds the user again (a new start of it keeps nothing)
		StandInServer.start();
		// Logs out and signs up again; the assertion requires the restarted server to hand out the
		// same user id, so the resent post still belongs to Ann's space.
		CampusProfilePresenter.logout();
		assertEquals(ann, TestUsers.signUp("13800001921", "Ann"));
		// Only TestUsers.logIn here, without tellTheCampusService.
		TestUsers.logIn("13800001921");
		// as the main screen opens it when an upload failed (CampusMainPresenter.onUploadFailed)
		Robolectric.buildActivity(ActResendSpaceMessageConfirm.class).setup();
		// The confirm screen asks in a dialog, and its positive button starts the resend.
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(com.teltano.loochadroid.R.id.id_dialog_custom_positive_btn).performClick();
		// Resending has finished once no provider row still has a failed job id.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return failedPosts() == 0;
			}
		});
		// A newly opened space shows the resent post as its only row.
		ListView list = waitForRows(openSpace(ann), 1);
		assertTrue(shows(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "Lost post"));
	}

	/**
	 * The popup button of a tag's topics page opens the tu-cao editor, and the post then opens in
	 * its detail page with a comment under it.
	 */
	@Test
	public void aTuCaoPostedToItsTagShowsInItsDetail() throws Exception {
		TestUsers.signUp("13800001931", "Ann");
		logIn("13800001931");
		ThemeTag tag = new ThemeTag();
		tag.id = 23;
		tag.title = "Campus headlines";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActLabelTopices.class).putExtra("cache_element", tag);
		// Opens the tag's topics page with the ThemeTag passed as the cache_element extra.
		ActLabelTopices topics = Robolectric.buildActivity(ActLabelTopices.class, open).setup().get();
		((ViewGroup) topics.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		// Builds the tu-cao editor from the intent that the topics page's popup button fired.
		ActSendTuCao editor = Robolectric.buildActivity(ActSendTuCao.class, shadowOf(topics).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.id_content)).setText("Exams move to Monday");
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		// The new post is looked for in the topics page that stays open behind the editor.
		final ListView list = ((PullToRefreshListView) topics.findViewById(R.id.id_list_view)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) > 0;
			}
		});

		// Taps the first data row and requires the started intent to target ActTuCaoDetail.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent detail = shadowOf(topics).getNextStartedActivity();
		assertEquals(ActTuCaoDetail.class.getName(), detail.getComponent().getClassName());
		final ActTuCaoDetail page = Robolectric.buildActivity(ActTuCaoDetail.class, detail).setup().get();
		// The detail page draws the post in a BrowseView, so the text is found in its items rather
		// than in a TextView.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return browses(page.getWindow().getDecorView(), "Exams move to Monday");
			}
		});

		// a comment from the page's comment button reaches the server and shows under the post
		comment(page, "Which exams?");
		// This page's comments sit in an expandable list inside the pull-to-refresh view, which is
		// why the cast goes through PullToRefreshBase<?>.
		final ExpandableListView comments = (ExpandableListView) ((PullToRefreshBase<?>) page.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// One group holding the comment as its first child means the comment reached the
				// server and came back.
				return comments.getExpandableListAdapter().getGroupCount() == 1
						&& shows(comments.getExpandableListAdapter().getChildView(0, 0, true, null, comments), "Which exams?");
			}
		});
	}

	/**
	 * Same flow as the tu-cao above but for the tag with id 1: the topic editor, with a title and
	 * a text, and then the topic detail page.
	 */
	@Test
	public void aTopicPostedToTheTopicsShowsInItsDetail() throws Exception {
		TestUsers.signUp("13800001941", "Ann");
		logIn("13800001941");
		ThemeTag tag = new ThemeTag();
		tag.id = 1;
		tag.title = "Topics";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActLabelTopices.class).putExtra("cache_element", tag);
		ActLabelTopices topics = Robolectric.buildActivity(ActLabelTopices.class, open).setup().get();
		((ViewGroup) topics.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		// Builds the topic editor from the intent the topics page fired; it has separate title and
		// text fields.
		ActThemeTopicEditor editor = Robolectric.buildActivity(ActThemeTopicEditor.class, shadowOf(topics).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.id_title)).setText("Sports day");
		((EditText) editor.findViewById(R.id.id_text)).setText("Who joins the relay?");
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		final ListView list = ((PullToRefreshListView) topics.findViewById(R.id.id_list_view)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) > 0;
			}
		});

		// The first data row must open ActTopicDetail, where the topic's text is searched in its
		// BrowseView.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent detail = shadowOf(topics).getNextStartedActivity();
		assertEquals(ActTopicDetail.class.getName(), detail.getComponent().getClassName());
		final ActTopicDetail page = Robolectric.buildActivity(ActTopicDetail.class, detail).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return browses(page.getWindow().getDecorView(), "Who joins the relay?");
			}
		});
	}

	/**
	 * Writes two topics from the theme tags screen, one named and one anonymous, and then reads
	 * them in the theme's message list.
	 */
	@Test
	public void aTopicWrittenFromTheThemeTagsShowsInItsThemesMessages() throws Exception {
		TestUsers.signUp("13800001951", "Ann");
		logIn("13800001951");
		// Waits until the tag list shows "Campus headlines" before looking that view up by its
		// exact text.
		final ActThemeTags tags = Robolectric.buildActivity(ActThemeTags.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(tags.getWindow().getDecorView(), "Campus headlines");
			}
		});
		// This same view is tapped for each topic, and its tag also supplies the classify id used
		// later.
		View headlines = find(tags.getWindow().getDecorView(), "Campus headlines");
		// a named topic, and one with the anonymous box ticked
		for (String text : new String[] { "Open till midnight", "Who took my umbrella?" }) {
			headlines.performClick();
			Intent write = shadowOf(tags).getNextStartedActivity();
			ActThemeTopicEditor editor = Robolectric.buildActivity(ActThemeTopicEditor.class, write).setup().get();
			((EditText) editor.findViewById(R.id.id_title)).setText("Library");
			((EditText) editor.findViewById(R.id.id_text)).setText(text);
			((android.widget.CheckBox) editor.findViewById(R.id.id_anonymous)).setChecked(text.endsWith("?"));
			((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
			// Keeps the two sends a second apart before the next editor is opened.
			Thread.sleep(1000);
		}

		// as a theme's tag opens its messages (CampusActivityManager.openClassify)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActThemeMessageList.class).putExtra("type", 1)
				.putExtra("infoId", String.valueOf(((CacheSmallClassify) headlines.getTag()).id)).putExtra("_template", 0);
		// The intent above takes infoId from the CacheSmallClassify tag of the headline view, so
		// this list belongs to the theme that both topics were written to.
		final ActThemeMessageList messages = Robolectric.buildActivity(ActThemeMessageList.class, open).setup().get();
		// Takes the first ListView found depth-first in the message list's window.
		final ListView list = find(messages.getWindow().getDecorView(), ListView.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == 2;
			}
		});
		// the anonymous topic (the newest) tells no author, the named one its author
		View anonymous = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		View named = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		// shows matches with contains, so the anonymous row must not hold "Ann" anywhere in a
		// visible text view, while the named row must.
		assertTrue(shows(anonymous, "Who took my umbrella?") && shows(anonymous, messages.getString(R.string.anonymous)) && !shows(anonymous, "Ann"));
		assertTrue(shows(named, "Open till midnight") && shows(named, "Ann"));
	}

	/**
	 * Posts a tu-cao to the headlines tag, then looks for it and its author on the topics page
	 * opened at the given tab indexes.
	 */
	@Test
	public void aTuCaoShowsInTheRecommendedPostsOfTheTopicsPage() throws Exception {
		TestUsers.signUp("13800001971", "Ann");
		logIn("13800001971");
		ThemeTag tag = new ThemeTag();
		tag.id = 23;
		tag.title = "Campus headlines";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActLabelTopices.class).putExtra("cache_element", tag);
		ActLabelTopices topics = Robolectric.buildActivity(ActLabelTopices.class, open).setup().get();
		((ViewGroup) topics.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		ActSendTuCao editor = Robolectric.buildActivity(ActSendTuCao.class, shadowOf(topics).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.id_content)).setText("The canteen opens at seven");
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		// Gives the send a second before the topics page loads.
		Thread.sleep(1000);

		// as the guide's third page opens it
		Intent single = new Intent(RuntimeEnvironment.getApplication(), ActSingleThemes.class).putExtra("tab_index", 1).putExtra("sub_tab_index", 1);
		final ActSingleThemes themes = Robolectric.buildActivity(ActSingleThemes.class, single).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(themes.getWindow().getDecorView(), "The canteen opens at seven");
			}
		});
		// The author's name must show too, somewhere in the same window.
		assertTrue(shows(themes.getWindow().getDecorView(), "Ann"));
	}

	/**
	 * Posts a tu-cao to the news tag, then reaches it through the topics page's classify tab and
	 * the page that tab opens.
	 */
	@Test
	public void aTuCaoOfTheNewsShowsInItsBigWorldOpenedFromTheTopicsPage() throws Exception {
		TestUsers.signUp("13800001981", "Ann");
		logIn("13800001981");
		ThemeTag tag = new ThemeTag();
		tag.id = 30;
		tag.title = "Campus news";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActLabelTopices.class).putExtra("cache_element", tag);
		ActLabelTopices topics = Robolectric.buildActivity(ActLabelTopices.class, open).setup().get();
		((ViewGroup) topics.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		ActSendTuCao editor = Robolectric.buildActivity(ActSendTuCao.class, shadowOf(topics).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.id_content)).setText("A new library wing opens");
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		Thread.sleep(1000);

		// the topics page's second tab lists the classifies; the news one opens its own page
		final ActSingleThemes themes = Robolectric.buildActivity(ActSingleThemes.class).setup().get();
		// The second tab lists the classifies; the wait below looks for the exact label "Campus
		// news".
		themes.findViewById(R.id.id_tab_2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(themes.getWindow().getDecorView(), "Campus news") != null;
			}
		});
		((View) find(themes.getWindow().getDecorView(), "Campus news").getParent()).performClick();
		// The tap above goes to the parent of the exact-match text view, which takes the row's
		// clicks; the page it starts must be ActBigWorld.
		Intent classify = shadowOf(themes).getNextStartedActivity();
		assertEquals(ActBigWorld.class.getName(), classify.getComponent().getClassName());
		final ActBigWorld world = Robolectric.buildActivity(ActBigWorld.class, classify).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(world.getWindow().getDecorView(), "A new library wing opens");
			}
		});
	}

	/**
	 * A post with a photo must show up as a cell in the waterfall of fresh posts.
	 */
	@Test
	public void aPostShowsInTheWaterfallOfFreshPosts() throws Exception {
		String ann = TestUsers.signUp("13800001961", "Ann");
		logIn("13800001961");
		post(openSpace(ann), "Sunset over the lake", photo());
		// Gives the photo post a second to go out before the waterfall loads.
		Thread.sleep(1000);

		// as the guide opens it
		final ActSingleFreshes freshes = Robolectric.buildActivity(ActSingleFreshes.class).setup().get();
		// The adapter is read from the private adapter field of the first WaterFallView in the
		// window.
		final WaterFallCellAdapter adapter = ReflectionHelpers.getField(find(freshes.getWindow().getDecorView(), WaterFallView.class), "adapter");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return adapter.getCount() == 1;
			}
		});
		// With exactly one cell, its title must contain the post's text and it must carry an
		// image.
		CacheWaterfall item = adapter.getItemAt(0);
		assertTrue(item.getTitle().contains("Sunset over the lake"));
		assertTrue(item.getImage() != null);
	}

	/**
	 * Depth-first search that checks the view itself first, then each child in order; it returns
	 * the first instance of the type, or null when none is found.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The visible text view in the tree that holds the text. */
	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static int failedPosts() {
		// Counts the space messages that have a positive _fail_job_id; the cursor is closed in
		// finally even when counting throws.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ProviderUris.SPACE_MESSAGE, null, "_fail_job_id>0", null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/** Opens the user's space and waits until it has loaded its list, as a user waits before writing. */
	static ActUserSpace openSpace(String userId) throws Exception {
		// as a profile's space button opens it (ManHeadPresenter.openUserSpace)
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActUserSpace.class).putExtra("userId", userId);
		// Built through setup(), so the activity is created, started and resumed before the
		// presenter is polled.
		final ActUserSpace space = Robolectric.buildActivity(ActUserSpace.class, open).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The presenter is cast to BasePresenter3<?> only to reach isLoading.
				return !((BasePresenter3<?>) space.getPresenter()).isLoading();
			}
		});
		// the loaded page is stored in the background: a moment more
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return space;
	}

	static int rows(ListView list) {
		// Data rows only: for example an adapter count of 4 with one header and one footer gives
		// 2.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Waits until the space lists the posts; now and then the user pulls the list down to refresh it. */
	static ListView waitForRows(final ActUserSpace space, final int count) throws Exception {
		final ListView list = ((PullToRefreshListView) space.findViewById(R.id.id_loocha_space_list)).getRefreshableView();
		// A one-element array, because the anonymous Callable can only capture final locals but
		// needs a counter it can change.
		final int[] tries = { 0 };
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// On every 200th poll (the 200th, 400th, and so on), and only when no load is
				// running, the list is refreshed as a pull would do.
				if (++tries[0] % 200 == 0 && !((BasePresenter3<?>) space.getPresenter()).isLoading()) {
					space.onRefresh();
				}
				// Equality, not at least: waiting stops only at exactly count rows.
				return rows(list) == count;
			}
		});
		return list;
	}

	/** Opens the space's first post, as tapping its row does. */
	static ActCampusSpaceBrowseDetail openPost(ActUserSpace space) throws Exception {
		// Requires exactly one listed post, since waitForRows compares with ==, and then taps that
		// first data row.
		ListView list = waitForRows(space, 1);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent detail = shadowOf(space).getNextStartedActivity();
		// The tap must start ActCampusSpaceBrowseDetail, which is then built from that same
		// intent.
		assertEquals(ActCampusSpaceBrowseDetail.class.getName(), detail.getComponent().getClassName());
		return Robolectric.buildActivity(ActCampusSpaceBrowseDetail.class, detail).setup().get();
	}

	/** Writes a comment in the bar that the page's comment button opens. */
	static void comment(Activity detail, String text) throws Exception {
		// The comment button opens the bar; idling the main looper lets it show before its field
		// is filled.
		detail.findViewById(R.id.id_new_comment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) detail.findViewById(com.teltano.loochadroid.R.id.comment_view_editor_text_field)).setText(text);
		// Field and send button use the library module's R, not the app's.
		detail.findViewById(com.teltano.loochadroid.R.id.comment_view_send).performClick();
		// the comments go out one after the other
		Thread.sleep(300);
	}

	/** Writes a post from the space's write button, with a photo when given. */
	static void post(Activity space, String text, CacheFile photo) throws Exception {
		// Returns once the send is pressed; callers wait for the result themselves.
		space.findViewById(R.id.id_campus_daily_record_write).performClick();
		Intent write = shadowOf(space).getNextStartedActivity();
		// The write button must start ActRichMediaEditor.
		assertEquals(ActRichMediaEditor.class.getName(), write.getComponent().getClassName());
		ActRichMediaEditor editor = Robolectric.buildActivity(ActRichMediaEditor.class, write).setup().get();
		((EditText) editor.findViewById(R.id.id_content)).setText(text);
		// Without a photo the post carries its text only.
		if (photo != null) {
			// what the photo picker hands back
			editor.onImageSelected(photo);
		}
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
	}

	static CacheFile photo() throws Exception {
		// A 40 by 30 PNG of one solid color is written to a temp file, closed before return so the
		// editor can read it, and tagged as a photo.
		File file = File.createTempFile("photo", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return new CacheFile(file.getPath(), SyncFile.TYPE_FILE_PHOTO);
	}

	/** Whether a post's view (a BrowseView, which draws its parts) in the tree holds the text. */
	static boolean browses(View view, String text) {
		// Matches if String.valueOf of any item's data contains the text, so a null data counts as
		// "null"; a BrowseView that is also a ViewGroup has its children searched too.
		if (view instanceof BrowseView) {
			for (Object item : ReflectionHelpers.<List<?>>getField(view, "items")) {
				Object data = ReflectionHelpers.callInstanceMethod(item, "getData");
				if (String.valueOf(data).contains(text)) {
					return true;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (browses(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether a visible text view in the tree holds the text. */
	static boolean shows(View view, String text) {
		// A view that is not VISIBLE ends the search of its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		// Uses contains, so a longer text holding the string also matches.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
