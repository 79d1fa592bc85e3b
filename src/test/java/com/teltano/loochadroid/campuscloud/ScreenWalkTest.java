package com.teltano.loochadroid.campuscloud;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.teltano.loochadroid.campuscloud.appui.ActGuide;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.dialog.PublishDialog;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.teltano.loochadroid.standin.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walk from a new install on a phone of 360 by 740 dp, by touch: the launcher, the sign-in screen
 * (and sign-up), the guide's pages, the main screen with each of its four tabs, its menu and its
 * publish dialog. On each screen the controls that its code uses must have a size, lie on the screen
 * and not be covered, and the screen must draw; each touch must reach its control.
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
		// the display draws a frame each 16 ms of the clock, so an endless animation (the guide's waves) runs as long as the walk waits
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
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
		drawUntil(login, () -> pages.getChildCount() == 1 && pages.getChildAt(0) instanceof RegisterView);
		check(login, "sign-up", R.id.id_back, R.id.id_name, R.id.id_avatar, R.id.id_register_phone, R.id.id_get_validate_code,
				R.id.id_validate_code, R.id.id_register_username, R.id.id_register_pwd);
		tap(login, R.id.id_back);
		drawUntil(login, () -> pages.getChildCount() == 1 && pages.getChildAt(0) instanceof LoginView);
		tap(login, R.id.id_login_accout);
		assertTrue("sign-in: the touch on id_login_accout gave it no focus", login.findViewById(R.id.id_login_accout).hasFocus());
		((EditText) login.findViewById(R.id.id_login_accout)).setText("13800000095");
		tap(login, R.id.id_login_pwd);
		((EditText) login.findViewById(R.id.id_login_pwd)).setText(TestUsers.PASSWORD);
		tap(login, R.id.id_login_submit);
		drawUntil(login, () -> login.isFinishing());
		// a new install: the launcher asked for the guide, which waited for the sign-in
		next = shadowOf(login).getNextStartedActivity();
		assertEquals(ActGuide.class.getName(), next.getComponent().getClassName());
		// the campus service that the screen started (its last start) keeps the user signed in
		Intent service = null;
		for (Intent started; (started = shadowOf(login).getNextStartedService()) != null; ) {
			service = started;
		}
		Robolectric.buildService(CampusCloudService.class, service).create().startCommand(0, 1);
		final ActGuide guide = Robolectric.buildActivity(ActGuide.class, next).setup().get();
		final ViewPager pager = (ViewPager) guide.findViewById(R.id.id_guide_vp);
		check(guide, "guide 0", R.id.id_guide_vp, R.id.id_guide_pn);
		for (int i = 1; i < 5; i++) {
			swipe(pager);
			final int page = i;
			drawUntil(guide, () -> pager.getCurrentItem() == page && pager.getScrollX() == page * pager.getWidth());
			check(guide, "guide " + i, R.id.id_guide_pn);
			check(shownPage(pager), "guide " + i, R.id.id_guid_bg, R.id.id_float_button_1, R.id.id_float_button_2);
		}
		// the last page's second button ends the guide on the main screen
		tap(shownPage(pager).findViewById(R.id.id_float_button_2));
		assertTrue("guide: the touch on id_float_button_2 did not end the guide", guide.isFinishing());
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(ActNewMain.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("from_temp_guide", false));

		final ActNewMain main = Robolectric.buildActivity(ActNewMain.class, next).setup().get();
		check(main, "main", R.id.navigation_image_button, R.id.id_title_tab_bar, R.id.id_camera, R.id.id_tab_chat, R.id.id_tab_school,
				R.id.id_tab_hi_classmates, R.id.id_tab_my, R.id.id_chat_text, R.id.id_school_text, R.id.id_hi_classmates_text, R.id.id_mine_text);
		// the school tab last: there the camera publishes (on the my tab it starts a live)
		int[] tabs = { R.id.id_tab_chat, R.id.id_tab_hi_classmates, R.id.id_tab_my, R.id.id_tab_school };
		String[] names = { "chat", "hi", "my", "school" };
		// what each tab's page shows first: the chats' title bar and empty state, the shake, the lives, the school's waterfall and ball
		int[][] shown = { { R.id.id_title_tab_bar, R.id.id_loading_text }, { R.id.id_shake_hand_view }, { R.id.id_live_list },
				{ R.id.id_title_tab_bar, R.id.id_pulltorefresh_scroll, R.id.menu_image } };
		for (int i = 0; i < tabs.length; i++) {
			final RadioButton tab = (RadioButton) main.findViewById(tabs[i]);
			// the main screen takes one tab touch in half a second of the wall clock
			try {
				drawUntil(main, () -> {
					if (!tab.isChecked()) {
						tap(main, tab.getId());
					}
					return tab.isChecked();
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
		drawUntil(main, () -> main.isPanelOpen());
		assertTrue("main: the touch on navigation_image_button opened no sliding menu", main.isPanelOpen());
		check(main, "menu", R.id.id_avatar, R.id.id_name, R.id.id_setting, R.id.id_newer_guid, R.id.id_emoji_store, R.id.id_my_space,
				R.id.id_my_wallet, R.id.id_friends_news);
		// the navigation button closes the menu; the foot bar's camera opens the publish dialog
		tap(main, R.id.navigation_image_button);
		// till the pane has settled: a settling pane takes the touch itself
		final ViewDragHelper drag = ReflectionHelpers.getField(main.findViewById(R.id.sliding_pane_layout), "mDragHelper");
		drawUntil(main, () -> !main.isPanelOpen() && drag.getViewDragState() == ViewDragHelper.STATE_IDLE);
		// and till the foot bar is back in its place: under load it settles a few frames later
		final View camera = main.findViewById(R.id.id_camera);
		drawUntil(main, () -> {
			int[] at = new int[2];
			camera.getLocationInWindow(at);
			return at[1] + camera.getHeight() <= H;
		});
		tap(main, R.id.id_camera);
		Dialog publish = ShadowDialog.getLatestDialog();
		assertTrue("main: the touch on id_camera opened no publish dialog", publish instanceof PublishDialog && publish.isShowing());
		// its entries fade in one after another
		final View last = publish.findViewById(R.id.id_red_package);
		drawUntil(publish.getWindow().getDecorView(), () -> last.getAnimation() == null || last.getAnimation().hasEnded());
		check(publish.getWindow().getDecorView(), "publish", R.id.id_publish_picture, R.id.id_publish_take_photo, R.id.id_publish_video_micro,
				R.id.id_publish_pk, R.id.id_publish_music, R.id.id_publish_boll, R.id.id_red_package, R.id.id_publish_cancel);
	}

	/** The pager's page that lies on the screen now. */
	static View shownPage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("the pager shows no whole page at " + pager.getScrollX());
	}

	/** A finger's quick move from the right to the left across the middle of the view. */
	static void swipe(View v) {
		View decor = v.getRootView();
		int[] c = centre(v, "swipe on " + v.getResources().getResourceEntryName(v.getId()));
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0] + 120, c[1], 0));
		for (int i = 1; i <= 6; i++) {
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 15, MotionEvent.ACTION_MOVE, c[0] + 120 - i * 40, c[1], 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, c[0] - 120, c[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws the window's frames, as a display does, until the condition holds. */
	static void drawUntil(Activity activity, final Callable<Boolean> condition) throws Exception {
		drawUntil(activity.getWindow().getDecorView(), condition);
	}

	static void drawUntil(final View decor, final Callable<Boolean> condition) throws Exception {
		final Canvas screen = new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888));
		waitFor(() -> {
			// a frame of 16 ms, drawn at its time as the window's own frames are
			shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(screen);
			return condition.call();
		});
	}

	/** A touch, down and up, at the centre of the view, dispatched to the window as a finger would. */
	static void tap(Activity activity, int id) {
		tap(activity.getWindow().getDecorView().findViewById(id));
	}

	static void tap(View v) {
		View decor = v.getRootView();
		int[] c = centre(v, "tap on " + v.getResources().getResourceEntryName(v.getId()));
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c[0], c[1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The controls that the screen's code shows now: each has a size, lies on the screen and is not covered. */
	static void check(Activity activity, String screen, int... ids) throws Exception {
		check(activity.getWindow().getDecorView(), screen, ids);
	}

	/** The same for the controls that lie in the root (a window's decor view, or a pager's page). */
	static void check(View root, String screen, int... ids) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
		View decor = root.getRootView();
		assertEquals(screen + ": the window is not the phone's 360x740", W * H, decor.getWidth() * decor.getHeight());
		String name = screen.replace(' ', '-');
		picture(decor, name);
		dump(decor, "");
		for (int id : ids) {
			View v = root.findViewById(id);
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
		decor.draw(new Canvas(bitmap));
		FileOutputStream os = new FileOutputStream("target/walk-" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
	}
}
