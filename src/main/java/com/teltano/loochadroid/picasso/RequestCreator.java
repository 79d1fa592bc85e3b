/*
 * Holds the options of one image request, set by chained calls, and runs the request through
 * into() or get(). The key built from the source, size, crop mode, rotation and transformation
 * keys lets into() serve a memory-cache hit at once. Otherwise start() submits a job to Picasso
 * under the view or target; the job waits while the tag is paused, runs load() and posts the
 * outcome to the main thread, where finish() drops it unless the job is still that target's
 * request. load() decodes the source, shape() and the transformations change it, and the result is
 * cached under the key.
 */
package com.teltano.loochadroid.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * One image request: what to load, how to size and change it, what to show before it is there
 * and when it fails, and where it goes.
 */
public class RequestCreator {
	private final Picasso picasso;
	private final Uri uri;
	private final int resourceId;
	private int placeholderResId;
	private Drawable placeholderDrawable;
	private boolean noPlaceholder;
	private int errorResId;
	private Drawable errorDrawable;
	private int targetWidth;
	private int targetHeight;
	private boolean fit;
	private boolean centerCrop;
	private boolean centerInside;
	private boolean topLeftCrop;
	private float rotation;
	private boolean noFade;
	private Object tag;
	/**
	 * Applied in the order added, after shape(); each one's key is appended to the cache key, so
	 * different chains are cached apart.
	 */
	private final List<Transformation> transformations = new ArrayList<Transformation>();

	/**
	 * A null uri with resourceId 0 means nothing to load; into() then only shows the placeholder
	 * and cancels the earlier request.
	 */
	RequestCreator(Picasso picasso, Uri uri, int resourceId) {
		this.picasso = picasso;
		this.uri = uri;
		this.resourceId = resourceId;
	}

	public RequestCreator placeholder(int resId) {
		placeholderResId = resId;
		return this;
	}

	public RequestCreator placeholder(Drawable drawable) {
		placeholderDrawable = drawable;
		return this;
	}

	public RequestCreator noPlaceholder() {
		noPlaceholder = true;
		return this;
	}

	public RequestCreator error(int resId) {
		errorResId = resId;
		return this;
	}

	public RequestCreator error(Drawable drawable) {
		errorDrawable = drawable;
		return this;
	}

	/**
	 * shape() scales only when both are above zero, but the key records them either way.
	 */
	public RequestCreator resize(int width, int height) {
		targetWidth = width;
		targetHeight = height;
		return this;
	}

	/** To the size of the view it goes into. */
	public RequestCreator fit() {
		fit = true;
		return this;
	}

	public RequestCreator centerCrop() {
		centerCrop = true;
		return this;
	}

	public RequestCreator centerInside() {
		centerInside = true;
		return this;
	}

	public RequestCreator topLeftCrop() {
		topLeftCrop = true;
		return this;
	}

	public RequestCreator rotate(float degrees) {
		rotation = degrees;
		return this;
	}

	public RequestCreator noFade() {
		noFade = true;
		return this;
	}

	public RequestCreator tag(Object tag) {
		this.tag = tag;
		return this;
	}

	public RequestCreator transform(Transformation transformation) {
		transformations.add(transformation);
		return this;
	}

	private String key() {
		// Example: resource 12, resize(100, 50), centerCrop() and rotate(90) give
		// "res:12|100x50|crop|r90.0".
		StringBuilder sb = new StringBuilder(uri != null ? uri.toString() : "res:" + resourceId);
		sb.append('|').append(targetWidth).append('x').append(targetHeight);
		// The key records one mode, the first set of crop, inside and topleft.
		if (centerCrop) {
			sb.append("|crop");
		} else if (centerInside) {
			sb.append("|inside");
		} else if (topLeftCrop) {
			sb.append("|topleft");
		}
		if (rotation != 0) {
			sb.append("|r").append(rotation);
		}
		for (Transformation t : transformations) {
			sb.append('|').append(t.key());
		}
		return sb.toString();
	}

	/**
	 * An explicit drawable wins over the resource id, and id 0 gives null: a null placeholder
	 * clears the view, and a null error leaves it as it is.
	 */
	private Drawable drawable(Drawable drawable, int resId) {
		if (drawable != null) {
			return drawable;
		}
		return resId != 0 ? picasso.context.getResources().getDrawable(resId) : null;
	}

	/** Loads at once, on the calling thread: the bitmap (null when it fails) and whence. */
	public Pair<Bitmap, Picasso.LoadedFrom> get() {
		// Runs on the caller's thread, without waiting for a paused tag; only IOException becomes
		// the pair of nulls, and other exceptions propagate.
		try {
			return load();
		} catch (IOException e) {
			return new Pair<Bitmap, Picasso.LoadedFrom>(null, null);
		}
	}

	private Pair<Bitmap, Picasso.LoadedFrom> load() throws IOException {
		String key = key();
		// A hit returns the bitmap shared with every request of the same key, with no decoding.
		Bitmap cached = picasso.cache.get(key);
		if (cached != null) {
			return new Pair<Bitmap, Picasso.LoadedFrom>(cached, Picasso.LoadedFrom.MEMORY);
		}
		Bitmap bitmap;
		// Resource, file and content sources count as DISK; only the downloader path can report
		// NETWORK.
		Picasso.LoadedFrom from = Picasso.LoadedFrom.DISK;
		if (uri == null) {
			Resources res = picasso.context.getResources();
			bitmap = BitmapFactory.decodeResource(res, resourceId);
		} else if ("file".equals(uri.getScheme())) {
			bitmap = BitmapFactory.decodeFile(uri.getPath());
		} else if ("content".equals(uri.getScheme()) || "android.resource".equals(uri.getScheme())) {
			InputStream in = picasso.context.getContentResolver().openInputStream(uri);
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} else {
			// response.cached decides between DISK and NETWORK; the stream is closed even when
			// decoding throws.
			DownloadResponse response = picasso.downloader.load(uri, 0);
			from = response.cached ? Picasso.LoadedFrom.DISK : Picasso.LoadedFrom.NETWORK;
			try {
				bitmap = BitmapFactory.decodeStream(response.stream);
			} finally {
				response.stream.close();
			}
		}
		// The decoders give null for data they cannot read; the IOException makes get() and
		// start() treat this as a failure.
		if (bitmap == null) {
			throw new IOException("cannot decode " + (uri != null ? uri : "resource " + resourceId));
		}
		bitmap = shape(bitmap);
		for (Transformation t : transformations) {
			Bitmap out = t.transform(bitmap);
			// When a transformation returns a new bitmap and has not recycled its input, the input
			// is recycled here; a transformation that returns its input leaves it alone.
			if (out != bitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = out;
		}
		// The final bitmap is cached, so the key has to name every step that produced it.
		picasso.cache.put(key, bitmap);
		return new Pair<Bitmap, Picasso.LoadedFrom>(bitmap, from);
	}

	/** Resizes, crops and rotates as asked. */
	private Bitmap shape(Bitmap source) {
		int w = source.getWidth();
		int h = source.getHeight();
		Matrix matrix = new Matrix();
		int x = 0, y = 0, cw = w, ch = h;
		// Crop example: source 400x200 and target 100x100 give sx 0.25, sy 0.5, scale 0.5, cw =
		// min(400, 200) = 200, ch = 200, and with centerCrop x = 100, y = 0; the 200x200 part
		// scaled by 0.5 is 100x100.
		if (targetWidth > 0 && targetHeight > 0) {
			float sx = targetWidth / (float) w;
			float sy = targetHeight / (float) h;
			if (centerCrop || topLeftCrop) {
				float scale = Math.max(sx, sy);
				cw = Math.min(w, Math.round(targetWidth / scale));
				ch = Math.min(h, Math.round(targetHeight / scale));
				if (centerCrop) {
					x = (w - cw) / 2;
					y = (h - ch) / 2;
				}
				matrix.preScale(scale, scale);
			} else if (centerInside) {
				// The same source with centerInside scales by 0.25 to 100x50, with no crop.
				float scale = Math.min(sx, sy);
				matrix.preScale(scale, scale);
			} else {
				// With no mode set, each axis is stretched on its own, so the aspect ratio can
				// change.
				matrix.preScale(sx, sy);
			}
		}
		if (rotation != 0) {
			matrix.preRotate(rotation);
		}
		// With nothing to change, the source is returned as it is: no copy and no recycle.
		if (matrix.isIdentity() && cw == w && ch == h) {
			return source;
		}
		Bitmap out = Bitmap.createBitmap(source, x, y, cw, ch, matrix, true);
		// createBitmap can return the source itself, which must then not be recycled.
		if (out != source) {
			source.recycle();
		}
		return out;
	}

	public void into(ImageView view) {
		into(view, null);
	}

	/** Into the view; the callback is told the outcome. */
	public void into(final ImageView view, final PicassoCallback callback) {
		// fit only applies when no resize was given and the view is already laid out; before
		// layout its size is 0 and the image loads at full size. resize() changes this creator, so
		// the key includes the view's size.
		if (fit && targetWidth == 0 && view.getWidth() > 0 && view.getHeight() > 0) {
			resize(view.getWidth(), view.getHeight());
		}
		// Cancelling first keeps an earlier request's late result from replacing the placeholder.
		if (uri == null && resourceId == 0) {
			picasso.cancelRequest(view);
			if (!noPlaceholder) {
				view.setImageDrawable(drawable(placeholderDrawable, placeholderResId));
			}
			return;
		}
		// On a hit the pending request is cancelled so it cannot overwrite the image, and the
		// callback runs at once on the caller's thread.
		Bitmap cached = picasso.cache.get(key());
		if (cached != null) {
			picasso.cancelRequest(view);
			view.setImageBitmap(cached);
			if (callback != null) {
				callback.onSuccess(url(), cached);
			}
			return;
		}
		// With noPlaceholder the view keeps its current image while the load runs.
		if (!noPlaceholder) {
			view.setImageDrawable(drawable(placeholderDrawable, placeholderResId));
		}
		start(view, new Delivery() {
			@Override
			public void loaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				view.setImageBitmap(bitmap);
				if (callback != null) {
					callback.onSuccess(url(), bitmap);
				}
			}

			@Override
			public void failed() {
				// Without an error drawable the view keeps the placeholder.
				Drawable error = drawable(errorDrawable, errorResId);
				if (error != null) {
					view.setImageDrawable(error);
				}
				if (callback != null) {
					callback.onError();
				}
			}
		});
	}

	public void into(final Target target) {
		// Resolved once, and the same drawable goes to onPrepareLoad and onBitmapLoaded.
		final Drawable placeholder = noPlaceholder ? null : drawable(placeholderDrawable, placeholderResId);
		// A memory hit skips onPrepareLoad and reports MEMORY; fit is never applied for targets.
		Bitmap cached = uri == null && resourceId == 0 ? null : picasso.cache.get(key());
		if (cached != null) {
			picasso.cancelRequest(target);
			target.onBitmapLoaded(placeholder, cached, Picasso.LoadedFrom.MEMORY);
			return;
		}
		target.onPrepareLoad(placeholder);
		// An empty source still gets onPrepareLoad but no loaded or failed call.
		if (uri == null && resourceId == 0) {
			picasso.cancelRequest(target);
			return;
		}
		start(target, new Delivery() {
			@Override
			public void loaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				target.onBitmapLoaded(placeholder, bitmap, from);
			}

			@Override
			public void failed() {
				target.onBitmapFailed(drawable(errorDrawable, errorResId));
			}
		});
	}

	/**
	 * Null for resource loads, so onSuccess then gets a null url.
	 */
	private String url() {
		return uri != null ? uri.toString() : null;
	}

	/**
	 * What a finished load does; it is called only on the main thread.
	 */
	private interface Delivery {
		void loaded(Bitmap bitmap, Picasso.LoadedFrom from);

		void failed();
	}

	private void start(final Object target, final Delivery delivery) {
		// A one-element array lets the job reach the FutureTask that submit returns; if the posted
		// result runs before submit has returned, self[0] is still null and nothing is delivered.
		final FutureTask<?>[] self = new FutureTask<?>[1];
		self[0] = picasso.submit(target, new Runnable() {
			@Override
			public void run() {
				Pair<Bitmap, Picasso.LoadedFrom> result = null;
				try {
					// cancel(true) from cancelRequest or a newer submit interrupts the wait, and
					// the job returns without posting anything.
					picasso.awaitResumed(tag);
					result = load();
				} catch (InterruptedException e) {
					return;
				} catch (Exception e) {
					result = null;
				}
				final Pair<Bitmap, Picasso.LoadedFrom> done = result;
				picasso.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// finish() is true only while this task is still the target's entry, and
						// it removes that entry; a replaced or cancelled request delivers nothing.
						if (self[0] == null || !picasso.finish(target, self[0])) {
							return;
						}
						// A null result or a null bitmap goes to failed().
						if (done != null && done.first != null) {
							delivery.loaded(done.first, done.second);
						} else {
							delivery.failed();
						}
					}
				});
			}
		});
	}
}
