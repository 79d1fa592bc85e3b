/*
 * End-to-end Robolectric cases for gifts, the store, the wallet and red packets, run as signed-up
 * users against StandInServer. Each case signs up its users, logs one in through
 * CampusJobsTest.logIn, builds screens from intents shaped as their callers pass them, taps their
 * views, and follows each screen they start through next. Asynchronous answers are awaited by
 * handing a condition to waitFor. The helpers share two payment paths: payWithWallet types
 * PAY_PASSWORD, which setPayPassword must have stored first, and payWithAlipay, which waits for
 * the unpaid answer's toast.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActAcquireRedPacket;
import com.teltano.loochadroid.campuscloud.appui.ActCampusGiftList;
import com.teltano.loochadroid.campuscloud.appui.ActCampusMyGiftOfStore;
import com.teltano.loochadroid.campuscloud.appui.ActCampusMyOrderDetailOfStore;
import com.teltano.loochadroid.campuscloud.appui.ActCampusMyOrderOfStore;
import com.teltano.loochadroid.campuscloud.appui.ActFillAddressStore;
import com.teltano.loochadroid.campuscloud.appui.ActGroupInviteFriends;
import com.teltano.loochadroid.campuscloud.appui.ActConsumRecord;
import com.teltano.loochadroid.campuscloud.appui.ActMyWallet;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.ActRefundStore;
import com.teltano.loochadroid.campuscloud.appui.ActPay;
import com.teltano.loochadroid.campuscloud.appui.ActPayForAnotherDetailOfStore;
import com.teltano.loochadroid.campuscloud.appui.ActSelectMoneyToPay;
import com.teltano.loochadroid.campuscloud.appui.ActSelectRechargeType;
import com.teltano.loochadroid.campuscloud.appui.ActShoppingStore;
import com.teltano.loochadroid.campuscloud.appui.ActStoreMyList;
import com.teltano.loochadroid.campuscloud.appui.ActStorePayForAnother;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageSend;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.ActStoreOrderComplete;
import com.teltano.loochadroid.campuscloud.appui.ActStoreConfirmGift;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.SpaceVoiceDialog;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.http.download.DownloadManager;
import com.teltano.loochadroid.http.download.VoicePlayer;
import android.content.DialogInterface;
import org.robolectric.android.controller.ActivityController;
import com.teltano.loochadroid.campuscloud.appui.ActSendGiftStore;
import com.teltano.loochadroid.campuscloud.appui.ActStoreGiftList;
import com.teltano.loochadroid.campuscloud.appui.ActPayPassword;
import com.teltano.loochadroid.campuscloud.appui.ActPersonalChat;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageForSingleDetail;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageRecord;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.appui.ActCampusNewGroupMsg;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageForGroupDetail;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.mvp.view.CommentPanel.CommentFunction;
import android.view.ViewGroup;
import java.util.List;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.util.JScriptObjectInterface;
import com.teltano.loochadroid.utils.StringUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gifts, the store, the wallet and red packets as two signed-in users use them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GiftsAndWalletJobsTest {

	/**
	 * Runs before every case. Each case signs up its own users under mobile numbers that no other
	 * case uses, so no case depends on data left by another.
	 */
	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	/**
	 * Runs after every case, a failing one too. A screen left over from a case may still send a
	 * request once the server is gone; next skips the login screen that such a request can start.
	 */
	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/**
	 * Credit check on gifts: the Rose costs 10 and the Bouquet 50, out of the sender's 100
	 * credits. Bouquet then Rose leave 100 − 50 − 10 = 40, which is below the Bouquet's 50, so the
	 * third send must end in the credit_not_enough toast. The receiver then sees both gifts, the
	 * Rose first.
	 */
	@Test
	public void giftsSentFromAFriendsProfileCostCreditsUntilTooFewAreLeft() throws Exception {
		signUp("13800002101", "Ann");
		// signUp answers the new user's id. The id is used as the user of the profile and of the
		// gift list; logging in goes by mobile number instead.
		String bob = signUp("13800002102", "Bob");
		// signed in, the login screen queries the user's own profile
		CampusJobsTest.logIn("13800002101");
		ProcessorFactory.getProcessor(RecommendStudentProcessor.class).loadStudent(LoochaCookie.getLoochaUserId());
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), ActSimpleProfile.class)
				.putExtra("cache_user", new CacheUser(bob, "Bob", null));
		// setup() takes the screen through create, start and resume, so its views are inflated and
		// their listeners are set before the click below.
		ActSimpleProfile friend = Robolectric.buildActivity(ActSimpleProfile.class, profile).setup().get();
		friend.findViewById(R.id.id_gift_area).performClick();
		// Robolectric records the activities a screen starts but does not launch them, so the gift
		// screen is built below from the intent that next finds.
		Intent open = next(friend, ActCampusCommdityGift.class);

		final ActCampusCommdityGift store = Robolectric.buildActivity(ActCampusCommdityGift.class, open).setup().get();
		// The grid sits inside a PullToRefreshGridView; getRefreshableView gives the inner
		// GridView, whose adapter holds the gifts.
		final GridView gifts = ((PullToRefreshGridView) store.findViewById(R.id.id_grid)).getRefreshableView();
		// the first tab (Flowers) is chosen as the tabs come: the Rose (10) and the Bouquet (50)
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly two cells. pick looks gifts up by name in this adapter, so a partly
				// loaded grid would leave it without the dialog it needs.
				return gifts.getAdapter().getCount() == 2;
			}
		});
		// its dialog reads the user's credit: 100, of the 10 that the Rose needs
		Dialog rose = pick(gifts, "Rose");
		// need_condition_use_credit is formatted with the Rose's cost of 10, then followed by the
		// user's credit over that cost, "(100/10)".
		assertEquals(store.getString(R.string.need_condition_use_credit, "10") + "  (100/10)",
				((TextView) rose.findViewById(R.id.id_honorary_condition)).getText().toString());
		// The button is enabled because 100 ≥ 10; send clicks this same button.
		assertTrue(rose.findViewById(R.id.id_campus_gift_send_desc).isEnabled());
		// Each send resets the toast and waits for its own toast before the next one starts. After
		// these two sends the credit is 100 − 50 − 10 = 40.
		send(store, gifts, "Bouquet", R.string.send_gift_success_toast);
		send(store, gifts, "Rose", R.string.send_gift_success_toast);
		// 40 credits left: a second Bouquet is refused
		send(store, gifts, "Bouquet", R.string.credit_not_enough);

		// Bob finds them in his gift list (his space's gift button), and a gift's detail
		CampusProfilePresenter.logout();
		// The receiver now logs in. The CacheUser below names the receiver by the id that signUp
		// answered.
		CampusJobsTest.logIn("13800002102");
		Intent list = new Intent(RuntimeEnvironment.getApplication(), ActCampusGiftList.class)
				.putExtra("cache_user", new CacheUser(bob, "Bob", null));
		ActCampusGiftList received = Robolectric.buildActivity(ActCampusGiftList.class, list).setup().get();
		// The adapter of a list with header or footer views counts those views too, so they are
		// subtracted to get the number of data rows.
		final ListView rows = ((PullToRefreshListView) received.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2;
			}
		});
		// Position getHeaderViewsCount() is the first data row. It shows the Rose, the gift sent
		// last, so the list puts the newest gift first.
		View newest = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("Rose", ((TextView) newest.findViewById(R.id.id_gift_name)).getText().toString());
		// The click goes to the row's id_group view, which starts the detail screen; the detail is
		// then built from that intent.
		newest.findViewById(R.id.id_group).performClick();
		Intent detail = next(received, ActCampusGiftDetail.class);
		ActCampusGiftDetail gift = Robolectric.buildActivity(ActCampusGiftDetail.class, detail).setup().get();
		assertEquals("Rose", ((TextView) gift.findViewById(R.id.id_gift_name)).getText().toString());
		// The detail names the sender, the user who was logged in when the gifts were sent.
		assertEquals("Ann", ((TextView) gift.findViewById(R.id.id_campus_name)).getText().toString());
	}

	/**
	 * Two red packets go to payment and end unpaid: a friend's packet of 1.50 with no people
	 * count, and a group's packet of 3 for 3 people. payRedPacket checks that each reaches ActPay
	 * with the parsed amount.
	 */
	@Test
	public void redPacketsToAFriendAndToAGroupReachThePaymentAndStayUnpaid() throws Exception {
		signUp("13800002111", "Ann");
		String bob = signUp("13800002112", "Bob");
		CampusJobsTest.logIn("13800002111");
		// as the wallet's friend picker (type 0, one friend) and a group's editor (type 2, the group) open it
		payRedPacket(new Intent(RuntimeEnvironment.getApplication(), ActRedPackageSend.class).putExtra("name", "Bob")
				.putExtra("other_user", bob).putExtra("type", 0), "1.50", null);
		payRedPacket(new Intent(RuntimeEnvironment.getApplication(), ActRedPackageSend.class).putExtra("name", "Class")
				.putExtra("other_user", "7001").putExtra("type", 2), "3", "3");
	}

	/**
	 * A store order paid through the outside payment stays unpaid. It is then listed as waiting
	 * for payment, and it can't be refunded.
	 */
	@Test
	public void aStoreOrderIsMadePaidToTheUnpaidAnswerListedAndRefunded() throws Exception {
		signUp("13800002121", "Ann");
		CampusJobsTest.logIn("13800002121");
		// the store page's Buy button: its script makes the pre-order through the app's proxy and opens the address screen
		Intent page = new Intent(RuntimeEnvironment.getApplication(), ActShoppingStore.class).putExtra("intent_url", ApiUrls.SHOPPING_STORE_URL);
		ActShoppingStore store = Robolectric.buildActivity(ActShoppingStore.class, page).setup().get();
		JScriptObjectInterface script = new JScriptObjectInterface(store, new WebView(store), false);
		// proxyStoreReques answers with the server's JSON, and the pre-order id is its info.id.
		// count=2 asks for two of product 301.
		String preOrderId = new JSONObject(script.proxyStoreReques("/shopping/buy/301", "post", "count=2")).getJSONObject("info").getString("id");
		// loadActivity takes the screen's class name and a JSON of the values it passes on;
		// preOrderId ties the address screen to the order just made.
		script.loadActivity(ActFillAddressStore.class.getName(), "{\"preOrderId\":\"" + preOrderId + "\",\"payMyself\":\"true\"}");
		// Idling the main looper runs whatever the script call queued on the main thread, so the
		// start is recorded before next looks for it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent open = next(store, ActFillAddressStore.class);

		// The address screen loads the pre-order itself. Its price field fills only when that
		// answer arrives, which is why the receiver fields are set after the wait.
		final ActFillAddressStore address = Robolectric.buildActivity(ActFillAddressStore.class, open).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) address.findViewById(R.id.id_gift_new_price)).length() > 0;
			}
		});
		((EditText) address.findViewById(R.id.id_receiver_name)).setText("Ann");
		((EditText) address.findViewById(R.id.id_receiver_phone)).setText("13800002121");
		((EditText) address.findViewById(R.id.id_receiver_address)).setText("Dorm 3");
		((EditText) address.findViewById(R.id.id_receiver_zip_code)).setText("100000");
		// With all four receiver fields filled, id_send leads to ActPay.
		address.findViewById(R.id.id_send).performClick();
		Intent next = next(address, ActPay.class);
		// pay_money is in cents: two Notebooks at 15.00 each (the price the wallet case shows)
		// give 2 × 1500 = 3000.
		assertEquals(3000, next.getLongExtra("pay_money", 0));
		// The payment ends unpaid. The rest of the case relies on this: the order shows as waiting
		// for payment, and a refund is refused.
		payWithAlipay(next);

		// the store page's Mine button opens the user's page of the store, whose orders row leads to my orders,
		// where the order waits for its payment
		script.loadActivity(ActCampusMyGiftOfStore.class.getName());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The store screen started this page, so its recorded intents are searched again; the
		// address screen records its own starts separately.
		Intent own = next(store, ActCampusMyGiftOfStore.class);
		final ActCampusMyGiftOfStore myPage = Robolectric.buildActivity(ActCampusMyGiftOfStore.class, own).setup().get();
		// id_my_order is the orders row on the user's store page.
		myPage.findViewById(R.id.id_my_order).performClick();
		Intent mine = next(myPage, ActCampusMyOrderOfStore.class);
		ActCampusMyOrderOfStore orders = Robolectric.buildActivity(ActCampusMyOrderOfStore.class, mine).setup().get();
		final ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one order, the one this case made for this newly signed-up user.
				return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1;
			}
		});
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("Notebook", ((TextView) row.findViewById(R.id.id_name)).getText().toString());
		assertEquals("waiting for payment", ((TextView) row.findViewById(R.id.id_text)).getText().toString());
		// Here the row itself takes the click and opens the detail, unlike the gift list, where an
		// inner view takes it.
		row.performClick();
		Intent detail = next(orders, ActCampusMyOrderDetailOfStore.class);
		final ActCampusMyOrderDetailOfStore order = Robolectric.buildActivity(ActCampusMyOrderDetailOfStore.class, detail).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The refund button's tag is set when the order is bound to it. A tag that is not
				// null therefore shows that the detail has loaded, even while the button stays
				// hidden.
				return order.findViewById(R.id.id_refund_goods).getTag() != null;
			}
		});
		// what was not paid is not offered for a refund; asked for anyway, the server refuses it
		assertEquals(View.INVISIBLE, order.findViewById(R.id.id_refund_goods).getVisibility());
		// The hidden button can't be tapped, so the refund screen is opened directly, with the
		// order id taken from the detail's own intent.
		Intent refundIntent = new Intent(order, ActRefundStore.class).putExtra("order_id", detail.getStringExtra("order_id"));
		final ActRefundStore refund = Robolectric.buildActivity(ActRefundStore.class, refundIntent).setup().get();
		// With no reason chosen, OK only shows the str_refund_reason toast and sends nothing.
		refund.findViewById(R.id.id_ok).performClick();
		assertEquals(refund.getString(R.string.str_refund_reason), ShadowToast.getTextOfLatestToast());
		((ListView) refund.findViewById(R.id.id_reason_list)).setItemChecked(1, true);
		((EditText) refund.findViewById(R.id.id_input)).setText("The cover is torn");
		// With reason row 1 checked and a note typed, the request goes to the server, which
		// refuses it for an unpaid order.
		refund.findViewById(R.id.id_ok).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The refusal shows only as the str_refund_commit_error toast, so the wait
				// compares toast text.
				return refund.getString(R.string.str_refund_commit_error).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After a refusal the screen stays open; in the wallet case a successful refund finishes
		// it.
		assertFalse(refund.isFinishing());
	}

	/**
	 * Wallet payment: 5000 is credited, one Notebook at 15.00 (1500) is paid with PAY_PASSWORD and
	 * then refunded. The bills then hold that payment and its refund, 15.00 each way.
	 */
	@Test
	public void aStoreOrderPaidFromTheWalletOpensItsCompletion() throws Exception {
		signUp("13800002201", "Ann");
		// The credit is placed before login and is enough for the 1500 order.
		StandInServer.getStore().credit("13800002201", 5000);
		CampusJobsTest.logIn("13800002201");
		// setPayPassword must run after logIn and before any payWithWallet, because payWithWallet
		// types the same PAY_PASSWORD.
		setPayPassword("13800002201");
		Intent page = new Intent(RuntimeEnvironment.getApplication(), ActShoppingStore.class).putExtra("intent_url", ApiUrls.SHOPPING_STORE_URL);
		ActShoppingStore store = Robolectric.buildActivity(ActShoppingStore.class, page).setup().get();
		JScriptObjectInterface script = new JScriptObjectInterface(store, new WebView(store), false);
		String preOrderId = new JSONObject(script.proxyStoreReques("/shopping/buy/301", "post", "count=1")).getJSONObject("info").getString("id");
		script.loadActivity(ActFillAddressStore.class.getName(), "{\"preOrderId\":\"" + preOrderId + "\",\"payMyself\":\"true\"}");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final ActFillAddressStore address = Robolectric.buildActivity(ActFillAddressStore.class, next(store, ActFillAddressStore.class)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) address.findViewById(R.id.id_gift_new_price)).length() > 0;
			}
		});
		((EditText) address.findViewById(R.id.id_receiver_name)).setText("Ann");
		((EditText) address.findViewById(R.id.id_receiver_phone)).setText("13800002201");
		((EditText) address.findViewById(R.id.id_receiver_address)).setText("Dorm 3");
		((EditText) address.findViewById(R.id.id_receiver_zip_code)).setText("100000");
		address.findViewById(R.id.id_send).performClick();
		// payWithWallet answers the pay screen after it finishes, so its content text can still be
		// read.
		ActPay pay = payWithWallet(next(address, ActPay.class));
		// str_order_price is formatted with 15.00, the price of one Notebook.
		assertEquals(pay.getString(R.string.str_order_price, "15.00"), ((TextView) pay.findViewById(R.id.id_content)).getText().toString());
		// The address screen, not ActPay, starts the completion screen, and its intent is recorded
		// after ActPay's. The ActPay search must come first, because next consumes and drops every
		// intent of another class that it passes over.
		ActStoreOrderComplete done = Robolectric.buildActivity(ActStoreOrderComplete.class, next(address, ActStoreOrderComplete.class)).setup().get();
		assertEquals("Notebook", ((TextView) done.findViewById(R.id.id_order_gift_name)).getText().toString());
		assertEquals(done.getString(R.string.str_order_has_offered), ((TextView) done.findViewById(R.id.id_order_send_to)).getText().toString());

		// its check order button: the order, refunded
		done.findViewById(R.id.id_check_order).performClick();
		// This detail is opened from the completion screen's check order button, with the paid
		// order bound to it.
		final ActCampusMyOrderDetailOfStore order = Robolectric.buildActivity(ActCampusMyOrderDetailOfStore.class,
				next(done, ActCampusMyOrderDetailOfStore.class)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the layout shows the button before the order is bound to it
				View refund = order.findViewById(R.id.id_refund_goods);
				return refund.getTag() != null && refund.getVisibility() == View.VISIBLE;
			}
		});
		// The paid order offers a refund. In the earlier case the same button stayed INVISIBLE for
		// an unpaid order.
		order.findViewById(R.id.id_refund_goods).performClick();
		final ActRefundStore refund = Robolectric.buildActivity(ActRefundStore.class, next(order, ActRefundStore.class)).setup().get();
		((ListView) refund.findViewById(R.id.id_reason_list)).setItemChecked(1, true);
		((EditText) refund.findViewById(R.id.id_input)).setText("Not needed");
		refund.findViewById(R.id.id_ok).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A successful refund finishes the refund screen, and that is what this wait looks
				// for.
				return refund.isFinishing();
			}
		});
		// the wallet's bills, as its menu opens them: paid out, then credited back
		ActConsumRecord bills = Robolectric.buildActivity(ActConsumRecord.class).setup().get();
		// The bills screen is built without an intent, as the wallet's menu opens it, and lists
		// the signed-in user's bills.
		final ListView records = ((PullToRefreshListView) bills.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two bills, the payment and its refund. The 5000 credited through StandInServer
				// is not among them.
				return records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount() == 2;
			}
		});
		// Row 0 is the refund (+15.00) and row 1 the payment (−15.00), so the newest bill comes
		// first.
		String[] money = { "+15.00", "-15.00" };
		for (int i = 0; i < money.length; i++) {
			// Each row is built afresh by getView at an offset past the header views.
			View record = records.getAdapter().getView(records.getHeaderViewsCount() + i, null, records);
			assertEquals(money[i], ((TextView) record.findViewById(R.id.id_money)).getText().toString());
		}
	}

	/**
	 * A store gift paid from the wallet carries the sender's words and voice. It appears in the
	 * sender's sent list and the receiver's received list, and the receiver accepts it and gives
	 * an address.
	 */
	@Test
	public void aStoreGiftPaidFromTheWalletIsNamedInBothGiftListsAndAcceptedByItsReceiver() throws Exception {
		// Both ids are kept: the sender's to open her chat from the receiver's side, and the
		// receiver's for the friend that is picked.
		String ann = signUp("13800002211", "Ann");
		String bob = signUp("13800002212", "Bob");
		StandInServer.getStore().credit("13800002211", 5000);
		CampusJobsTest.logIn("13800002211");
		setPayPassword("13800002211");
		// the store page's gift button: its script makes the pre-order and opens the gift screen on it
		Intent page = new Intent(RuntimeEnvironment.getApplication(), ActShoppingStore.class).putExtra("intent_url", ApiUrls.SHOPPING_STORE_URL);
		ActShoppingStore store = Robolectric.buildActivity(ActShoppingStore.class, page).setup().get();
		JScriptObjectInterface script = new JScriptObjectInterface(store, new WebView(store), false);
		// Product 302 is the one that is listed as Flowers below.
		String preOrderId = new JSONObject(script.proxyStoreReques("/shopping/buy/302", "post", "count=1")).getJSONObject("info").getString("id");
		// Only the pre-order id is passed; the gift screen then asks for a receiver in place of an
		// address.
		script.loadActivity(ActSendGiftStore.class.getName(), "{\"preOrderId\":\"" + preOrderId + "\"}");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final ActSendGiftStore gift = Robolectric.buildActivity(ActSendGiftStore.class, next(store, ActSendGiftStore.class)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) gift.findViewById(R.id.id_gift_new_price)).length() > 0;
			}
		});
		// id_layout_select starts the friend picker. No picker is built; its answer is handed back
		// through receiveResult.
		gift.findViewById(R.id.id_layout_select).performClick();
		CacheFriend friend = new CacheFriend();
		friend.setFriend_id(Integer.parseInt(bob));
		friend.name = "Bob";
		ArrayList<CacheFriend> picked = new ArrayList<CacheFriend>();
		picked.add(friend);
		// The result carries chat_friend_list, an ArrayList of CacheFriend holding the receiver's
		// id and name. It is delivered against the picker's own intent, so the gift screen takes
		// it as the answer to that request.
		shadowOf(gift).receiveResult(next(gift, ActGroupInviteFriends.class), Activity.RESULT_OK, new Intent().putExtra("chat_friend_list", picked));
		// Ann's words, and a voice that the recorder hands back to the voice button's dialog
		((EditText) gift.findViewById(R.id.id_gift_words)).setText("for you, Bob");
		// The voice button shows a SpaceVoiceDialog, which is the latest dialog right after the
		// click.
		gift.findViewById(R.id.id_voice_button).performClick();
		SpaceVoiceDialog recorder = (SpaceVoiceDialog) ShadowDialog.getLatestDialog();
		// The recording is a temp file with known bytes; the same bytes are checked after the
		// receiver downloads the file.
		File voice = File.createTempFile("voice", ".amr");
		Files.write(voice.toPath(), "#!AMR\nAnn".getBytes("UTF-8"));
		// onRecordSaved is called as the recorder would call it when a recording ends, with the
		// file typed SyncFile.TYPE_FILE_VOICE.
		recorder.onRecordSaved(new CacheFile(voice.getPath(), SyncFile.TYPE_FILE_VOICE), 3);
		// The dialog's send hands the voice to the gift screen. Idling the looper delivers it
		// before id_send_2 is tapped.
		recorder.findViewById(R.id.id_campus_send).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// id_send_2 sends the gift with its words and voice, and leads to ActPay.
		gift.findViewById(R.id.id_send_2).performClick();
		payWithWallet(next(gift, ActPay.class));
		// The completion screen only has to be started; it is not built.
		next(gift, ActStoreOrderComplete.class);
		// the page's Mine button: the user's page of the store, whose rows list the gifts sent and received
		script.loadActivity(ActCampusMyGiftOfStore.class.getName());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// mine is kept and reused after the user switch. giftListed builds a new page from it each
		// time, and what the page lists depends on who is logged in.
		Intent mine = next(store, ActCampusMyGiftOfStore.class);
		// id_my_send opens the gifts sent; the one order is listed under its product's name.
		assertEquals("Flowers", giftListed(mine, R.id.id_my_send));

		CampusProfilePresenter.logout();
		CampusJobsTest.logIn("13800002212");
		// The same intent with id_my_rev, opened now as the receiver, lists the same gift as
		// received.
		assertEquals("Flowers", giftListed(mine, R.id.id_my_rev));
		// Bob opens it from its message in their chat, accepts it and gives the address it goes to
		ActivityController<ActStoreConfirmGift> opened = Robolectric.buildActivity(ActStoreConfirmGift.class, fromChat(ann, R.id.id_order_group, ActStoreConfirmGift.class)).setup();
		final ActStoreConfirmGift confirm = opened.get();
		// id_order_time_limit is held so that the order's state can be read at the end.
		final TextView state = (TextView) confirm.findViewById(R.id.id_order_time_limit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the layout shows the accept area from the start: wait for the order's load
				return ((TextView) confirm.findViewById(R.id.id_order_gift_name)).length() > 0
						&& confirm.findViewById(R.id.id_order_bottom).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("Flowers", ((TextView) confirm.findViewById(R.id.id_order_gift_name)).getText().toString());
		// The words typed on the gift screen travel with the order.
		assertEquals("for you, Bob", ((TextView) confirm.findViewById(R.id.id_bless_content)).getText().toString());
		// the voice button plays Ann's voice, fetched from the server's file store
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.id_voice_button).getVisibility());
		// The click starts playback through VoicePlayer's shared instance. Its playing URL is an
		// http one, not the local path of the temp file.
		confirm.findViewById(R.id.id_voice_button).performClick();
		final String played = VoicePlayer.getInstance().getPlayingUrl();
		assertTrue(played.startsWith("http"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// DownloadManager caches the fetched file under that URL, and the wait ends once
				// the file is there.
				return DownloadManager.getInstance().getCachedFile(played) != null;
			}
		});
		// The downloaded bytes equal the recorded ones, so the voice went through upload and
		// download unchanged.
		assertEquals("#!AMR\nAnn", new String(Files.readAllBytes(DownloadManager.getInstance().getCachedFile(played).toPath()), "UTF-8"));
		// Accepting asks for confirmation in a CustomDialog; its positive button goes on to the
		// address screen.
		confirm.findViewById(R.id.id_accept_order).performClick();
		((CustomDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This address screen is started by the confirm screen, and takes the receiver's own
		// address.
		final ActFillAddressStore address = Robolectric.buildActivity(ActFillAddressStore.class, next(confirm, ActFillAddressStore.class)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) address.findViewById(R.id.id_gift_new_price)).length() > 0;
			}
		});
		((EditText) address.findViewById(R.id.id_receiver_name)).setText("Bob");
		((EditText) address.findViewById(R.id.id_receiver_phone)).setText("13800002212");
		((EditText) address.findViewById(R.id.id_receiver_address)).setText("Dorm 5");
		((EditText) address.findViewById(R.id.id_receiver_zip_code)).setText("100000");
		// Sending the address finishes the screen once the server takes it.
		address.findViewById(R.id.id_send).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return address.isFinishing();
			}
		});
		// The wait below relies on this pause and resume of the confirm screen to see the order's
		// new state, str_store_order_status_3.
		opened.pause().resume();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return confirm.getString(R.string.str_store_order_status_3).equals(state.getText().toString());
			}
		});
	}

	/** Taps the message's view of that id in the signed-in user's chat with Ann (of that id); answers the screen it opens. */
	private static Intent fromChat(String ann, int id, Class<?> screen) throws Exception {
		// The chat opens on a ChatFriend built from the other user's id and name; the logged-in
		// user is the other side of the chat.
		ActPersonalChat chat = Robolectric.buildActivity(ActPersonalChat.class, new Intent().putExtra("chat_friend", new ChatFriend(ann, "Ann", null))).setup().get();
		// tap scans the chat's rows for a visible view of that id, such as an order message or a
		// red packet message.
		tap(((PullToRefreshListView) chat.findViewById(R.id.list)).getRefreshableView(), id);
		// next then finds the screen that the click in tap started.
		return next(chat, screen);
	}

	/** The name of the newest gift in the list that the user's page of the store opens from that row. */
	private static String giftListed(Intent mine, int row) throws Exception {
		// A new page is built for each call, so the row's click is recorded on this page and not
		// mixed with the starts of other pages.
		ActCampusMyGiftOfStore myPage = Robolectric.buildActivity(ActCampusMyGiftOfStore.class, mine).setup().get();
		myPage.findViewById(row).performClick();
		ActStoreGiftList gifts = Robolectric.buildActivity(ActStoreGiftList.class, next(myPage, ActStoreGiftList.class)).setup().get();
		final ListView rows = ((PullToRefreshListView) gifts.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one row, because the case sends a single gift.
				return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1;
			}
		});
		// The name is read from id_order_name in the first data row.
		return ((TextView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.id_order_name)).getText().toString();
	}

	@Test
	public void aFriendAskedToPayForAnOrderPaysToTheUnpaidAnswerOrRefusesIt() throws Exception {
		String ann = signUp("13800002141", "Ann");
		String bob = signUp("13800002142", "Bob");
		CampusJobsTest.logIn("13800002141");
		Intent page = new Intent(RuntimeEnvironment.getApplication(), ActShoppingStore.class).putExtra("intent_url", ApiUrls.SHOPPING_STORE_URL);
		ActShoppingStore store = Robolectric.buildActivity(ActShoppingStore.class, page).setup().get();
		JScriptObjectInterface script = new JScriptObjectInterface(store, new WebView(store), false);
		// Product 302 again, the one that is listed as Flowers.
		String preOrderId = new JSONObject(script.proxyStoreReques("/shopping/buy/302", "post", "count=1")).getJSONObject("info").getString("id");

		// Ann asks Bob to pay: she picks him in the friend picker and sends the request
		Intent ask = new Intent(store, ActStorePayForAnother.class).putExtra("preOrderId", preOrderId);
		// ActStorePayForAnother is built directly, with the pre-order id under preOrderId.
		final ActStorePayForAnother request = Robolectric.buildActivity(ActStorePayForAnother.class, ask).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) request.findViewById(R.id.id_gift_new_price)).length() > 0;
			}
		});
		request.findViewById(R.id.id_layout_select).performClick();
		// The picker's intent is kept, so that the result below is tied to that request.
		Intent picker = next(request, ActGroupInviteFriends.class);
		CacheFriend friend = new CacheFriend();
		friend.setFriend_id(Integer.parseInt(bob));
		friend.name = "Bob";
		ArrayList<CacheFriend> picked = new ArrayList<CacheFriend>();
		picked.add(friend);
		shadowOf(request).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("chat_friend_list", picked));
		// Sending the request finishes the screen and shows the str_has_send_pay_request toast.
		request.findViewById(R.id.id_send_2).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return request.isFinishing();
			}
		});
		assertEquals(request.getString(R.string.str_has_send_pay_request), ShadowToast.getTextOfLatestToast());

		// Bob opens the request from its chat message, and pays
		CampusProfilePresenter.logout();
		CampusJobsTest.logIn("13800002142");
		// The receiver opens the request from its order message in the chat with the asker.
		final ActPayForAnotherDetailOfStore detail = Robolectric.buildActivity(ActPayForAnotherDetailOfStore.class,
				fromChat(ann, R.id.id_order_group, ActPayForAnotherDetailOfStore.class)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Flowers".equals(((TextView) detail.findViewById(R.id.id_gift_name)).getText().toString());
			}
		});
		// id_name shows the asker.
		assertEquals("Ann", ((TextView) detail.findViewById(R.id.id_name)).getText().toString());
		detail.findViewById(R.id.id_accept_order).performClick();
		Intent pay = next(detail, ActPay.class);
		// The payment ends unpaid, which leaves the request open to be refused.
		payWithAlipay(pay);

		// and then refuses it
		detail.findViewById(R.id.id_refuse_order).performClick();
		// Refusing the unpaid request finishes the detail screen with the
		// str_pay_for_another_refuse_success toast.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals(detail.getString(R.string.str_pay_for_another_refuse_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRechargeWithAlipayStaysUnpaidAndTheBackdropOnlyCloses() throws Exception {
		signUp("13800002151", "Ann");
		CampusJobsTest.logIn("13800002151");
		// as the payment dialog's recharge button opens it
		ActSelectRechargeType types = Robolectric.buildActivity(ActSelectRechargeType.class).setup().get();
		// id_gray_body is the backdrop behind the options; tapping it only finishes the screen.
		types.findViewById(R.id.id_gray_body).performClick();
		assertTrue(types.isFinishing());
		// Every intent the screen recorded is drained, and none of them may be the amount screen.
		for (Intent started; (started = shadowOf(types).getNextStartedActivity()) != null; ) {
			assertFalse(ActSelectMoneyToPay.class.getName().equals(started.getComponent().getClassName()));
		}

		// A second screen is built because the first one has finished. Its options show in a
		// dialog, the latest one.
		types = Robolectric.buildActivity(ActSelectRechargeType.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.id_select_pay_alipay_group).performClick();
		Intent next = next(types, ActSelectMoneyToPay.class);
		final ActSelectMoneyToPay money = Robolectric.buildActivity(ActSelectMoneyToPay.class, next).setup().get();
		// Checked once the amount screen is set up: every receiver registered for
		// ACTION_WX_PAY_RESULT by then must be not exported.
		assertPayResultHeardOnlyFromTheApp();
		// yuan with its cents, as the input allows
		((EditText) money.findViewById(R.id.id_input_money)).setText("12.5");
		// Reset so that only a toast from this payment can end the wait.
		ShadowToast.reset();
		// The outside payment answers unpaid, and the screen reports that with the str_pay_fail
		// toast.
		money.findViewById(R.id.id_jump_to_pay).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return money.getString(R.string.str_pay_fail).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * The next screen of that class that the screen started; the app may start others in between (its
	 * login screen, when a request of an earlier case answers 401 after its server is gone).
	 */
	private static Intent next(final Activity screen, final Class<?> type) throws Exception {
		// A one-element array, because the anonymous Callable can only read final locals; it keeps
		// the match across calls of the condition.
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each call drains recorded intents until one of the class turns up. Intents of
				// other classes are consumed and lost, so a later next on the same screen won't
				// see them. A match stops the draining and leaves later intents for the following
				// call.
				for (Intent started; found[0] == null && (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
					// Intents are matched by the class name of their component, which an intent
					// built with a class always sets.
					if (type.getName().equals(started.getComponent().getClassName())) {
						found[0] = started;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Pays on ActPay with Alipay, which answers unpaid. */
	private static void payWithAlipay(Intent next) throws Exception {
		// Reset first, since a pay-fail toast left by an earlier payment would otherwise end the
		// wait at once.
		ShadowToast.reset();
		final ActPay pay = Robolectric.buildActivity(ActPay.class, next).setup().get();
		final Dialog[] dialog = new Dialog[1];
		// the wallet holds nothing: the dialog offers the outside payments
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The latest dialog is read again on each call, so the wait ends only once the
				// dialog with the payment choice is the one showing.
				dialog[0] = ShadowDialog.getLatestDialog();
				return dialog[0] != null && dialog[0].isShowing() && dialog[0].findViewById(R.id.id_select_pay_alipay_group) != null;
			}
		});
		// Choosing the outside payment; it answers unpaid, and the screen reports that with the
		// str_pay_fail toast.
		dialog[0].findViewById(R.id.id_select_pay_alipay_group).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pay.getString(R.string.str_pay_fail).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void productsLikedOnTheStorePageAreListedInMyLikes() throws Exception {
		signUp("13800002171", "Ann");
		CampusJobsTest.logIn("13800002171");
		Intent page = new Intent(RuntimeEnvironment.getApplication(), ActShoppingStore.class).putExtra("intent_url", ApiUrls.SHOPPING_STORE_URL);
		ActShoppingStore store = Robolectric.buildActivity(ActShoppingStore.class, page).setup().get();
		JScriptObjectInterface script = new JScriptObjectInterface(store, new WebView(store), false);
		// the page's Like buttons
		script.proxyReques("product/status/301", "get", "type=0");
		// proxyReques takes a path without the leading slash, unlike proxyStoreReques above.
		// Products 301 and 302 are marked one after the other.
		script.proxyReques("product/status/302", "get", "type=0");
		script.loadActivity(ActCampusMyGiftOfStore.class.getName());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final ActCampusMyGiftOfStore myPage = Robolectric.buildActivity(ActCampusMyGiftOfStore.class, next(store, ActCampusMyGiftOfStore.class)).setup().get();
		// its likes row counts them
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// str_store_love is formatted with the count, 2 for the two products marked.
				return myPage.getString(R.string.str_store_love, "2").equals(((TextView) myPage.findViewById(R.id.id_my_enjoy)).getText().toString());
			}
		});
		myPage.findViewById(R.id.id_my_enjoy).performClick();
		// id_my_enjoy opens ActStoreMyList on the likes.
		ActStoreMyList likes = Robolectric.buildActivity(ActStoreMyList.class, next(myPage, ActStoreMyList.class)).setup().get();
		final ListView rows = ((PullToRefreshListView) likes.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2;
			}
		});
		// The first data row is Flowers, product 302, the one marked last, so the newest like
		// comes first.
		View latest = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("Flowers", ((TextView) latest.findViewById(R.id.id_order_name)).getText().toString());
	}

	@Test
	public void theWalletOpensFromTheSidePanelWithTheBalanceAndServicesTheServerHolds() throws Exception {
		signUp("13800002161", "Ann");
		String bob = signUp("13800002162", "Bob");
		// 1250 is credited here, and 250 is withdrawn after login. The balance waited for below is
		// therefore 1250 − 250 = 1000, formatted by StringUtil.formatMoney.
		StandInServer.getStore().credit("13800002161", 1250);
		// The one service item, which the wallet is expected to list as a TextView in
		// id_container.
		StandInServer.getStore().addServiceItem("Campus card", "http://127.0.0.1:18080/card.html");
		CampusJobsTest.logIn("13800002161");
		// a withdrawal the server records in the bills
		ProcessorFactory.getProcessor(WalletApi.class).withdraw("Ann", "6222000011112222", 250, 1);
		ActNewMain main = Robolectric.buildActivity(ActNewMain.class).setup().get();
		// The side panel's id_my_wallet starts ActMyWallet.
		main.findViewById(R.id.id_my_wallet).performClick();
		final ActMyWallet wallet = Robolectric.buildActivity(ActMyWallet.class, next(main, ActMyWallet.class)).setup().get();
		final TextView balance = (TextView) wallet.findViewById(R.id.id_my_wallet_sum);
		final LinearLayout services = (LinearLayout) wallet.findViewById(R.id.id_container);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The expected text comes from formatMoney, so the check follows the app's own
				// money format.
				return StringUtil.formatMoney(1000).equals(balance.getText().toString());
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly one child, for the one service item that was added.
				return services.getChildCount() == 1;
			}
		});
		assertEquals("Campus card", ((TextView) services.getChildAt(0)).getText().toString());
		// its menu's bills, and its recharge button
		wallet.onActionSelected(R.id.id_bill);
		ActConsumRecord bills = Robolectric.buildActivity(ActConsumRecord.class, next(wallet, ActConsumRecord.class)).setup().get();
		final ListView records = ((PullToRefreshListView) bills.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount() == 1;
			}
		});
		View record = records.getAdapter().getView(records.getHeaderViewsCount(), null, records);
		// The withdrawal is the only bill, shown with a minus before formatMoney(250).
		assertEquals("-" + StringUtil.formatMoney(250), ((TextView) record.findViewById(R.id.id_money)).getText().toString());
		wallet.findViewById(R.id.id_pay_money_from_my_wallet).performClick();
		// The recharge button must start ActSelectRechargeType; that screen is not built.
		next(wallet, ActSelectRechargeType.class);
		// its menu's red packet: the friend picker, then the red packet for the friend picked
		wallet.onActionSelected(R.id.id_send_redpacket_from_my_wallet);
		Intent choice = next(wallet, ActFriendChoice.class);
		// The picker is built so that its result code and data come from its own code.
		ActFriendChoice picker = Robolectric.buildActivity(ActFriendChoice.class, choice).setup().get();
		CacheFriend friend = new CacheFriend();
		friend.setFriend_id(Integer.parseInt(bob));
		friend.name = "Bob";
		// getSelectedFriends is filled directly, in place of ticking rows.
		picker.getSelectedFriends().add(friend);
		// id_count confirms the choice and sets the picker's result.
		picker.onActionSelected(R.id.id_count);
		// The picker's result is handed to the wallet against the picker's intent, as a finished
		// activity's result would be.
		shadowOf(wallet).receiveResult(choice, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The red packet screen gets the friend's id in other_user.
		assertEquals(bob, next(wallet, ActRedPackageSend.class).getStringExtra("other_user"));
	}

	@Test
	public void aRedPacketThatTheServerDoesNotHoldIsReportedAndClosed() throws Exception {
		String ann = signUp("13800002131", "Ann");
		signUp("13800002132", "Bob");
		CampusJobsTest.logIn("13800002132");
		// as a chat message's red packet opens it: its id and its sender
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActAcquireRedPacket.class).putExtra("bonus_id", "424242")
				.putExtra("cache_user", new CacheUser(ann, "Ann", null));
		final ActAcquireRedPacket packet = Robolectric.buildActivity(ActAcquireRedPacket.class, open).setup().get();
		// The title names the sender from cache_user before any answer arrives, so it can be
		// checked at once.
		assertEquals(packet.getString(R.string.bonus_who, "Ann"), ((TextView) packet.findViewById(R.id.id_title)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The server holds no packet with that id, so the screen shows the
				// str_red_packet_info_fail toast and finishes.
				return packet.isFinishing();
			}
		});
		assertEquals(packet.getString(R.string.str_red_packet_info_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRedPacketPaidFromTheWalletIsTakenByTappingItInTheChat() throws Exception {
		String ann = signUp("13800002181", "Ann");
		String bob = signUp("13800002182", "Bob");
		// The 1000 credited covers the 5.20 red packet.
		StandInServer.getStore().credit("13800002181", 1000);
		CampusJobsTest.logIn("13800002181");
		setPayPassword("13800002181");
		// as the wallet's friend picker opens it
		ActRedPackageSend send = Robolectric.buildActivity(ActRedPackageSend.class, new Intent(RuntimeEnvironment.getApplication(),
				ActRedPackageSend.class).putExtra("name", "Bob").putExtra("other_user", bob).putExtra("type", 0)).setup().get();
		((EditText) send.findViewById(R.id.id_red_package_count)).setText("5.20");
		// id_send leads to ActPay.
		send.findViewById(R.id.id_send).performClick();
		// a wrong pay password is told as such; then she sends it again
		Robolectric.buildActivity(ActPay.class, next(send, ActPay.class)).setup();
		// 000000 differs from PAY_PASSWORD, so the dialog's result view reports the error.
		final TextView told = (TextView) enterPayPassword("000000").findViewById(R.id.id_input_pwd_result);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return told.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(send.getString(R.string.str_input_pwd_err_times), told.getText().toString());
		// A second send starts a new ActPay, and this time the wallet payment goes through.
		send.findViewById(R.id.id_send).performClick();
		payWithWallet(next(send, ActPay.class));

		CampusProfilePresenter.logout();
		CampusJobsTest.logIn("13800002182");
		// The receiver taps the red packet message in the chat with the sender.
		final ActAcquireRedPacket packet = Robolectric.buildActivity(ActAcquireRedPacket.class, fromChat(ann, R.id.id_bonus_group, ActAcquireRedPacket.class)).setup().get();
		// the server answers that he has it: its detail opens as taken, naming Ann and the sum
		ActRedPackageForSingleDetail got = Robolectric.buildActivity(ActRedPackageForSingleDetail.class,
				next(packet, ActRedPackageForSingleDetail.class)).setup().get();
		assertEquals(got.getString(R.string.str_red_package_receiver, "Ann", "5.20"),
				((TextView) got.findViewById(R.id.id_red_package_message)).getText().toString());
	}

	@Test
	public void aGroupsRedPacketIsSharedByTheMembersWhoOpenIt() throws Exception {
		signUp("13800002191", "Ann");
		signUp("13800002192", "Bob");
		signUp("13800002193", "Cid");
		StandInServer.getStore().credit("13800002191", 2000);
		CampusJobsTest.logIn("13800002191");
		final CacheGroup group = new CacheGroup();
		group.name = "Class";
		// createGroup fills group.id once the server answers, and the wait holds every later step
		// until then.
		MessageSender.getInstance().createGroup(group, null, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return group.id != null;
			}
		});
		setPayPassword("13800002191");
		// Each member logs in and joins the group by its id; when the loop ends, the last member
		// is still logged in.
		for (String member : new String[] { "13800002192", "13800002193" }) {
			CampusJobsTest.logIn(member);
			ProcessorFactory.getProcessor(GroupDataSource.class).joinGroup(group.id, false, null);
		}

		// Ann, in the group's chat: its editor's red packet, 0.02 for 3 refused, then 10.00 for 2
		CampusJobsTest.logIn("13800002191");
		// groupChat opens the chat by group_Id.
		ActCampusNewGroupMsg chat = groupChat(group.id);
		chat.findViewById(R.id.comment_view_tab_function).performClick();
		// the panel shows 50 ms later, its buttons once laid out
		shadowOf(android.os.Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		View screen = chat.getWindow().getDecorView();
		// The decor view is measured and laid out twice at 480 by 800, and the button search below
		// runs on that layout.
		for (int pass = 0; pass < 2; pass++) {
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
		}
		// Every view is checked. The red packet button is the one tagged under R.id.id_content
		// with CommentFunction.REDPACKAGE, compared with ==.
		for (View item : views(screen)) {
			if (item.getTag(R.id.id_content) == CommentFunction.REDPACKAGE) {
				item.performClick();
			}
		}
		// The chat's red packet button starts ActRedPackageSend.
		Intent open = next(chat, ActRedPackageSend.class);
		ActRedPackageSend send = Robolectric.buildActivity(ActRedPackageSend.class, open).setup().get();
		((EditText) send.findViewById(R.id.id_red_package_count)).setText("0.02");
		((EditText) send.findViewById(R.id.id_red_package_people_count)).setText("3");
		// 0.02 for 3 people is less than one cent each, so it is refused with the
		// str_eidt_money_people_sum toast and nothing is paid.
		send.findViewById(R.id.id_send).performClick();
		assertEquals(send.getString(R.string.str_eidt_money_people_sum), ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.id_red_package_count)).setText("10");
		((EditText) send.findViewById(R.id.id_red_package_people_count)).setText("2");
		// 10 for 2 people is accepted and goes to ActPay, where it is paid from the wallet.
		send.findViewById(R.id.id_send).performClick();
		payWithWallet(next(send, ActPay.class));

		// Bob and Cid each tap it in the chat and open it; the detail lists who took what
		ActRedPackageForGroupDetail detail = null;
		// Each member in turn logs out, logs in, opens the chat, taps the packet and opens it.
		// detail ends as the last member's view, which by then lists both takers.
		for (String member : new String[] { "13800002192", "13800002193" }) {
			CampusProfilePresenter.logout();
			CampusJobsTest.logIn(member);
			chat = groupChat(group.id);
			// find answers the first PullToRefreshListView on the screen, the message list.
			tap(((PullToRefreshListView) find(chat, PullToRefreshListView.class)).getRefreshableView(), R.id.id_bonus_group);
			final ActAcquireRedPacket packet = Robolectric.buildActivity(ActAcquireRedPacket.class, next(chat, ActAcquireRedPacket.class)).setup().get();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The wait ends once id_ok is shown, and the packet is then opened with it.
					return packet.findViewById(R.id.id_ok).getVisibility() == View.VISIBLE;
				}
			});
			// Opening the packet takes a share and starts the group detail.
			packet.findViewById(R.id.id_ok).performClick();
			detail = Robolectric.buildActivity(ActRedPackageForGroupDetail.class, next(packet, ActRedPackageForGroupDetail.class)).setup().get();
		}
		// got_bonus_2 with "2", "2", "10.00", "10.00": both of the 2 shares are taken, and 10.00
		// of the 10.00 is given out.
		assertEquals(detail.getString(R.string.got_bonus_2, "2", "2", "10.00", "10.00"), ((TextView) detail.findViewById(R.id.id_count)).getText().toString());
		ListView takers = ((PullToRefreshListView) detail.findViewById(R.id.id_list)).getRefreshableView();
		String names = "";
		// The takers' names are joined in row order, Bob then Cid, the order in which they took
		// their shares.
		for (int i = 0; i < 2; i++) {
			names += ((TextView) takers.getAdapter().getView(takers.getHeaderViewsCount() + i, null, takers).findViewById(R.id.id_name)).getText();
		}
		assertEquals("BobCid", names);
		// Ann taps it in the chat: its detail's footer opens her red packet history, which lists it as sent, paid once
		CampusProfilePresenter.logout();
		CampusJobsTest.logIn("13800002191");
		// The sender's own tap goes straight to the group detail, with no id_ok step.
		chat = groupChat(group.id);
		tap(((PullToRefreshListView) find(chat, PullToRefreshListView.class)).getRefreshableView(), R.id.id_bonus_group);
		ActAcquireRedPacket packet = Robolectric.buildActivity(ActAcquireRedPacket.class, next(chat, ActAcquireRedPacket.class)).setup().get();
		detail = Robolectric.buildActivity(ActRedPackageForGroupDetail.class, next(packet, ActRedPackageForGroupDetail.class)).setup().get();
		// id_get_money_from_my_wallet on the detail opens the red packet history.
		detail.findViewById(R.id.id_get_money_from_my_wallet).performClick();
		final ActRedPackageRecord record = Robolectric.buildActivity(ActRedPackageRecord.class, next(detail, ActRedPackageRecord.class)).setup().get();
		final ListView rows = ((PullToRefreshListView) record.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1;
			}
		});
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		// group_red_package is formatted with 2, the people count.
		assertEquals(record.getString(R.string.group_red_package, 2), ((TextView) row.findViewById(R.id.id_name)).getText().toString());
		// str_history_item_fu is formatted with 10.00, the sum sent.
		assertEquals(record.getString(R.string.str_history_item_fu, "10.00"), ((TextView) row.findViewById(R.id.id_count)).getText().toString());
		assertEquals(record.getString(R.string.bonus_record, 0, 1), ((TextView) record.findViewById(R.id.id_red_package_message_3)).getText().toString());
		assertEquals("10.00", ((TextView) record.findViewById(R.id.id_my_wallet_sum)).getText().toString());
	}

	/** The group's chat, as its notices open it. */
	private static ActCampusNewGroupMsg groupChat(String id) {
		// The chat reads its group from the group_Id extra, with that casing.
		return Robolectric.buildActivity(ActCampusNewGroupMsg.class, new Intent().putExtra("group_Id", id)).setup().get();
	}

	/** The views under root, depth first. */
	private static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		all.add(root);
		// The instanceof test sits in the loop condition, so a view that is not a group stops the
		// loop at once. Each child's whole subtree follows right after that child, giving a
		// depth-first list with each parent before its children.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			all.addAll(views(((ViewGroup) root).getChildAt(i)));
		}
		return all;
	}

	/** The first view of this type on the screen. */
	private static View find(Activity screen, Class<?> type) {
		// The walk starts at the window's decor view, so every view in the window is searched. It
		// answers null when no view of that type is found.
		for (View view : views(screen.getWindow().getDecorView())) {
			if (type.isInstance(view)) {
				return view;
			}
		}
		return null;
	}

	/** Sets the signed-in user's pay password on its screen, as the wallet's menu opens it. */
	private static void setPayPassword(String mobile) throws Exception {
		// PayPasswordJobTest.open and enter drive the pay password screen, and the steps below run
		// in the screen's order.
		ActPayPassword screen = PayPasswordJobTest.open(6);
		// TestUsers.PASSWORD first, then the code that StandInServer records as sent to that
		// mobile.
		PayPasswordJobTest.enter(screen, TestUsers.PASSWORD);
		PayPasswordJobTest.enter(screen, StandInServer.getStore().codeSentTo(mobile));
		((EditText) screen.findViewById(R.id.id_card_content)).setText("x1");
		// PAY_PASSWORD is entered twice; payWithWallet types the same constant.
		PayPasswordJobTest.enter(screen, PAY_PASSWORD);
		PayPasswordJobTest.enter(screen, PAY_PASSWORD);
	}

	/**
	 * Set by setPayPassword and typed by payWithWallet. The wrong-password case relies on 000000
	 * being different from it.
	 */
	private static final String PAY_PASSWORD = "135790";

	/** Pays on ActPay from the wallet with the pay password; answers the screen once it closes. */
	private static ActPay payWithWallet(Intent next) throws Exception {
		// Built from the intent that the paying screen started.
		final ActPay pay = Robolectric.buildActivity(ActPay.class, next).setup().get();
		enterPayPassword(PAY_PASSWORD);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A finished pay screen is the sign that the wallet payment went through.
				return pay.isFinishing();
			}
		});
		return pay;
	}

	/** Types the password into the payment dialog that the pay screen shows; answers the dialog. */
	private static Dialog enterPayPassword(String password) throws Exception {
		// A one-element array, so the dialog found inside the Callable can be used after the wait.
		final Dialog[] dialog = new Dialog[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				dialog[0] = ShadowDialog.getLatestDialog();
				// the pay screen's own progress dialog may show first
				View field = dialog[0] == null || !dialog[0].isShowing() ? null : dialog[0].findViewById(R.id.id_input_pwd_to_input);
				// A dialog without the field, or with the field hidden, keeps the wait going.
				return field != null && field.getVisibility() == View.VISIBLE;
			}
		});
		((EditText) dialog[0].findViewById(R.id.id_input_pwd_to_input)).setText(password);
		// the field tells its listener 150 ms after the last digit
		shadowOf(android.os.Looper.getMainLooper()).idleFor(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		// Returned so the caller can read the dialog's result view.
		return dialog[0];
	}

	/** Waits for a row of the list showing the view of that id, and taps that view. */
	private static void tap(final ListView list, final int id) throws Exception {
		// A one-element array, so the view found inside the Callable can be clicked after the
		// wait.
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The scan starts at position 0, so header rows are checked too. Each row is built
				// afresh by getView with no view to reuse, so the click acts only through
				// listeners the adapter sets while building the row.
				for (int i = 0; found[0] == null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					View view = list.getAdapter().getView(i, null, list).findViewById(id);
					// A view of that id that is hidden doesn't count.
					found[0] = view != null && view.getVisibility() == View.VISIBLE ? view : null;
				}
				return found[0] != null;
			}
		});
		found[0].performClick();
	}

	/** Fills the red packet, sends it, and pays it on ActPay with Alipay, which answers unpaid. */
	private static void payRedPacket(Intent open, String money, String people) throws Exception {
		// The screen is built from the intent as its caller would pass it.
		final ActRedPackageSend send = Robolectric.buildActivity(ActRedPackageSend.class, open).setup().get();
		((EditText) send.findViewById(R.id.id_red_package_count)).setText(money);
		// people is null for a friend's packet, which has no people count to fill.
		if (people != null) {
			((EditText) send.findViewById(R.id.id_red_package_people_count)).setText(people);
		}
		send.findViewById(R.id.id_send).performClick();
		Intent next = next(send, ActPay.class);
		// pay_money must equal StringUtil.parseMoney of the typed text, so "1.50" and "3" each
		// reach ActPay in the parsed form.
		assertEquals(StringUtil.parseMoney(money), next.getLongExtra("pay_money", 0));
		payWithAlipay(next);
		// Checked after the payment, with the red packet screen and the pay screen both set up.
		assertPayResultHeardOnlyFromTheApp();
	}

	/** The screens that wait for the pay result that WeChat's answer brings hear it from the app alone, not from another app. */
	private static void assertPayResultHeardOnlyFromTheApp() {
		// Every receiver registered for ACTION_WX_PAY_RESULT must carry RECEIVER_NOT_EXPORTED. At
		// least one must exist, so that the check does not pass on an empty list.
		int receivers = 0;
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (receiver.getIntentFilter().hasAction(BroadcastActions.ACTION_WX_PAY_RESULT)) {
				assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
				receivers++;
			}
		}
		assertTrue(receivers > 0);
	}

	/** Taps the gift of that name in the grid, then the dialog's send button, and waits for the toast. */
	private static void send(final ActCampusCommdityGift store, GridView gifts, String name, final int toast) throws Exception {
		// Reset so that the wait matches only this send's toast, even when the same toast was
		// shown before.
		ShadowToast.reset();
		// pick answers the gift's dialog, and id_campus_gift_send_desc is that dialog's send
		// button.
		pick(gifts, name).findViewById(R.id.id_campus_gift_send_desc).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return store.getString(toast).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Taps the gift of that name in the grid; answers its dialog. */
	private static Dialog pick(GridView gifts, String name) {
		// Every cell is built and checked, and each one whose CacheCommodity has that name is
		// clicked.
		for (int i = 0; i < gifts.getAdapter().getCount(); i++) {
			View cell = gifts.getAdapter().getView(i, null, gifts);
			// The commodity is the tag stored under the circle package's R.id.cache_element, which
			// belongs to a different R than the app's.
			if (name.equals(((CacheCommodity) cell.getTag(com.teltano.loochadroid.circle.R.id.cache_element)).name)) {
				cell.performClick();
			}
		}
		// This is the latest dialog, which is the gift's dialog when a cell matched; with no match
		// it is whatever dialog was shown last.
		return ShadowDialog.getLatestDialog();
	}
}
