/*
 * Publishes version 2.0 with a known apk on the server, taps update on the settings screen, and
 * follows the app through its download offer dialog to the install intent. The helper next drains
 * the activities the application has started until one matches a class name or a MIME type,
 * waiting until one arrives. The case checks the dialog's title, text and negative button, taps
 * the positive button, and compares the downloaded file's bytes with the published apk.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.ui.ActLoochaAutoDownLoad;
import com.teltano.loochadroid.ui.dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check of the settings: a newer released version is offered and its apk downloaded. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/**
	 * The next activity the app starts that matches, once it does; others (the login screen that a
	 * late answer to an earlier case's request may open) are passed over.
	 */
	static Intent next(final String component, final String type) throws Exception {
		// Started activities are read from the application's shadow, so intents started from any
		// screen are seen.
		final ShadowApplication app = shadowOf(AppContext.getInstance());
		// A one-element array lets the anonymous callable hand back its result, since it cannot
		// assign a local variable.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Takes intents until one matches or none are left; an intent taken and not
				// matched is dropped, and the next poll scans again.
				for (Intent started = app.getNextStartedActivity(); next[0] == null && started != null; started = app.getNextStartedActivity()) {
					// && binds tighter than ||, so a match is either the component class name
					// equal to component or the intent type equal to type; a null argument turns
					// its half off.
					if (component != null && started.getComponent() != null && component.equals(started.getComponent().getClassName())
							|| type != null && type.equals(started.getType())) {
						next[0] = started;
					}
				}
				return next[0] != null;
			}
		});
		return next[0];
	}

	@Test
	public void theSettingsUpdateDownloadsTheNewerVersion() throws Exception {
		// The apk is a known byte string so that the downloaded file can be compared with it byte
		// for byte.
		byte[] apk = "the apk of version 2".getBytes("UTF-8");
		StandInServer.getStore().release(2, "2.0", "Faster chats", false, apk);
		TestUsers.signUp("13800000301", "Ann");
		TestUsers.logIn("13800000301");
		ActLoochaSettings settings = Robolectric.buildActivity(ActLoochaSettings.class).setup().get();
		settings.findViewById(R.id.id_campus_setting_update).performClick();
		// The tap on update must lead to an intent for the download screen.
		Intent offer = next(ActLoochaAutoDownLoad.class.getName(), null);

		Robolectric.buildActivity(ActLoochaAutoDownLoad.class, offer).setup();
		// Setting up the download screen shows the offer as the latest dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// the offer reads as words: its title, the versions and what is new, its buttons
		assertEquals("New version", ((TextView) dialog.findViewById(R.id.id_dialog_custom_title_text)).getText().toString());
		String offered = ((TextView) dialog.findViewById(com.teltano.loochadroid.R.id.id_dialog_content_text)).getText().toString();
		// The current version is matched by \S+, so the check holds for any build version; the
		// rest must match exactly, with line breaks before and after What is new.
		assertTrue(offered, offered.matches("Current version \\S+, new version 2\\.0 is out\\. Update now\\?\nWhat is new:\nFaster chats"));
		assertEquals("Later", ((CustomDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		((CustomDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The install intent is found by the apk MIME type; its data is a URI whose path gives the
		// downloaded file.
		Intent install = next(null, "application/vnd.android.package-archive");
		File downloaded = new File(Uri.parse(install.getDataString()).getPath());
		assertTrue(Arrays.equals(apk, Files.readAllBytes(downloaded.toPath())));
	}
}
