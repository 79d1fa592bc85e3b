package com.teltano.loochadroid.http.download.resource;

import com.teltano.loochadroid.LoochaCookie;

import java.io.File;

/**
 * Loads a native library that the app fetched into its plugin folder, or else the one of the
 * package.
 */
public class ResourceLoader {

	public static void loadLibrary(String name) {
		File lib = new File(LoochaCookie.pluginDir, "lib" + name + ".so");
		// A fetched copy wins over the packaged library; System.load needs the full path.
		if (lib.exists()) {
			System.load(lib.getAbsolutePath());
		} else {
			System.loadLibrary(name);
		}
	}
}
