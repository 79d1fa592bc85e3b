/*
 * Shows QR codes on screen, decodes them from the drawn bitmap with ZXing, and types the decoded
 * text into the scanner screen's text field to play the scan. Native graphics mode makes bitmaps
 * hold real pixels for the decoder. One case checks that scanning a user's own code opens that
 * user's simple profile and that an empty scan starts nothing. The other reads a room's code from
 * its settings, has a third user join through the confirm screen, and checks that a later message
 * reaches the new member.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActChatRoom;
import com.teltano.loochadroid.campuscloud.appui.ActGroupChatRoomQrCode;
import com.teltano.loochadroid.campuscloud.appui.ActGroupChatRoomSettings;
import com.teltano.loochadroid.campuscloud.appui.ActMyQrCode;
import com.teltano.loochadroid.campuscloud.appui.ActQRCodeScanner;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import static com.teltano.loochadroid.campuscloud.ui.CampusJobsTest.logIn;
import static com.teltano.loochadroid.standin.Waits.waitFor;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.befriend;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.openNewRoom;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.openRoom;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.opened;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.send;
import static com.teltano.loochadroid.campuscloud.ui.ChatRoomJobsTest.waitForText;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * QR codes as users show and scan them (the codes drawn for real, read back from their pixels as
 * a camera would), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeJobsTest {

	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void aScanOfTheUsersOwnCodeOpensTheirProfile() throws Exception {
		String ann = signUp("13800000141", "Ann");
		signUp("13800000142", "Bob");
		logIn("13800000141");
		// as the settings open it (CampusSettingPresenter)
		ActMyQrCode mine = Robolectric.buildActivity(ActMyQrCode.class).setup().get();
		// read waits until the image view holds a bitmap, so the code may be drawn some time after
		// setup.
		String code = read((ImageView) mine.findViewById(R.id.id_my_qr_code));

		logIn("13800000142");
		// A scan with no text must neither start a screen nor finish the scanner.
		ActQRCodeScanner scanner = scan(null);
		assertNull(shadowOf(scanner).getNextStartedActivity());
		assertFalse(scanner.isFinishing());
		// scan builds a fresh scanner screen on each call, so the second scan does not depend on
		// the state left by the first.
		scanner = scan(code);
		// Ann's code, scanned while Bob is logged in, opens the profile with Ann's id as userId.
		Intent profile = opened(scanner, ActSimpleProfile.class);
		assertEquals(ann, profile.getStringExtra("userId"));
	}

	@Test
	public void aScanOfARoomsCodeJoinsItAndItsLaterMessagesReachTheNewMember() throws Exception {
		String ann = signUp("13800000151", "Ann");
		String bob = signUp("13800000152", "Bob");
		signUp("13800000153", "Cid");
		befriend("13800000152", ann, "13800000151", bob);
		ActChatRoom room = openNewRoom("13800000151", bob);
		// The room's id is the group_Id extra of the room screen's intent; it is used to open the
		// settings and, later, the room.
		String roomId = room.getIntent().getStringExtra("group_Id");
		// the room's settings show its code
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActGroupChatRoomSettings.class).putExtra("group_Id", roomId);
		final ActGroupChatRoomSettings settings = Robolectric.buildActivity(ActGroupChatRoomSettings.class, open).setup().get();
		// The code button is tapped only after the name view shows Bob, that is, once the room's
		// details have arrived.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) settings.findViewById(R.id.id_name)).getText().toString().contains("Bob");
			}
		});
		settings.findViewById(R.id.id_group_chat_qrcode).performClick();
		Intent show = opened(settings, ActGroupChatRoomQrCode.class);
		ActGroupChatRoomQrCode qr = Robolectric.buildActivity(ActGroupChatRoomQrCode.class, show).setup().get();
		String code = read((ImageView) qr.findViewById(R.id.id_my_qr_code));

		// Cid scans it and joins on the room's page
		logIn("13800000153");
		ActQRCodeScanner scanner = scan(code);
		// A room's code leads to the join confirmation screen rather than a profile; tapping add
		// there must open the room with the same group_Id.
		Intent confirm = opened(scanner, ActConfirmAddChatRoom.class);
		ActConfirmAddChatRoom join = Robolectric.buildActivity(ActConfirmAddChatRoom.class, confirm).setup().get();
		join.findViewById(R.id.id_add).performClick();
		Intent joined = opened(join, ActChatRoom.class);
		assertEquals(roomId, joined.getStringExtra("group_Id"));

		logIn("13800000151");
		// Ann sends after Cid has joined; the message must show in Ann's room and then, after Cid
		// logs back in, in a room screen built from the joined intent.
		send(openRoom(roomId), "Welcome Cid");
		waitForText(openRoom(roomId), "Welcome Cid");

		logIn("13800000153");
		waitForText(Robolectric.buildActivity(ActChatRoom.class, joined).setup().get(), "Welcome Cid");
	}

	/** Opens the scanner as the main popup does, types the code (none: leaves it empty) and taps OK. */
	private static ActQRCodeScanner scan(String code) {
		ActQRCodeScanner scanner = Robolectric.buildActivity(ActQRCodeScanner.class).setup().get();
		// what opened before (the app's screens are started on one list) is no result of the scan
		while (shadowOf(scanner).getNextStartedActivity() != null) {
		}
		// With a null code the field keeps whatever text it starts with.
		if (code != null) {
			// editText returns the first EditText found depth first; a scanner screen without one
			// would throw a NullPointerException here.
			editText(scanner.getWindow().getDecorView()).setText(code);
		}
		scanner.findViewById(R.id.id_ok).performClick();
		return scanner;
	}

	private static EditText editText(View view) {
		// Depth-first search in child order, returning the first EditText or null when the tree
		// has none.
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** What the code shown in the view says, read from its pixels. */
	private static String read(final ImageView view) throws Exception {
		// Polls until the view shows a BitmapDrawable with a bitmap; a drawable of any other type
		// keeps the wait going.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable shown = view.getDrawable();
				return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null;
			}
		});
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Copies the ARGB pixels row by row into one array, with the stride equal to the width; a
		// 300 by 300 bitmap gives 90000 ints.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// HybridBinarizer turns luminance into black and white; MultiFormatReader throws
		// NotFoundException when no format decodes, which fails the case.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
