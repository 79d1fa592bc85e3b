/*
 * Checks that the new-group tag screen, opened fresh after a sign-up and login, fills its grid
 * with five tags. When the second tag is tapped, the screen finishes with that tag in its result.
 * Each test starts StandInServer and logs out first, so no earlier session carries over.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.widget.GridView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CampusProfilePresenter;
import com.teltano.loochadroid.model.server.campus.GroupOwnTag;
import com.teltano.loochadroid.standin.StandInServer;
import com.teltano.loochadroid.standin.TestUsers;
import com.teltano.loochadroid.standin.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A list control that keeps no table (NewGroupDetailTagControl) loads through CampusProvider.update:
 * the new group's tag picker shows the server's tags and hands the picked one back.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTagPickJobTest {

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
	public void theTagPickerListsTheServersTagsAndReturnsThePickedOne() throws Exception {
		TestUsers.signUp("13800000081", "Ann");
		TestUsers.logIn("13800000081");
		final ActNewGroupTag screen = Robolectric.buildActivity(ActNewGroupTag.class).setup().get();
		final GridView grid = (GridView) screen.findViewById(R.id.id_loocha_base_grid);
		Waits.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Exactly five tags must be loaded before a cell is tapped.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 5;
			}
		});
		// The cell at index 1 is built fresh and clicked. The assertions below require it to be
		// the tag named Music.
		grid.getAdapter().getView(1, null, grid).performClick();
		assertTrue(screen.isFinishing());
		// The picked tag comes back serialized under the tag extra.
		GroupOwnTag tag = (GroupOwnTag) shadowOf(screen).getResultIntent().getSerializableExtra("tag");
		assertEquals("Music", tag.name);
	}
}
