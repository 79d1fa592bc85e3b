package com.teltano.loochadroid.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.cachebean.MContents;
import com.teltano.loochadroid.media.ActVideoPlayer;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.service.MusicService;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.util.CampusActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the files of a message: photos in the gallery (growing from the tapped view), music and
 * voices in the music player, videos in the video player, other files in the app the system
 * chooses. The menu of a message's files lists them by name; a choice opens it.
 */
public class ContentPopupHelper {

	private ContentPopupHelper() {
	}

	public static void showPopup(Context context, MContents contents, int index, View anchor) {
		if (contents == null) {
			return;
		}
		// Only files of these five kinds are listed.
		showPopup(contents.getSyncFilesByType(SyncFile.TYPE_FILE, SyncFile.TYPE_FILE_PHOTO, SyncFile.TYPE_FILE_AUDIO,
				SyncFile.TYPE_FILE_VIDEO, SyncFile.TYPE_FILE_VOICE), context, index, anchor);
	}

	/** A menu of these files at the anchor; one file only is opened at once. */
	public static void showPopup(final List<SyncFile> files, final Context context, int index, final View anchor) {
		if (files == null || files.isEmpty() || context == null) {
			return;
		}
		// With one file, or no anchor to place a menu at, the file opens at once. The index is
		// clamped: 5 with three files opens the last, -1 opens the first.
		if (files.size() == 1 || anchor == null) {
			openFile(context, files.get(Math.max(0, Math.min(index, files.size() - 1))), false, anchor);
			return;
		}
		PopupMenu menu = new PopupMenu(context, anchor);
		for (int i = 0; i < files.size(); i++) {
			SyncFile f = files.get(i);
			// The item id is the position in files, read back on the click. A file without a name
			// shows its uri, or "null" when that is null too.
			menu.getMenu().add(Menu.NONE, i, i, TextUtils.isEmpty(f.name) ? String.valueOf(f.uri) : f.name);
		}
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				openFile(context, files.get(item.getItemId()), false, anchor);
				return true;
			}
		});
		menu.show();
	}

	// ---- opening

	/** Opens the file by its kind; external sends any kind to the system's choice of app. */
	public static void openFile(Context context, SyncFile file, boolean external, View from) {
		if (file == null || context == null) {
			return;
		}
		// A type that does not parse gives 0.
		int type = ConvertUtil.stringToInt(file.type);
		if (!external) {
			switch (type) {
				case SyncFile.TYPE_FILE_PHOTO: {
					// The photo opens alone in the gallery, at index 0.
					List<SyncFile> one = new ArrayList<SyncFile>();
					one.add(file);
					showImages(one, context, 0, from);
					return;
				}
				case SyncFile.TYPE_FILE_AUDIO:
				case SyncFile.TYPE_FILE_VOICE:
					MusicService.getInstance().playFile(file, false);
					return;
				case SyncFile.TYPE_FILE_VIDEO: {
					Intent intent = new Intent(context, ActVideoPlayer.class);
					intent.setDataAndType(Uri.parse(uriOf(file)), "video/*");
					CampusActivityManager.startActivityWithCheck(context, intent);
					return;
				}
				default:
					break;
			}
		}
		// Reached by external opens and by kinds without a player of their own. NEW_TASK is set on
		// both intents because the chooser is started from a context that may not be an Activity.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uriOf(file)));
		view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(Intent.createChooser(view, file.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			// When no app opens the file, this is only logged; the user is not told.
			LogUtil2.warn("ContentPopupHelper", "no app opens ", file.uri);
		}
	}

	private static String uriOf(SyncFile file) {
		if (!TextUtils.isEmpty(file.local_uri) && new java.io.File(file.local_uri).exists()) {
			return Uri.fromFile(new java.io.File(file.local_uri)).toString();
		}
		return file.uri == null ? "" : file.uri;
	}

	/** The photos in the gallery, from the one at index, growing from the view tapped. */
	public static void showImages(List<SyncFile> files, Context context, int index, View from) {
		if (files == null || files.isEmpty() || context == null) {
			return;
		}
		ArrayList<CacheFile> list = new ArrayList<CacheFile>();
		for (SyncFile f : files) {
			CacheFile file = new CacheFile(f.local_uri, f);
			// built in memory, never stored: the hash stands for the database id
			file.databaseId = file.hashCode();
			list.add(file);
		}
		Intent intent = new Intent(context, ActPhotoGallery.class);
		intent.putExtra("cacheFileList", list);
		intent.putExtra("mediaSetId", 1L);
		// The same clamp as in showPopup, so the gallery never starts outside the list.
		intent.putExtra("pic_index", Math.max(0, Math.min(index, list.size() - 1)));
		if (from != null) {
			int[] loc = new int[2];
			from.getLocationOnScreen(loc);
			// The gallery grows from this rectangle; without a view, no start is given.
			intent.putExtra("scaleStartX", loc[0]);
			intent.putExtra("scaleStartY", loc[1] + LoochaCookie.getUnreadOffset());
			intent.putExtra("scaleStartViewWidth", from.getMeasuredWidth());
			intent.putExtra("scaleStartViewHeight", from.getMeasuredHeight());
		}
		CampusActivityManager.startActivityWithCheck(context, intent);
	}
}
