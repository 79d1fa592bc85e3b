package com.teltano.loochadroid.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFile;

import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Opens the system's pickers of pictures, media and files; the picked items come back to the
 * activity's onActivityResult with the request code.
 */
public class ImagePicker {

	private static void start(Activity activity, String mimeType, int maxCount, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(mimeType);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		if (maxCount > 1) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
	}

	/** Pictures and videos. */
	public static void pick(Activity activity, int requestCode) {
		start(activity, "image/*,video/*", 1, requestCode);
	}

	/**
	 * Up to maxCount pictures; the type and the extra of the screens that ask (null when none)
	 * are not the picker's concern.
	 */
	public static void pickImage(Activity activity, int type, int maxCount, Integer extra, int requestCode) {
		start(activity, "image/*", maxCount, requestCode);
	}

	public static void pickImage(Activity activity, int requestCode) {
		start(activity, "image/*", 1, requestCode);
	}

	public static void pickImages(Activity activity, int maxCount, int requestCode) {
		start(activity, "image/*", maxCount, requestCode);
	}

	public static void pickVideo(Activity activity, int requestCode) {
		start(activity, "video/*", 1, requestCode);
	}

	public static void pickMusic(Activity activity, int requestCode) {
		start(activity, "audio/*", 1, requestCode);
	}

	public static void pickFile(Activity activity, int requestCode) {
		start(activity, "*/*", 1, requestCode);
	}

	/** The file of a picked item, when the system tells it; null else. */
	public static String getPath(Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = AppContext.getInstance().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			LogUtil2.warn("ImagePicker", "no path of ", uri);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The picked items of an answer: the file list the app's own pickers put, else the item the
	 * system's picker answers with (a picture 3, a video 5); null when none.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<CacheFile> getPicked(Intent data) {
		if (data == null) {
			return null;
		}
		ArrayList<CacheFile> files = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
		String path = files == null ? getPath(data.getData()) : null;
		if (path != null) {
			String type = AppContext.getInstance().getContentResolver().getType(data.getData());
			type = type != null ? type : URLConnection.guessContentTypeFromName(path);
			files = new ArrayList<CacheFile>();
			files.add(CacheFile.createLocalCacheFile(path, String.valueOf(type).startsWith("video") ? 5 : 3, null));
		}
		return files;
	}
}
