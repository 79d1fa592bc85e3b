package com.teltano.loochadroid.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSendVideo;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.campuscloud.ui.ActNewGroupCreate;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.ui.dialog.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens' frame as a user sees it at 480x800: the title bar, the sliding frame, the dialogs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenFrameTest {

	@Before
	public void signIn() throws Exception {
		StandInServer.start();
		CampusProfilePresenter.logout();
		// A signed-in user is needed by screens that read it, such as the send video intent, which
		// takes owner_id from LoochaCookie.
		TestUsers.signUp("13800000271", "Ann");
		TestUsers.logIn("13800000271");
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	private static View layOut(Activity screen) {
		// Running one second of looper time lets posted and delayed setup work finish before the
		// views are measured.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		View decor = screen.getWindow().getDecorView();
		// Exact specs force the decor view to 480 by 800 whatever the display is, so the left-edge
		// and width asserts below check fixed numbers.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		return decor;
	}

	private static void tap(View decor, View target) {
		int[] at = new int[2];
		target.getLocationInWindow(at);
		// The centre of the view in window coordinates: for a view at x 0 that is 56 wide, x is
		// 28.
		float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Dispatching through the decor view goes through hit testing, so the target gets the tap
		// only if it is really on top at that point; the up comes 50 ms later at the same point,
		// which makes a click.
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A View posts its click handling from the touch up, so the looper must run for the
		// listener to fire.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aScreenOnTheSlidingFrameShowsItsTitleAndItsContentFromTheLeftEdge() throws Exception {
		// the login screen has no title of its own: the app's name; the group create screen sets its own
		Activity login = Robolectric.buildActivity(ActCampusRegisterAndLogin.class).setup().get();
		// The login screen sets no title of its own, so the title bar shows app_name.
		layOut(login);
		assertEquals(login.getString(R.string.app_name), ((TextView) login.findViewById(com.teltano.loochadroid.R.id.id_main_title)).getText().toString());

		Activity create = Robolectric.buildActivity(ActNewGroupCreate.class, new Intent()).setup().get();
		View decor = layOut(create);
		assertEquals(create.getString(R.string.new_group_create_title), ((TextView) create.findViewById(com.teltano.loochadroid.R.id.id_main_title)).getText().toString());
		// An x of 0 and a width of 480 mean the foreground pane fills the frame from the left edge
		// rather than sitting slid aside.
		View foreground = create.findViewById(R.id.foreground_pane);
		int[] at = new int[2];
		foreground.getLocationInWindow(at);
		assertEquals(0, at[0]);
		assertEquals(480, foreground.getWidth());
		// the back button in the title bar is reached by a tap and closes the screen
		tap(decor, create.findViewById(R.id.navigation_image_button));
		assertTrue(create.isFinishing());
	}

	@Test
	public void aDialogShowsOnlyTheButtonsItsCodeSetsWithTheirWords() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] clicked = {0};
		// Only a positive button is set, so the dialog is expected to hide the negative one.
		CustomDialog dialog = new CustomDialog.Builder(screen).setTitle("Notice").setContentText("Saved")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Records the which argument, so the test can see which button fired.
						clicked[0] = which;
					}
				}).create();
		dialog.show();
		View negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		TextView positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.GONE, negative.getVisibility());
		assertEquals(View.VISIBLE, positive.getVisibility());
		assertEquals("OK", positive.getText().toString());
		assertTrue(dialog.findViewById(R.id.id_dialog_custom_button_layout) instanceof ViewGroup);
		// The click must call the listener with BUTTON_POSITIVE and also dismiss the dialog.
		positive.performClick();
		assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
		assertTrue(!dialog.isShowing());
	}

	@Test
	public void theSendVideoScreenShowsTheVideosCoverFromItsFile() throws Exception {
		File thumb = File.createTempFile("thumb", ".png");
		// A 40 by 30 bitmap written as PNG serves as the video's cover file.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		FileOutputStream os = new FileOutputStream(thumb);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		// Closing the stream before the screen starts means the whole PNG is on disk when the
		// screen reads the thumb path.
		os.close();
		// as VideoSendPresenter starts it once the cover is made
		Intent intent = new Intent().putExtra("file_path", new File(thumb.getParentFile(), "v.mp4").getPath())
				.putExtra("thumb", thumb.getPath()).putExtra("space_type", "0").putExtra("message_type", "0")
				.putExtra("owner_id", LoochaCookie.getLoochaUserId()).putExtra("need_waiting", false)
				.putExtra("result_code", 102).putExtra("rotation", 1);
		Activity send = Robolectric.buildActivity(ActSendVideo.class, intent).setup().get();
		// One second of looper time lets the screen load the cover from its file.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		ViewGroup player = (ViewGroup) send.findViewById(R.id.id_simple_video_player);
		// The player's child at index 1 is expected to be the cover view, and a non-null drawable
		// shows that the thumb file was loaded into it.
		assertNotNull(((ImageView) player.getChildAt(1)).getDrawable());
	}
}
