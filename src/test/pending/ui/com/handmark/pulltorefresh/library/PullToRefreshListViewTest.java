package com.handmark.pulltorefresh.library;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	@Test
	public void refreshingTellsThePullDownListenerUntilItCompletes() {
		PullToRefreshListView view = new PullToRefreshListView(RuntimeEnvironment.getApplication());
		view.setMode(PullToRefreshBase.Mode.BOTH);
		final int[] down = {0};
		final int[] up = {0};
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				down[0]++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				up[0]++;
			}
		});
		view.setRefreshing(false);
		assertTrue(view.isRefreshing());
		assertEquals(1, down[0]);
		assertEquals(0, up[0]);
		// a second request while refreshing is not a new refresh
		view.setRefreshing(false);
		assertEquals(1, down[0]);
		view.onRefreshComplete();
		assertFalse(view.isRefreshing());
	}

	@Test
	public void onlyPullableModesPermitPulling() {
		assertTrue(PullToRefreshBase.Mode.BOTH.permitsPullToRefresh());
		assertFalse(PullToRefreshBase.Mode.DISABLED.permitsPullToRefresh());
		assertFalse(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY.permitsPullToRefresh());
	}
}
