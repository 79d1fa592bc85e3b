/*
 * Keeps a list of media files in a grid whose adapter always adds one extra cell, the add button,
 * after the files. Tapping that cell starts a system content pick and sets picking.
 * PickPresenter's onActivityResult clears the flag, resolves the returned URI to a file path and
 * appends a local CacheFile. setFiles can also replace or extend the list from outside, and
 * getFiles returns the live list the grid draws from.
 */
package com.teltano.loochadroid.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.mvp.presenter.photo.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of picked photos (or videos) with an "add" cell at the end. Tapping "add" opens the
 * system picker; the picked file comes back through the grid's presenter, which the screen
 * registers as a sub-presenter so that it gets the activity result. While a pick runs, picking
 * is true. The grid sits inside a frame, so that the screen may listen for clicks on the view itself.
 */
public class GalleryPickerGridView extends FrameLayout implements AdapterView.OnItemClickListener {

	/**
	 * The request code that onItemClick sends and PickPresenter matches.
	 */
	static final int REQUEST_PICK = 0x5a1;

	/** Set while this grid's pick is running. */
	public boolean picking;

	/**
	 * The list itself is shared with callers of getFiles; changes they make show after the next
	 * adapter refresh.
	 */
	private final List<CacheFile> files = new ArrayList<CacheFile>();
	private final FilesAdapter adapter = new FilesAdapter();
	private final PickPresenter presenter = new PickPresenter();
	private boolean videoEnabled = true;
	private final GridView grid;

	public GalleryPickerGridView(Context context) {
		this(context, null);
	}

	public GalleryPickerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		grid = new GridView(context);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		presenter.setContext(context);
		presenter.setView(this);
	}

	public BasePresenter<Context, GalleryPickerGridView> getPresenter() {
		return presenter;
	}

	public List<CacheFile> getFiles() {
		return files;
	}

	/** Shows files; with append they are added to those shown. */
	public void setFiles(List<CacheFile> newFiles, boolean append) {
		// Without append the old files are dropped; with append the new ones go after them, ahead
		// of the add cell.
		if (!append) {
			files.clear();
		}
		files.addAll(newFiles);
		adapter.notifyDataSetChanged();
	}

	public void setVideoEnabled(boolean enabled) {
		this.videoEnabled = enabled;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The add cell sits at index files.size(): with two files it is position 2. The pick needs
		// an Activity context, so elsewhere the tap does nothing.
		if (position == files.size() && getContext() instanceof Activity) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			// With video on, the type stays open and EXTRA_MIME_TYPES narrows the choice to images
			// and videos; with video off only images are offered.
			intent.setType(videoEnabled ? "*/*" : "image/*");
			if (videoEnabled) {
				intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/*", "video/*" });
			}
			// The flag is set before launching so that the result handler accepts this grid's
			// reply.
			picking = true;
			((Activity) getContext()).startActivityForResult(intent, REQUEST_PICK);
		}
	}

	class PickPresenter extends BasePresenter<Context, GalleryPickerGridView> {
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Results with another request code, or arriving when this grid started no pick, are
			// ignored. This keeps a second grid on the same screen from taking the file.
			if (requestCode != REQUEST_PICK || !picking) {
				return;
			}
			picking = false;
			// A cancelled pick, or one with no URI, only clears the flag.
			if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				String path = pathOf(data.getData());
				if (path != null) {
					// String.valueOf turns a null MIME type into "null", so an unknown type counts
					// as a photo instead of failing.
					boolean video = String.valueOf(getContext().getContentResolver().getType(data.getData())).startsWith("video");
					// Videos are stored with type 5 and everything else with type 3.
					files.add(CacheFile.createLocalCacheFile(path, video ? 5 : 3, null));
					adapter.notifyDataSetChanged();
				}
			}
		}

		private String pathOf(Uri uri) {
			// File URIs already hold the path; content URIs are looked up in the media store's
			// DATA column.
			if ("file".equals(uri.getScheme())) {
				return uri.getPath();
			}
			Cursor cursor = getContext().getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			// A null cursor, or one with no rows, yields null, and the caller then adds nothing.
			if (cursor == null) {
				return null;
			}
			try {
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				// The cursor is closed in finally so it is released even when reading fails.
				cursor.close();
			}
		}
	}

	class FilesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One more than the files, for the trailing add cell.
			return files.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position < files.size() ? files.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
			// Cells are square at the grid's column width; before layout that width is 0, so the
			// cell falls back to wrap-content.
			int size = grid.getColumnWidth() > 0 ? grid.getColumnWidth() : LayoutParams.WRAP_CONTENT;
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// File cells load their image from localPath; the last cell shows the add button.
			if (position < files.size()) {
				image.setImageURI(Uri.fromFile(new File(files.get(position).localPath)));
			} else {
				image.setImageResource(R.drawable.ic_comment_view_photo_add_button);
			}
			return image;
		}
	}
}
