/*
 * A File whose createNewFile, on any exception, prints it, runs CacheCleaner.clearCache and
 * retries once; a second failure reaches the caller.
 */
package com.teltano.loochadroid.utils;

import com.teltano.loochadroid.receiver.CacheCleaner;

import java.io.File;
import java.io.IOException;

public class SafeFile extends File {

	public SafeFile(String path) {
		super(path);
	}

	@Override
	public boolean createNewFile() throws IOException {
		try {
			return super.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
			CacheCleaner.clearCache();
			return super.createNewFile();
		}
	}
}
