package com.teltano.loochadroid.http;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.utils.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Every server address of the app comes from its settings (res/values) and points at this
 * machine, where the local stand-in server answers on port 18080.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressesTest {

	@Test
	public void theServersAreOnThisMachine() {
		assertEquals("http://127.0.0.1:18080", ServerConfig.getInstance().getDefaultServerHost());
		assertEquals("http://127.0.0.1:18080/upload", LoochaCookie.getUploadServerUrl());
		assertEquals("http://127.0.0.1:18080/store", LoochaCookie.getStoreServerUrl());
		assertEquals("http://127.0.0.1:18080/circle", LoochaCookie.getCircleServerUrl());
		assertEquals("http://127.0.0.1:18080/live", LoochaCookie.getLiveServerUrl());
		assertEquals("http://127.0.0.1:18080/web", LoochaCookie.getWebServerUrl());
		assertTrue(LoochaCookie.getNtpTimeSyncAddress().startsWith("http://127.0.0.1:18080/"));
		assertEquals("127.0.0.1", LoochaCookie.getXmppServerHost());
	}

	@Test
	public void theNextServerWrapsAround() {
		ServerConfig config = ServerConfig.getInstance();
		// one address only: the next one is the same, and the index is back at 0
		assertEquals("http://127.0.0.1:18080/", config.getNextServerHost());
		assertEquals(0, config.serverIndex);
	}
}
