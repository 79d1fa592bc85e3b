package com.teltano.loochadroid.utils;

import android.content.res.Resources;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.R;

/**
 * The addresses of the app's servers, from the server arrays of the app's settings
 * (res/values): each array lists the hosts of a server, and the setting "server_index" picks
 * the entry to use (the first by default).
 */
public class ServerConfig {
	/**
	 * Made on first use; serverIndex is read from the settings at that time, so AppContext must be
	 * ready by then.
	 */
	private static final String KEY_INDEX = "server_index";
	private static ServerConfig instance;

	public static synchronized ServerConfig getInstance() {
		if (instance == null) {
			instance = new ServerConfig();
		}
		return instance;
	}

	/**
	 * The entry of the server arrays in use; getNextServerHost() moves to the next one (after the
	 * last, back to the first: 0 again means every entry was tried).
	 */
	public int serverIndex = PreferenceUtil.getInt(AppContext.getInstance(), KEY_INDEX);

	/**
	 * Every array shares serverIndex, so entry n of each list goes together; an index out of range
	 * for a shorter list falls back to its first entry.
	 */
	private String pick(int arrayId) {
		Resources res = AppContext.getInstance().getResources();
		String[] hosts = res.getStringArray(arrayId);
		if (hosts.length == 0) {
			return "";
		}
		// Read once, so the range check and the lookup see the same value even if
		// getNextServerHost changes it meanwhile.
		int index = serverIndex;
		return hosts[index >= 0 && index < hosts.length ? index : 0];
	}

	/** Moves to the next API server of the list and answers its address, ending with "/". */
	public synchronized String getNextServerHost() {
		String[] hosts = AppContext.getInstance().getResources().getStringArray(R.array.default_server_address);
		if (hosts.length == 0) {
			// An empty list resets the index to entry 0 and does not save it.
			serverIndex = 0;
			return "";
		}
		// With three hosts: 0 goes to 1, 1 to 2, 2 back to 0. A negative index counts as 0.
		serverIndex = (Math.max(serverIndex, 0) + 1) % hosts.length;
		// Saved so that the next start of the app begins at this entry.
		PreferenceUtil.putInt(AppContext.getInstance(), KEY_INDEX, serverIndex);
		String host = hosts[serverIndex];
		return host.endsWith("/") ? host : host + "/";
	}

	/** The address of the app's API server: scheme, host and port, e.g. "http://127.0.0.1:18080". */
	public String getDefaultServerHost() {
		return pick(R.array.default_server_address);
	}

	public String getLoginServerHost() {
		return getDefaultServerHost();
	}

	/** The base of the API's paths. */
	public String getBaseUrl() {
		return getDefaultServerHost();
	}

	/** The base of the links the app shares. */
	public String getServerUrl() {
		return getDefaultServerHost();
	}

	/** The base of the server's service pages (network test, city services). */
	public String getServiceUrl() {
		return getDefaultServerHost() + "/service";
	}

	public String getAdminServerHost() {
		return pick(R.array.web_server_ip);
	}

	public String getCircleServerHost() {
		return pick(R.array.circle_server_ip);
	}

	public String getLiveServerHost() {
		return pick(R.array.live_server_ip);
	}

	public String getStoreServerHost() {
		return pick(R.array.store_server_ip);
	}

	public String getStunServerHost() {
		return pick(R.array.stun_server_ip);
	}

	public String getUploadServerHost() {
		return pick(R.array.upload_server_ip);
	}

	public String getXmppServerHost() {
		return pick(R.array.xmpp_server_ip);
	}
}
