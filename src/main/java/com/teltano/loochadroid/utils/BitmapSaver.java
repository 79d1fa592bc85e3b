package com.teltano.loochadroid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bitmaps to files and back. A bitmap saved by name goes to the app's cache folder when it is
 * temporary (made to be shared or sent, removed by clear()), else to the photo folder; a name
 * without an extension is saved as PNG. Also: the gift pictures of the live room kept in memory,
 * the room avatars made of the members' avatars, and a few bitmap helpers.
 */
public class BitmapSaver {

	private static final String TAG = "BitmapSaver";

	/**
	 * Guarded by its own lock and keyed by the name the caller gave.
	 */
	private static final Map<String, Bitmap> memory = new HashMap<String, Bitmap>();
	/**
	 * Guarded by its own lock. Holds only files saved as temporary, which clear() deletes.
	 */
	private static final List<File> temporaryFiles = new ArrayList<File>();

	private BitmapSaver() {
	}

	// ---- saving

	private static File fileFor(String name, boolean temporary) {
		// An absolute path is used as it is, whatever temporary says.
		if (name.startsWith("/")) {
			return new File(name);
		}
		File dir = new File(temporary ? LoochaCookie.cacheDir : LoochaCookie.photoDir);
		return new File(dir, name);
	}

	private static Bitmap.CompressFormat formatOf(String name) {
		// Lower-cased so ".JPG" matches too. Any other extension, or none, gives PNG.
		String n = name.toLowerCase();
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return Bitmap.CompressFormat.JPEG;
		}
		return n.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG;
	}

	/**
	 * Writes the bitmap to the file; the path, or null when it could not be written. A temporary
	 * file is removed by clear().
	 */
	public static String saveBitmap(File file, Bitmap bitmap, int quality, Bitmap.CompressFormat format, boolean temporary) {
		// A recycled bitmap cannot be compressed, so it is refused.
		if (file == null || bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		File parent = file.getParentFile();
		// Missing folders are made first. When that fails the result is null and nothing is
		// written.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			LogUtil2.warn(TAG, "cannot make ", parent);
			return null;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(format, quality, out)) {
				return null;
			}
			out.flush();
		} catch (IOException e) {
			LogUtil2.warn(TAG, "cannot save ", file, ": ", e);
			// A write error removes the partly written file.
			file.delete();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		// Only a file written in full is recorded as temporary.
		if (temporary) {
			synchronized (temporaryFiles) {
				temporaryFiles.add(file);
			}
		}
		return file.getAbsolutePath();
	}

	/** Saves under this name (or absolute path); the path, or null. */
	public static String saveBitmap(String name, Bitmap bitmap, boolean temporary) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		// Saved at quality 100, in the format of the name's extension.
		return saveBitmap(fileFor(name, temporary), bitmap, 100, formatOf(name), temporary);
	}

	// ---- the bitmaps kept in memory (the gifts of the live room)

	public static void saveBitmaps(Map<String, Bitmap> bitmaps) {
		if (bitmaps == null) {
			return;
		}
		synchronized (memory) {
			// A key that is already there gets the new bitmap.
			memory.putAll(bitmaps);
		}
	}

	public static Bitmap getCachedBitmap(String key) {
		synchronized (memory) {
			Bitmap b = key == null ? null : memory.get(key);
			// A recycled bitmap counts as absent.
			return b == null || b.isRecycled() ? null : b;
		}
	}

	/** Forgets the bitmaps kept in memory and removes the temporary files. */
	public static void clear() {
		// The bitmaps are only forgotten, not recycled. The two locks are taken one after the
		// other, never together.
		synchronized (memory) {
			memory.clear();
		}
		synchronized (temporaryFiles) {
			for (File f : temporaryFiles) {
				f.delete();
			}
			temporaryFiles.clear();
		}
	}

	// ---- helpers

	/** Decodes the picture at most w x h (a power of two smaller), keeping its proportions. */
	public static Bitmap decodeScaled(byte[] data, int width, int height) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass only reads the size.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		int sample = 1;
		// The sample doubles while halving again still leaves either side at or above the size
		// asked for. Example: 4000x3000 asked at 1000x1000 gives 4, so 1000x750. A zero or
		// negative size decodes at full size.
		while (width > 0 && height > 0 && (o.outWidth / (sample * 2) >= width || o.outHeight / (sample * 2) >= height)) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, o);
	}

	/** The drawable drawn on a bitmap of its size (its own bitmap for a BitmapDrawable). */
	public static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// Its own bitmap, not a copy: recycling the result recycles the drawable's bitmap.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Without an intrinsic size the bounds are used, and at least 1 pixel, because
		// createBitmap refuses 0.
		int w = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : drawable.getBounds().width());
		int h = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : drawable.getBounds().height());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The bounds are put back afterwards so the drawable still draws where it did.
		Rect old = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(old);
		return bitmap;
	}

	/** A copy of the bitmap with rounded corners of this radius (pixels). */
	public static Bitmap getRoundedBitmap(Bitmap bitmap, float cornerRadius) {
		if (bitmap == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP with a rectangle the size of the bitmap maps the bitmap one to one onto the
		// rounded shape.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), cornerRadius, cornerRadius, paint);
		return out;
	}

	/** The view's rectangle in its parent's coordinates, written to rect (and returned). */
	public static Rect getViewRect(Rect rect, View view) {
		if (view == null) {
			rect.setEmpty();
		} else {
			// getHitRect gives the parent's coordinates, not the screen's.
			view.getHitRect(rect);
		}
		return rect;
	}

	// ---- the avatar of a group, made of its members' avatars

	/** A member of the group: the address of the avatar and the user id. */
	public static class AvatarItem {
		public String avatar;
		public String userId;

		public AvatarItem() {
		}
	}

	/**
	 * Draws up to nine member avatars in a grid (two by two up to four members, three by three
	 * beyond), on a light grey square, and saves it as the group's avatar file. build() loads the
	 * avatars on the calling thread (not the main one) and answers the file's path.
	 */
	public static class AvatarBuilder {
		static final int SIZE = 180;
		static final int GAP = 4;

		private final String owner;
		private final List<AvatarItem> items;

		public AvatarBuilder(String owner, List<AvatarItem> items) {
			this.owner = owner;
			// Copied so that later changes to the caller's list do not change the drawing.
			this.items = items == null ? new ArrayList<AvatarItem>() : new ArrayList<AvatarItem>(items);
		}


		/** The cells of n avatars: their count per row. */
		public static int columnsFor(int n) {
			// 0 or 1 gives 1, 2 to 4 give 2, and 5 or more give 3.
			return n <= 1 ? 1 : n <= 4 ? 2 : 3;
		}

		public String build() {
			// Only the first nine members are drawn. With none, the result is the bare grey
			// square.
			int n = Math.min(9, items.size());
			Bitmap out = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			canvas.drawColor(Color.rgb(0xDD, 0xDE, 0xE0));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			int cols = columnsFor(n);
			int rows = n == 0 ? 1 : (n + cols - 1) / cols;
			// Example: 3 columns give (180 - 4*4)/3 = 54 pixels a cell; 2 columns give (180 -
			// 4*3)/2 = 84.
			int cell = (SIZE - GAP * (cols + 1)) / cols;
			// Centres the rows vertically. Example: 5 members give 3 columns and 2 rows, so top =
			// (180 - 108 - 4)/2 = 34.
			int top = (SIZE - rows * cell - (rows - 1) * GAP) / 2;
			// Example: 5 members in 3 columns put 2 in the first row and 3 in the second; 9
			// members put 3 in each row.
			int firstCount = n - (rows - 1) * cols;
			for (int i = 0; i < n; i++) {
				// the first row holds what is left over, centred; the others are full
				int row, indexInRow, inRow;
				if (i < firstCount) {
					row = 0;
					indexInRow = i;
					inRow = firstCount;
				} else {
					row = 1 + (i - firstCount) / cols;
					indexInRow = (i - firstCount) % cols;
					inRow = cols;
				}
				// Each row is centred on its own, so a short first row sits in the middle.
				int left = (SIZE - inRow * cell - (inRow - 1) * GAP) / 2 + indexInRow * (cell + GAP);
				int y = top + row * (cell + GAP);
				Bitmap avatar = load(items.get(i).avatar);
				Rect dst = new Rect(left, y, left + cell, y + cell);
				if (avatar != null) {
					canvas.drawBitmap(avatar, null, dst, paint);
				} else {
					// A missing avatar leaves a darker grey cell.
					paint.setColor(Color.rgb(0xB0, 0xB0, 0xB0));
					canvas.drawRect(dst, paint);
				}
			}
			String name = "room_avatar_" + owner + ".png";
			// Saved in the cache folder but not as temporary, so clear() keeps it. The name
			// depends only on the owner, so each build overwrites the last file.
			String path = saveBitmap(new File(LoochaCookie.cacheDir, name), out, 100, Bitmap.CompressFormat.PNG, false);
			// Recycled once saved. The path, or null, is the only result.
			out.recycle();
			return path;
		}

		private static Bitmap load(String avatar) {
			if (TextUtils.isEmpty(avatar)) {
				return null;
			}
			try {
				// An absolute path is read from disk. Any other address is loaded through Picasso
				// on this thread.
				if (avatar.startsWith("/")) {
					return BitmapFactory.decodeFile(avatar);
				}
				Pair<Bitmap, Picasso.LoadedFrom> r = Picasso.getInstance().load(avatar).get();
				return r == null ? null : r.first;
			} catch (Exception e) {
				LogUtil2.warn(TAG, "avatar not loaded: ", avatar, ": ", e);
				return null;
			}
		}
	}
}
