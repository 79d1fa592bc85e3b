package com.teltano.loochadroid.campuscloud.appui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The space jobs as signed-in users do them, against the stand-in server that the app's settings
 * point at: posting to one's space, comments, praise and delete, resending a failed post.
 */
@RunWith(RobolectricTestRunner.class)
public class SpaceJobsTest {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		CampusProfilePresenter.logout();
		ReflectionHelpers.<Map<?, ?>>getStaticField(ProcessorFactory.class, "processors").clear();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	static User logIn(String mobile) throws Exception {
		User user = TestUsers.logIn(mobile);
		TestUsers.tellTheCampusService();
		return user;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}

	@Test
	public void textAndPhotoPostedToOnesSpaceShowInItsList() throws Exception {
		String ann = TestUsers.signUp("13800001901", "Ann");
		logIn("13800001901");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ActUserSpace.class).putExtra("userId", ann);
		final ActUserSpace space = Robolectric.buildActivity(ActUserSpace.class, open).setup().get();

		post(space, "First day on campus", null);
		post(space, "The library", photo());

		final ListView list = ((PullToRefreshListView) space.findViewById(R.id.id_loocha_space_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
			}
		});
		assertTrue(shows(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), "The library"));
		assertTrue(shows(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list), "First day on campus"));
	}

	/** Writes a post from the space's write button, with a photo when given. */
	private static void post(Activity space, String text, CacheFile photo) throws Exception {
		space.findViewById(R.id.id_campus_daily_record_write).performClick();
		Intent write = shadowOf(space).getNextStartedActivity();
		assertEquals(ActRichMediaEditor.class.getName(), write.getComponent().getClassName());
		ActRichMediaEditor editor = Robolectric.buildActivity(ActRichMediaEditor.class, write).setup().get();
		((EditText) editor.findViewById(R.id.id_content)).setText(text);
		if (photo != null) {
			// what the photo picker hands back
			editor.onImageSelected(photo);
		}
		((ViewGroup) editor.findViewById(R.id.popup_menu)).getChildAt(0).performClick();
	}

	static CacheFile photo() throws Exception {
		File file = File.createTempFile("photo", ".png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return new CacheFile(file.getPath(), SyncFile.TYPE_FILE_PHOTO);
	}

	/** Whether a visible text view in the tree holds the text. */
	static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
