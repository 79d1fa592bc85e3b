package com.zalvilio.xjhui;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The portal screens open from the manifest with their layouts: the two portal main screens, the
 * network check and the terminal management.
 */
@RunWith(RobolectricTestRunner.class)
public class PortalScreensTest {

	/**
	 * setup runs create, start and resume, and idle runs posted work. Finding one view proves the
	 * layout was set; the class name labels a failure.
	 */
	private void open(Class<? extends Activity> screen, int viewId) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(screen.getName(), activity.findViewById(viewId));
	}

	@Test
	public void portalScreensOpen() {
		// Both libraries use the id name zhu_login_tv, so each screen is checked against its own R
		// class.
		open(GDMainUiActivity.class, com.example.portalgd_gd_lib.R.id.zhu_login_tv);
		open(MainUiActivity.class, com.example.portalgd_lib.R.id.zhu_login_tv);
		open(GDCheckNetActivity.class, com.example.portalgd_gd_lib.R.id.check_click_btn);
		open(GDManagerInternetActivity.class, com.example.portalgd_gd_lib.R.id.ternminal_manager_listview);
	}
}
