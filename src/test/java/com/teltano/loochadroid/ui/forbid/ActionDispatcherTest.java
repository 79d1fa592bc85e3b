/*
 * Drives the context menus of two message adapters inside a Robolectric activity and checks what
 * the chosen entry does. Copy puts a post's text on the clipboard, Delete removes a failed post's
 * row from the _speak_message table, and Resend sends a failed topic again so that its row turns
 * to sent. Each test shows the menu through the adapter, and then choose clicks an entry of the
 * latest dialog after it checks the entry count. The database tests poll the table for up to five
 * seconds, because the effect lands after the click returns.
 */
package com.teltano.loochadroid.ui.forbid;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.widget.ListView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceList;
import com.teltano.loochadroid.cachebean.CacheSpeakMessage;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.cachebean.SpaceContent;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.ui.adapter.AdapterRecommendInfo;
import com.teltano.loochadroid.ui.adapter.SpaceMessageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

	/** A post's menu offers Copy for its text; choosing it puts the text on the clipboard. */
	@Test
	public void copyFromAPostsMenuPutsItsTextOnTheClipboard() {
		FragmentActivity activity = open();
		CacheSpaceList post = new CacheSpaceList();
		SpaceContent content = new SpaceContent();
		content.text_message = "hello";
		// Only text content is set, so the menu is expected to hold a single entry, Copy, at index
		// 0.
		post.cacheSpace.setMessage_content(content);

		assertTrue(new SpaceMessageAdapter(activity, 20, null).showMessageMenu(post, 0));
		choose(0, 1);

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** A failed post's menu offers Resend and Delete by its failed job; Delete drops the post. */
	@Test
	public void deleteFromAFailedPostsMenuDropsThePost() throws Exception {
		FragmentActivity activity = open();
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		ContentValues row = new ContentValues();
		// The row is written by hand with status 1 and fail job 7, matching the fields set on the
		// in-memory post, so Delete has a row to find by that fail job id.
		row.put("_status", 1);
		row.put("_fail_job_id", 7L);
		db.insert("_speak_message", null, row);
		CacheSpeakMessage post = new CacheSpeakMessage();
		post.status = 1;
		post.fail_job_id = 7L;

		assertTrue(new AdapterRecommendInfo(activity).showContextMenu(post, 0));
		// Delete is the second of the two entries; Resend is the first.
		choose(1, 2);

		// Polls every 50 ms for up to five seconds. The assert after the loop fails if the row is
		// still there when time runs out.
		long end = SystemClock.uptimeMillis() + 5000;
		while (DatabaseUtils.queryNumEntries(db, "_speak_message", "_fail_job_id=7") > 0 && SystemClock.uptimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(0, DatabaseUtils.queryNumEntries(db, "_speak_message", "_fail_job_id=7"));
	}

	/** A topic that failed to send (the server was away) is resent from its menu; once sent its row stands as sent. */
	@Test
	public void resendFromAFailedPostsMenuSendsThePostAgain() throws Exception {
		FragmentActivity activity = open();
		StandInServer.start();
		CampusProfilePresenter.logout();
		try {
			TestUsers.signUp("13800000061", "Ann");
			TestUsers.logIn("13800000061");
			// The server is stopped after the login, so the send below fails and leaves a row with
			// status -2 and a nonzero fail job id.
			StandInServer.stop();
			// as the topic editor builds it (TopicEditorPresenterImpl.sendTopic)
			CacheThemeDetail topic = new CacheThemeDetail();
			topic.tagId = 5;
			topic.template = -1;
			MessageSender.getInstance().sendTheme(topic, Collections.singletonList("hello"), null);
			SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
			waitFor(db, "_status=-2 AND _fail_job_id<>0", 1);

			// the server is back (the stand-in, started anew, is given the account again)
			StandInServer.start();
			// The password comes from the logged-in user that LoochaCookie holds, so the restarted
			// server accepts that user's credentials.
			StandInServer.getStore().addUser("13800000061", LoochaCookie.getLoginUser().password, "Ann");
			CacheSpeakMessage post = new CacheSpeakMessage();
			post.status = -2;
			// The post is tied to the failed send only through the fail job id that sendTheme
			// stored on topic.
			post.fail_job_id = topic.getFail_job_id();
			assertTrue(new AdapterRecommendInfo(activity).showContextMenu(post, 0));
			// Index 0 of the two entries is Resend.
			choose(0, 2);
			// Sent means status 0 and a server message id above zero on the row with the same fail
			// job id.
			waitFor(db, "_status=0 AND _msg_id>0 AND _fail_job_id=" + post.fail_job_id, 1);
		} finally {
			// Runs even when an assert fails, so the next test starts signed out with no server
			// running.
			StandInServer.stop();
			CampusProfilePresenter.logout();
		}
	}

	private static void waitFor(SQLiteDatabase db, String where, long rows) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// The loop compares with != rather than > 0, so it waits for the exact count. On timeout
		// the assert reports the where clause as its message.
		while (DatabaseUtils.queryNumEntries(db, "_speak_message", where) != rows && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertEquals(where, rows, DatabaseUtils.queryNumEntries(db, "_speak_message", where));
	}

	private static FragmentActivity open() {
		// setup() carries the activity through create, start and resume, so its window can host
		// the dialogs that the adapters show.
		return Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	/** Picks item which of the menu just shown, which holds count items. */
	private static void choose(int which, int count) {
		// The menu is taken as the most recent dialog, so each test must call choose right after
		// showing its menu.
		Dialog menu = ShadowDialog.getLatestDialog();
		ListView items = (ListView) menu.findViewById(com.teltano.loochadroid.R.id.id_dialog_content_list);
		assertEquals(count, items.getAdapter().getCount());
		// The clicked view comes from the adapter itself, and the same number is passed as both
		// position and id.
		items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
	}
}
