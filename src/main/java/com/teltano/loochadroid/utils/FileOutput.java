package com.teltano.loochadroid.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The stream that writes a file of the app, its folder made first.
 */
public class FileOutput extends FileOutputStream {

	public FileOutput(File file) throws FileNotFoundException {
		// prepare is static because it has to run before the super constructor opens the file.
		super(prepare(file));
	}

	private static File prepare(File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// The result of mkdirs is not checked; if the folder is still missing, the super
			// constructor throws FileNotFoundException.
			dir.mkdirs();
		}
		return file;
	}
}
