package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActActivities;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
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

import java.util.Map;
import java.util.concurrent.Callable;

import static com.teltano.loochadroid.campuscloud.ui.CampusJobsTest.waitFor;
import static com.teltano.loochadroid.standin.TestUsers.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campus activities' jobs (the list, sign-up, votes) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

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

	@Test
	public void theActivitiesListShowsEachLevelWithItsActivities() throws Exception {
		StandInServer.getStore().addActivity("Campus singer", 1, 1, 0x4000 | 0x0008, 3, "Zhejiang", 1);
		StandInServer.getStore().addActivity("City run", 0, 1, 0x0008, 3, "Zhejiang", 1);
		StandInServer.getStore().addActivity("Country quiz", 0, 1, 0x0008, 4, "China", 1);
		signUp("13800000301", "Ann");
		CampusJobsTest.logIn("13800000301");

		ActActivities page = Robolectric.buildActivity(ActActivities.class,
				new Intent(RuntimeEnvironment.getApplication(), ActActivities.class)).setup().get();
		final ExpandableListView list = ((PullToRefreshExpandableListView) page.findViewById(R.id.id_list)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 480, 4000);
				return shows(list, "Campus singer") && shows(list, "Country quiz");
			}
		});
		assertTrue(shows(list, "( 2 )"));
		assertTrue(shows(list, "( 1 )"));
		assertTrue(shows(list, "City run"));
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
