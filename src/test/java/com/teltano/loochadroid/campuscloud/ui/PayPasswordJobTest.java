/*
 * Drives the wallet pay-password screen through its set, change and reset flows under Robolectric.
 * Before each test StandInServer is started and any session is logged out, and after each test the
 * server is stopped. Each test signs up and logs in a user and opens ActPayPassword with a type
 * extra through open. It then feeds every step through enter, which types into the one input
 * field, presses OK and waits for the screen to move on. Results are read from toasts,
 * CampusSettings' wallet flag, isFinishing and, for the change flow, a direct WalletService call
 * that must be refused.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActPayPassword;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.WalletInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.standin.Waits;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The wallet's pay password on its screen (ActPayPassword and its PayPasswordPresenter), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordJobTest {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		CampusProfilePresenter.logout();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void aPayPasswordIsSetWithTheSmsCodeThenChangedWithTheOldOne() throws Exception {
		// The screen works on the signed-in session, so the user must be logged in before open is
		// called.
		TestUsers.signUp("13800000071", "Ann");
		TestUsers.logIn("13800000071");
		// set (the wallet menu's type 6): the login password, the code sent to the mobile, the identity number and the password
		ActPayPassword screen = open(6);
		enter(screen, "secret");
		// The SMS code is read back from the server's store for this mobile, after the login
		// password step has been entered.
		enter(screen, StandInServer.getStore().codeSentTo("13800000071"));
		((EditText) screen.findViewById(R.id.id_card_content)).setText("x1");
		// the new password, typed twice: two that differ are refused and it is asked again
		enter(screen, "135790");
		// The two entries differ, so the screen must show the mismatch toast and submit nothing,
		// which the still-unset flag confirms; the next two entries start the new-password step
		// over.
		enter(screen, "135791");
		assertEquals(screen.getString(R.string.prompt_pwd_notsame), ShadowToast.getTextOfLatestToast());
		assertFalse(CampusSettings.isWalletPasswordSet());
		enter(screen, "135790");
		enter(screen, "135790");
		// Finishing right after two matching entries means the set went through, and the local
		// flag now records it.
		assertTrue(screen.isFinishing());
		assertTrue(CampusSettings.isWalletPasswordSet());

		// change (the pay manager's type 8): the old password, then the new one
		screen = open(8);
		enter(screen, "135790");
		enter(screen, "246800");
		enter(screen, "246800");
		assertTrue(screen.isFinishing());
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// A finished screen alone doesn't prove the server changed the password, so the old hashed
		// password is submitted directly: the call must throw with status code "84001", and
		// reaching fail means it was accepted.
		WalletInfo old = new WalletInfo();
		old.oldPayPwd = PasswordHasher.hash("135790");
		try {
			ProcessorFactory.getProcessor(WalletService.class).submitWalletInfo(old);
			fail("the old password still holds");
		} catch (HttpRequestStatusException e) {
			assertEquals("84001", e.getStatusCode());
		}
	}

	@Test
	public void aResetToTheSamePasswordAsksAgainForTheIdentityAndTheNewOne() throws Exception {
		TestUsers.signUp("13800000072", "Ann");
		TestUsers.logIn("13800000072");
		ActPayPassword screen = open(6);
		enter(screen, "secret");
		enter(screen, StandInServer.getStore().codeSentTo("13800000072"));
		((EditText) screen.findViewById(R.id.id_card_content)).setText("x1");
		enter(screen, "135790");
		enter(screen, "135790");
		assertTrue(screen.isFinishing());

		// reset (type 7) to the same password: refused, and the identity and new password are asked again
		screen = open(7);
		enter(screen, "secret");
		enter(screen, StandInServer.getStore().codeSentTo("13800000072"));
		((EditText) screen.findViewById(R.id.id_card_content)).setText("x1");
		enter(screen, "135790");
		enter(screen, "135790");
		// A reset to the current password must be refused with the same-password toast and leave
		// the screen open.
		assertEquals(screen.getString(R.string.str_password_same_with_before), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// The identity field is shown again, so the flow has gone back to asking for the identity
		// and the new password.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.id_card_content).getVisibility());
		enter(screen, "246800");
		enter(screen, "246800");
		assertTrue(screen.isFinishing());
		assertEquals(screen.getString(R.string.str_micro_dialog_setting_success), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * setup() runs the activity through create, start and resume, so its views exist and can be
	 * clicked as soon as this returns.
	 */
	static ActPayPassword open(int type) {
		Intent intent = new Intent(AppContext.getInstance(), ActPayPassword.class).putExtra("type", type).putExtra("title", "pay");
		return Robolectric.buildActivity(ActPayPassword.class, intent).setup().get();
	}

	/** Types into the step's field and presses OK; the screen's next step (or its end) clears the field. */
	static void enter(final ActPayPassword screen, String text) throws Exception {
		// The field is looked up once, because every step reuses the same input view.
		final EditText input = (EditText) screen.findViewById(R.id.id_input);
		input.setText(text);
		screen.findViewById(R.id.id_ok).performClick();
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An empty field means the screen has moved to its next step; isFinishing covers
				// the last step, where the screen closes instead.
				return input.length() == 0 || screen.isFinishing();
			}
		});
	}
}
