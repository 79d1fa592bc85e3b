/*
 * Starts StandInServer and PortalStandIn around a single run, follows the launcher activity to at
 * most one activity it starts, and draws whichever screen is shown last into a fixed 480 by 800
 * bitmap. The run must happen between the servers' start and stop calls, because the launched
 * screens may reach them while the main looper idles.
 */
package com.teltano.loochadroid.campuscloud;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.teltano.loochadroid.standin.PortalStandIn;
import com.teltano.loochadroid.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the stand-in server and the portal stand-in answer on this machine, Robolectric creates the
 * Application that the manifest names, then the launcher activity that the manifest names is started
 * and left to run; a picture of its screen is written to target/start.png.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The portal starts after the main server and stops before it, so the shutdown reverses
		// the start order.
		StandInServer.start();
		PortalStandIn.start();
		// The finally block stops both servers even when run throws, so no server is left
		// listening after a failed start.
		try {
			run();
		} finally {
			PortalStandIn.stop();
			StandInServer.stop();
		}
	}

	private void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application started: " + app.getClass().getName());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String launcher = launch.getComponent().getClassName();
		Class<? extends Activity> cls = Class.forName(launcher).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
		// Advancing the main looper's clock by five seconds runs any messages posted with a delay,
		// such as a timed hand-over from the launcher.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		Activity shown = controller.get();
		// getNextStartedActivity returns null when the launcher started nothing, and then the
		// launcher's own screen is drawn.
		Intent next = shadowOf(shown).getNextStartedActivity();
		// An intent with no component names no class to build, so only explicit intents are
		// followed.
		if (next != null && next.getComponent() != null) {
			System.out.println(launcher + " started " + next.getComponent().getClassName());
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// The next screen also gets five seconds of looper time, so its delayed work has run
			// before it is drawn.
			shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		}
		View decor = shown.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Measuring and laying out the decor at exactly 480 by 800 makes the views fill the
		// bitmap, whatever size the activity's window had.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target directory must
		// already exist or FileOutputStream throws.
		File out = new File("target/start.png");
		FileOutputStream os = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("The screen of " + shown.getClass().getName() + " is in " + out.getAbsolutePath());
	}
}
