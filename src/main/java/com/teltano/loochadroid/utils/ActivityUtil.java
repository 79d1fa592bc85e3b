package com.teltano.loochadroid.utils;

import android.content.Intent;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The files of the upload that goes on, and its progress: the screens that show uploading
 * files are told by ACTION_UPLOAD_PROGRESS (extras "progress", "total", "index").
 */
public class ActivityUtil {
	private static final ActivityUtil instance = new ActivityUtil();
	/**
	 * Guarded by the instance's lock; updateProgress never touches it.
	 */
	private final List<Object> files = new ArrayList<Object>();

	public static ActivityUtil getInstance() {
		return instance;
	}

	/** The files of the next upload, in place of the last ones. */
	public synchronized void prepareUpload(Collection<?> paths) {
		// The last files are replaced, not kept. A null collection throws.
		files.clear();
		files.addAll(paths);
	}

	public synchronized void addUploadFiles(Collection<?> more) {
		files.addAll(more);
	}

	public synchronized void addLocalFiles(Collection<?> paths) {
		files.addAll(paths);
	}

	/** The upload of the index-th file reached progress of total. */
	public void updateProgress(int progress, int total, int index) {
		// Sent to every receiver of the action in the app; the three numbers go as int extras.
		Intent intent = new Intent(BroadcastActions.ACTION_UPLOAD_PROGRESS);
		intent.putExtra("progress", progress);
		intent.putExtra("total", total);
		intent.putExtra("index", index);
		AppContext.getInstance().sendBroadcast(intent);
	}
}
