/*
 * Opens MainUiActivity and only afterwards stores the account 18900000001 under "UID" in the
 * HNSDKCDCLogs preferences. The account field can therefore show it only if the page is drawn
 * again. The test then broadcasts a Wi-Fi network state change carrying a disconnected Wi-Fi
 * NetworkInfo, drains the main looper and reads the field.
 */
package com.zalvilio.xjhui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A change of the Wi-Fi network (the Wi-Fi receiver of the manifest) redraws the portal's main page. */
@RunWith(RobolectricTestRunner.class)
public class PortalNetworkChangeTest {

	@Test
	public void aWifiChangeRedrawsThePortalPage() {
		MainUiActivity page = Robolectric.buildActivity(MainUiActivity.class).setup().get();
		// The first drain lets the initial drawing finish, so the account stored next is not
		// picked up by that drawing.
		shadowOf(Looper.getMainLooper()).idle();
		// the portal account, stored since the page was drawn
		page.getSharedPreferences("HNSDKCDCLogs", Context.MODE_PRIVATE).edit().putString("UID", "18900000001").commit();

		Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// The info is built with Robolectric's ShadowNetworkInfo: state disconnected, type Wi-Fi,
		// subtype 0, and available.
		changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		page.sendBroadcast(changed);
		// Robolectric delivers broadcasts on the main looper, so idling it is what runs the
		// receiver.
		shadowOf(Looper.getMainLooper()).idle();
		EditText account = (EditText) page.findViewById(com.example.portalgd_lib.R.id.network_login_user_et);
		assertEquals("18900000001", account.getText().toString());
	}
}
