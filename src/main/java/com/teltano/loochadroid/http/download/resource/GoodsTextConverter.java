package com.teltano.loochadroid.http.download.resource;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.download.DownloadCallback;
import com.teltano.loochadroid.http.download.DownloadManager;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.File;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoticon props in a text: a prop stands in the text as "[id]" and is shown as "[name]";
 * and the pictures of props, from their file or downloaded.
 */
public class GoodsTextConverter {
	/**
	 * Only digits between brackets, so "[abc]" stays as typed.
	 */
	private static final Pattern PROP = Pattern.compile("\\[(\\d+)\\]");
	/** The label of a prop whose name is not known. */
	private static final String UNKNOWN_PROP = "[表情]";

	public static String convert(String text, Set<GoodsItem> goods) {
		if (text == null) {
			return null;
		}
		if (goods != null) {
			for (GoodsItem item : goods) {
				if (item != null && item.id != null && item.name != null) {
					// Every occurrence of each known id is replaced; ids not in the set stay as
					// "[id]".
					text = text.replace("[" + item.id + "]", "[" + item.name + "]");
				}
			}
		}
		return text;
	}

	/** A text with its props not known by name, as a notification shows it. */
	public static String convert(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = PROP.matcher(text);
		// quoteReplacement keeps the label literal, so it is never read as a group reference.
		return m.replaceAll(Matcher.quoteReplacement(UNKNOWN_PROP));
	}

	/**
	 * The picture of the file at path (or of the address key, once downloaded); null while it is
	 * downloaded, and the callback is told when it is there.
	 */
	public static Drawable loadDrawable(final String key, String path, final DownloadCallback callback) {
		// A path starting with "/" is a local file; otherwise the key is looked up in the cache.
		File file = path != null && path.startsWith("/") ? new File(path) : DownloadManager.getInstance().getCachedFile(key);
		if (file != null && file.exists()) {
			return new BitmapDrawable(AppContext.getInstance().getResources(), file.getPath());
		}
		// Nothing to download: a key that is a local path, or none, gives null and the callback is
		// not told.
		if (key == null || key.startsWith("/")) {
			return null;
		}
		LoochaExecutor.getNormal().execute(new Runnable() {
			@Override
			public void run() {
				File target = DownloadManager.getInstance().getCacheFile(key);
				try {
					// Writes straight into the cache file; the callback hears progress and the end
					// from the download.
					HttpRequests.downloadWithCallback(key, target.getPath(), callback);
				} catch (Exception e) {
					// The partial file is removed, as getCachedFile would take any non-empty file
					// as done.
					target.delete();
					if (callback != null) {
						callback.onError(key, e);
					}
				}
			}
		});
		return null;
	}
}
