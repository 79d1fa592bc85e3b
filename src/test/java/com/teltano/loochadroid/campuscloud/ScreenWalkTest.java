package com.teltano.loochadroid.campuscloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.view.LoginView;
import com.teltano.loochadroid.campuscloud.appui.view.RegisterView;
import com.teltano.loochadroid.campuscloud.service.CampusCloudService;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walk from the start on a phone of 360 by 740 dp, by touch: the launcher, the sign-in screen, the
 * main screen and each of its four tabs. On each screen the controls that its code uses must have a
 * size, lie on the screen and not be covered; each touch must reach its control.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
	static final int W = 360, H = 740;

	@Before
	public void startServer() throws Exception {
		TestUsers.startAsNewApp();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void walkFromTheLauncherBySignInToEachTab() throws Exception {
		TestUsers.signUp("13800000095", "Ann");
		// a start after the first one, which shows the guide
		LoochaCookie.firstNewVersionGuide = false;
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity nav = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
		Intent next = shadowOf(nav).getNextStartedActivity();
		assertEquals(ActCampusRegisterAndLogin.class.getName(), next.getComponent().getClassName());

		final Activity login = Robolectric.buildActivity(ActCampusRegisterAndLogin.class, next).setup().get();
		check(login, "sign-in", R.id.id_close, R.id.id_stored_avatar, R.id.id_stored_name, R.id.id_login_accout, R.id.id_login_pwd,
				R.id.id_login_submit, R.id.id_jump_to_register, R.id.id_jump_to_third_login, R.id.id_jump_to_forget_pwd);
		// sign-up and back: the pages flip as the window draws its frames
		final ViewGroup pages = (ViewGroup) login.findViewById(R.id.id_loocha_login_register_layout);
		tap(login, R.id.id_jump_to_register);
		drawUntil(login, new Callable<Boolean>() {
			public Boolean call() {
				return pages.getChildCount() == 1 && pages.getChildAt(0) instanceof RegisterView;
			}
		});
		check(login, "sign-up", R.id.id_back, R.id.id_name, R.id.id_avatar, R.id.id_register_phone, R.id.id_get_validate_code,
				R.id.id_validate_code, R.id.id_register_username, R.id.id_register_pwd);
		tap(login, R.id.id_back);
		drawUntil(login, new Callable<Boolean>() {
			public Boolean call() {
				return pages.getChildCount() == 1 && pages.getChildAt(0) instanceof LoginView;
			}
		});
		tap(login, R.id.id_login_accout);
		assertTrue("sign-in: the touch on id_login_accout gave it no focus", login.findViewById(R.id.id_login_accout).hasFocus());
		((EditText) login.findViewById(R.id.id_login_accout)).setText("13800000095");
		tap(login, R.id.id_login_pwd);
		((EditText) login.findViewById(R.id.id_login_pwd)).setText(TestUsers.PASSWORD);
		tap(login, R.id.id_login_submit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		next = shadowOf(login).getNextStartedActivity();
		assertEquals(ActNewMain.class.getName(), next.getComponent().getClassName());
		// the campus service that the screen started (its last start) keeps the user signed in
		Intent service = null;
		for (Intent started; (started = shadowOf(login).getNextStartedService()) != null; ) {
			service = started;
		}
		Robolectric.buildService(CampusCloudService.class, service).create().startCommand(0, 1);

		final ActNewMain main = Robolectric.buildActivity(ActNewMain.class, next).setup().get();
		check(main, "main", R.id.navigation_image_button, R.id.id_title_tab_bar, R.id.id_camera, R.id.id_tab_chat, R.id.id_tab_school,
				R.id.id_tab_hi_classmates, R.id.id_tab_my, R.id.id_chat_text, R.id.id_school_text, R.id.id_hi_classmates_text, R.id.id_mine_text);
		int[] tabs = { R.id.id_tab_chat, R.id.id_tab_school, R.id.id_tab_hi_classmates, R.id.id_tab_my };
		String[] names = { "chat", "school", "hi", "my" };
		// what each tab's page shows first: the chats' title bar and empty state, the school's waterfall and ball, the shake, the lives
		int[][] shown = { { R.id.id_title_tab_bar, R.id.id_loading_text }, { R.id.id_title_tab_bar, R.id.id_pulltorefresh_scroll, R.id.menu_image },
				{ R.id.id_shake_hand_view }, { R.id.id_live_list } };
		for (int i = 0; i < tabs.length; i++) {
			final RadioButton tab = (RadioButton) main.findViewById(tabs[i]);
			// the main screen takes one tab touch in half a second of the wall clock
			try {
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						if (!tab.isChecked()) {
							tap(main, tab.getId());
						}
						return tab.isChecked();
					}
				});
			} catch (AssertionError e) {
				throw new AssertionError("main: the touches on the " + names[i] + " tab never selected it", e);
			}
			check(main, "tab " + names[i], tabs[i]);
			check(main, "tab " + names[i], shown[i]);
		}
		// the navigation button opens the sliding menu of the signed-in user
		tap(main, R.id.navigation_image_button);
		// the pane slides as the window draws its frames
		drawUntil(main, new Callable<Boolean>() {
			public Boolean call() {
				return main.isPanelOpen();
			}
		});
		assertTrue("main: the touch on navigation_image_button opened no sliding menu", main.isPanelOpen());
		check(main, "menu", R.id.id_avatar, R.id.id_name, R.id.id_setting, R.id.id_newer_guid, R.id.id_emoji_store, R.id.id_my_space,
				R.id.id_my_wallet, R.id.id_friends_news);
	}

	/** Draws the window's frames, as a display does, until the condition holds. */
	static void drawUntil(Activity activity, final Callable<Boolean> condition) throws Exception {
		final View decor = activity.getWindow().getDecorView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// a frame of 16 ms, drawn at its time as the window's own frames are
				shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
				ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
				decor.draw(new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888)));
				return condition.call();
			}
		});
	}

	/** A touch, down and up, at the centre of the view, dispatched to the window as a finger would. */
	static void tap(Activity activity, int id) {
		View decor = activity.getWindow().getDecorView();
		View v = decor.findViewById(id);
		int[] c = centre(v, "tap on " + v.getResources().getResourceEntryName(id));
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c[0], c[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The controls that the screen's code shows now: each has a size, lies on the screen and is not covered. */
	static void check(Activity activity, String screen, int... ids) throws Exception {
		check(activity.getWindow(), screen, ids);
	}

	static void check(Window window, String screen, int... ids) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View decor = window.getDecorView();
		assertEquals(screen + ": the window is not the phone's 360x740", W * H, decor.getWidth() * decor.getHeight());
		String name = screen.replace(' ', '-');
		picture(decor, name);
		dump(decor, "");
		for (int id : ids) {
			View v = decor.findViewById(id);
			String what = screen + ": " + decor.getResources().getResourceEntryName(id);
			assertNotNull(what + " is missing", v);
			for (View p = v; p != decor; p = (View) p.getParent()) {
				assertEquals(what + " is not shown", View.VISIBLE, p.getVisibility());
			}
			centre(v, what);
		}
	}

	/** The centre of the view in the window, after checking its size, place and that nothing covers it. */
	static int[] centre(View v, String what) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		assertTrue(what + " is " + v.getWidth() + "x" + v.getHeight() + " px", v.getWidth() > 0 && v.getHeight() > 0);
		assertTrue(what + " lies at " + at[0] + "," + at[1] + " off the screen", at[0] >= 0 && at[1] >= 0
				&& at[0] + v.getWidth() <= W && at[1] + v.getHeight() <= H);
		int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
		for (View child = v; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
			ViewGroup parent = (ViewGroup) child.getParent();
			for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
				View above = parent.getChildAt(i);
				assertTrue(what + " is covered by " + above, !drawsAt(above, x, y));
			}
		}
		return new int[] { x, y };
	}

	/** Whether the view draws something (a background or its own content) at that point of the window. */
	static boolean drawsAt(View v, int x, int y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
			return false;
		}
		Drawable bg = v.getBackground();
		if (bg != null && !(bg instanceof ColorDrawable && ((ColorDrawable) bg).getAlpha() == 0)) {
			return true;
		}
		if (v instanceof TextView) {
			boolean content = ((TextView) v).getText().length() > 0;
			for (Drawable d : ((TextView) v).getCompoundDrawables()) {
				content |= d != null;
			}
			return content || v instanceof CompoundButton && ((CompoundButton) v).getButtonDrawable() != null;
		}
		if (!(v instanceof ViewGroup)) {
			return !(v.getClass() == View.class);
		}
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			if (drawsAt(((ViewGroup) v).getChildAt(i), x, y)) {
				return true;
			}
		}
		return false;
	}

	static void dump(View v, String indent) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		String id = "-";
		try {
			id = v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException none) {
		}
		System.out.println("WALK " + indent + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + at[0] + "," + at[1] + " " + v.getWidth() + "x" + v.getHeight());
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	static void picture(View decor, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		try {
			decor.draw(new Canvas(bitmap));
		} catch (RuntimeException e) {
			System.out.println("WALK " + name + " could not be drawn: " + e);
		}
		FileOutputStream os = new FileOutputStream("target/walk-" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
	}
}
