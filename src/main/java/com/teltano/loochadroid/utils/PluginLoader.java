package com.teltano.loochadroid.utils;

import android.content.Context;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import dalvik.system.DexClassLoader;

/**
 * Loads the implementations that the app takes from its plugin jars (in the app's private files):
 * a class is looked up in its jar when the jar is there, else in the app itself.
 */
public class PluginLoader {
	private static PluginLoader instance;
	private final Map<String, ClassLoader> loaders = new HashMap<String, ClassLoader>();

	public static synchronized PluginLoader getInstance() {
		if (instance == null) {
			instance = new PluginLoader();
		}
		return instance;
	}

	private synchronized ClassLoader loaderOf(String jarName) {
		ClassLoader loader = loaders.get(jarName);
		if (loader == null) {
			File jar = new File(LoochaCookie.internalFilesDir, jarName);
			ClassLoader parent = AppContext.getInstance().getClassLoader();
			if (jar.exists()) {
				File out = AppContext.getInstance().getDir("plugin_dex", Context.MODE_PRIVATE);
				loader = new DexClassLoader(jar.getAbsolutePath(), out.getAbsolutePath(), null, parent);
			} else {
				loader = parent;
			}
			loaders.put(jarName, loader);
		}
		return loader;
	}

	/** A new instance of the class of the plugin. */
	public Object loadInstance(String jarName, String className) throws Exception {
		return loaderOf(jarName).loadClass(className).newInstance();
	}
}
