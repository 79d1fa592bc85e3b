package com.teltano.loochadroid.utils;

import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The server sync: the device gets its id and the settings by number from the server of the
 * app's settings (the stand-in server on this machine), among them the page the Wi-Fi check asks
 * for (setting 21), so that the check never goes to the fixed outside default.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	@Test
	public void theSyncGivesTheDeviceIdAndTheWifiTestingPage() throws Exception {
		// After the local data is cleared, serverSyncTime is 0 until a new sync lands, so the loop
		// waits for a fresh one.
		ServerSettingManager.getInstance().clearLocalData();
		// Read once: the loop watches this object, so the sync has to update this same instance.
		ServerSetting setting = ServerSettingManager.getInstance().getSetting();
		// the sync runs in the background (one at a time)
		for (int i = 0; i < 100 && setting.serverSyncTime == 0; i++) {
			// Asked again every 100 ms, up to 100 times, which is about 10 s.
			ServerSettingManager.getInstance().requestServerDeviceId();
			Thread.sleep(100);
		}
		assertNotNull(setting.deviceId);
		// Setting 21 must name this server's host and port.
		assertEquals("http://" + StandInServer.HOST + ":" + StandInServer.PORT + "/wifi/testing", setting.getWifiTestingUrl());
	}
}
