package com.teltano.loochadroid.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.cachebean.CacheFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Opens the system's pickers of pictures, media and files through PickActivity; the picked items
 * come back to the activity's onActivityResult with the request code, as the file list
 * ("_result_file_list") that the app's screens read.
 */
public class ImagePicker {

	private static void start(Activity activity, String mimeType, int maxCount, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(mimeType.contains(",") ? "*/*" : mimeType);
		if (mimeType.contains(",")) {
			intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeType.split(","));
		}
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		if (maxCount > 1) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		activity.startActivityForResult(new Intent(activity, PickActivity.class).putExtra(Intent.EXTRA_INTENT, intent), requestCode);
	}

	/** Opens the system's picker and answers its caller with the picked items as the file list. */
	public static class PickActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (savedInstanceState == null) {
				startActivityForResult(Intent.createChooser((Intent) getIntent().getParcelableExtra(Intent.EXTRA_INTENT), null), 1);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			ArrayList<CacheFile> files = resultCode == RESULT_OK ? getPicked(data) : null;
			if (files != null) {
				setResult(RESULT_OK, new Intent().putExtra("_result_file_list", files));
			}
			finish();
		}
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
	 * The picked items of an answer: the file list the app's own pickers put, else the items the
	 * system's picker answers with (a picture 3, a video 5, music 4, another file 2), each by its
	 * file, or a copy in the app's cache when the system tells none; null when none.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<CacheFile> getPicked(Intent data) {
		if (data == null) {
			return null;
		}
		if (data.hasExtra("_result_file_list")) {
			return (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (int i = 0; data.getClipData() != null && i < data.getClipData().getItemCount(); i++) {
			uris.add(data.getClipData().getItemAt(i).getUri());
		}
		if (uris.isEmpty() && data.getData() != null) {
			uris.add(data.getData());
		}
		ArrayList<CacheFile> files = new ArrayList<CacheFile>();
		for (Uri uri : uris) {
			String path = getPath(uri);
			path = path != null ? path : copy(uri);
			if (path != null) {
				String type = AppContext.getInstance().getContentResolver().getType(uri);
				type = String.valueOf(type != null ? type : URLConnection.guessContentTypeFromName(path));
				files.add(CacheFile.createLocalCacheFile(path, type.startsWith("image") ? 3 : type.startsWith("video") ? 5 : type.startsWith("audio") ? 4 : 2, null));
			}
		}
		return files.isEmpty() ? null : files;
	}

	/** A copy of the item in the app's cache; null when it can't be read. */
	public static String copy(Uri uri) {
		File file = new File(AppContext.getInstance().getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
		try {
			InputStream in = AppContext.getInstance().getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file.getPath();
		} catch (Exception e) {
			LogUtil2.warn("ImagePicker", "cannot read ", uri);
			return null;
		}
	}
}
