/*
 * Runs the award flow against StandInServer. Ann writes a post. Bob sets a pay password and awards
 * the post twice through ActPay. The post's award block then opens ActAwardRecord, whose list is
 * checked for order, names and amounts. The sign-ins switch the acting user, so payPassword and
 * each award must run after Bob's sign-in. award detects success only by the latest toast's text,
 * so it clears the toasts first.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.CommonPwdView;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletService;
import com.teltano.loochadroid.model.server.campus.WalletInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.utils.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.teltano.loochadroid.campuscloud.appui.SpaceJobsTest.logIn;
import static com.teltano.loochadroid.campuscloud.appui.SpaceJobsTest.openPost;
import static com.teltano.loochadroid.campuscloud.appui.SpaceJobsTest.openSpace;
import static com.teltano.loochadroid.standin.Waits.waitFor;
import static com.teltano.loochadroid.campuscloud.appui.SpaceJobsTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The award record of a post: the awards that users gave it from their wallets. */
@RunWith(RobolectricTestRunner.class)
public class AwardRecordJobTest {

	@Before
	public void startServer() throws Exception {
		// Each test begins from a new install against a freshly started server.
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/** The pay password screen's steps (PayPasswordPresenter) for the signed-in user. */
	private static void payPassword(String mobile, String password) throws Exception {
		// The three calls must run in this order: verifyCode needs the code that requestCode had
		// sent, and the token it returns authorises submitWalletWithType.
		WalletService service = ProcessorFactory.getProcessor(WalletService.class);
		service.requestCode(TestUsers.PASSWORD, "6");
		// The code is read from the server's store for that mobile, instead of from a message to
		// the phone.
		String token = service.verifyCode(TestUsers.PASSWORD, StandInServer.getStore().codeSentTo(mobile), "6");
		WalletInfo info = new WalletInfo();
		info.userPassport = "x1";
		info.payPwd = password;
		service.submitWalletWithType("6", TestUsers.PASSWORD, token, info);
	}

	/** The first visible text view under root that shows the text, or null. */
	private static View showing(View root, String text) {
		// A hidden view prunes its whole subtree, so text under it never matches even when equal.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must equal the target exactly; a view whose text merely contains it does
		// not match.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The search is depth-first in child order, so the first match in drawing order wins.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = showing(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T> T find(View root, Class<T> type) {
		// Unlike showing, this search ignores visibility and matches the root itself.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The next screen of that class that the screen started. */
	private static Intent opened(final android.app.Activity screen, final Class<?> type) throws Exception {
		// A one-slot array holds the result, because the anonymous Callable can only capture final
		// locals.
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The queue of started activities is drained until one of the wanted class
				// appears; intents of other classes are consumed and dropped, so a later call
				// cannot find them.
				for (Intent next; found[0] == null && (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
					found[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Pays the award from the wallet with its password, on the payment screen of a message's award. */
	private static void award(String messageId, long money) throws Exception {
		// Clearing the toasts keeps the previous award's success toast from satisfying this
		// award's wait.
		ShadowToast.reset();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActPay.class).putExtra("model_type", 2)
				.putExtra("message_id", messageId).putExtra("pay_money", money).putExtra("need_query", true)
				.putExtra("attribute", 1).putExtra("can_change_attribute", false);
		final ActPay pay = Robolectric.buildActivity(ActPay.class, open).setup().get();
		final Dialog[] dialog = new Dialog[1];
		// The payment screen shows its password dialog asynchronously, so the wait polls until a
		// showing dialog contains a CommonPwdView.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				dialog[0] = ShadowDialog.getLatestDialog();
				return dialog[0] != null && dialog[0].isShowing() && find(dialog[0].getWindow().getDecorView(), CommonPwdView.class) != null;
			}
		});
		// Completing the password view directly skips key-by-key entry; it must equal the password
		// that payPassword set, "135790".
		find(dialog[0].getWindow().getDecorView(), CommonPwdView.class).onPasswordComplete("135790");
		// Only the success toast marks the payment done; a failed payment times out this wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pay.getString(R.string.str_pay_success).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void theAwardsGivenToAPostAreListedInItsAwardRecord() throws Exception {
		String ann = TestUsers.signUp("13800002131", "Ann");
		TestUsers.signUp("13800002132", "Bob");
		// Crediting 1000 covers both awards, 200 + 150 = 350, in the same units.
		StandInServer.getStore().credit("13800002132", 1000);
		logIn("13800002131");
		ActUserSpace annSpace = openSpace(ann);
		annSpace.findViewById(R.id.id_campus_daily_record_write).performClick();
		// The write button starts the editor, and the intent it queued is taken to build it.
		ActRichMediaEditor editor = Robolectric.buildActivity(ActRichMediaEditor.class, shadowOf(annSpace).getNextStartedActivity()).setup().get();
		((EditText) editor.findViewById(R.id.id_content)).setText("Exam notes");
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
		// The post is written once the space's list shows one row.
		waitForRows(annSpace, 1);

		// Bob gives the post two awards from his wallet
		logIn("13800002132");
		// Bob needs a pay password before ActPay can accept his wallet payment.
		payPassword("13800002132", "135790");
		ActCampusSpaceBrowseDetail first = openPost(openSpace(ann));
		Intent opened = first.getIntent();
		// The detail screen gets the post's id either as its own extra or inside the cached
		// message it was opened with, so both shapes are read.
		String messageId = opened.hasExtra("message_id") ? opened.getStringExtra("message_id")
				: ((CacheSpaceMessage) opened.getSerializableExtra("cache_element")).getMessage_id();
		award(messageId, 200);
		// The second award, 150, is the newer one, so it must head the record.
		award(messageId, 150);

		// the post shows them; its award block opens the record, newest first
		final ActCampusSpaceBrowseDetail detail = openPost(openSpace(ann));
		// The award block's label is the award-list string followed by the count, here " 2" for
		// the two awards.
		final String block = detail.getString(R.string.str_award_list) + " 2";
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return showing(detail.getWindow().getDecorView(), block) != null;
			}
		});
		((View) showing(detail.getWindow().getDecorView(), block).getParent()).performClick();
		// opened waits until the detail screen has queued an ActAwardRecord intent, then builds
		// that screen from it.
		final ActAwardRecord record = Robolectric.buildActivity(ActAwardRecord.class, opened(detail, ActAwardRecord.class)).setup().get();
		// PullToRefreshListView wraps the real ListView, which carries the adapter and the header
		// and footer counts.
		final ListView list = ((PullToRefreshListView) record.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Header and footer views are not awards: an adapter count of 4 with one header
				// and one footer gives 2 rows.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
			}
		});
		// The first award row sits at the header count, and it must be Bob's 150.
		View newest = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("Bob", ((TextView) newest.findViewById(R.id.id_name)).getText().toString());
		assertEquals(record.getString(R.string.str_award_yuan, StringUtil.formatMoney(150)), ((TextView) newest.findViewById(R.id.id_money)).getText().toString());
		View older = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
		assertEquals(record.getString(R.string.str_award_yuan, StringUtil.formatMoney(200)), ((TextView) older.findViewById(R.id.id_money)).getText().toString());
		// With rows present, the empty view must be gone, not just hidden.
		assertEquals(View.GONE, record.findViewById(R.id.id_empty_view).getVisibility());
	}
}
