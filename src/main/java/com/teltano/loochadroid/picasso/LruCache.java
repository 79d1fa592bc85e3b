/*
 * Caches Bitmaps in memory by string key, holding each through a SoftReference so the collector
 * may drop it under pressure. The LinkedHashMap runs in access order, keeping the least recently
 * used entry at its head. put adds an entry's byte count to size, then trimToSize evicts from the
 * head until size fits maxSize. Each entry also carries a two-minute expiry, refreshed by every
 * successful read, which removeExpired sweeps.
 */
package com.teltano.loochadroid.picasso;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache {
	/** Maximum size of this cache in bytes. */
	private final int maxSize;

	/**
	 * Access order true makes each get move its entry to the tail, so iteration starts at the
	 * least recently used.
	 */
	final LinkedHashMap<String, BitmapEntry> map;
	/**
	 * Running sum of byteCount for all entries in map; a soft-cleared bitmap still counts until
	 * its entry is removed.
	 */
	private int size;
	/** Cache hit count */
	private int hitCount;
	/** Cache miss count */
	private int missCount;
	/** Cache put count */
	private int putCount;
	/** Cache eviction count */
	private int evictionCount;

	public LruCache(Context context) {
		this(Utils.calculateMemoryCacheSize(context));
	}

	public LruCache(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException("Max size must be positive.");
		}
		this.maxSize = maxSize;
		this.map = new LinkedHashMap<String, BitmapEntry>(0, 0.75f, true);
	}

	/**
	 * Each pass removes the head entry under the lock, stopping once size is at most maxSize or
	 * nothing is left.
	 */
	private void trimToSize(int maxSize) {
		while (true) {
			String key;
			BitmapEntry value;
			synchronized (this) {
				// A negative size, or bytes left over with an empty map, means the byte accounting
				// has drifted.
				if (size < 0 || (map.isEmpty() && size != 0)) {
					throw new IllegalStateException(getClass().getName()
							+ ".sizeOf() is reporting inconsistent results!");
				}

				if (size <= maxSize) {
					break;
				}

				Map.Entry<String, BitmapEntry> toEvict = null;
				Iterator<Map.Entry<String, BitmapEntry>> entrys = map.entrySet()
						.iterator();
				if (entrys != null && entrys.hasNext()) {
					toEvict = entrys.next();
				}
				if (toEvict == null) {
					break;
				}
				key = toEvict.getKey();
				value = toEvict.getValue();
				map.remove(key);
				size -= value.byteCount;
				evictionCount++;
			}
		}
	}

	public Bitmap get(String key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}

		synchronized (this) {
			BitmapEntry mapValue = map.get(key);
			if (mapValue != null) {
				Bitmap mapBitmap = mapValue.getBitmap();
				if (mapBitmap != null && !mapBitmap.isRecycled()) {
					hitCount++;
					return mapBitmap;
				} else {
					mapValue = map.remove(key);
					if (mapValue != null)
						size -= mapValue.byteCount;
				}
			}
			missCount++;
		}

		return null;
	}

	public final void clear() {
		// Because size can never be -1 or below without tripping the check, the loop evicts every
		// entry.
		trimToSize(-1); // -1 will evict 0-sized elements
	}

	public void put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			throw new NullPointerException("key == null || bitmap == null");
		}
		// Bitmaps under 10 pixels wide or high are skipped silently, as are entries over 1,048,576
		// bytes.
		if (bitmap.getWidth() >= 10 && bitmap.getHeight() >= 10) {
			BitmapEntry be = new BitmapEntry(bitmap);
			if (be.byteCount > 1024 * 1024)//取消过大的bitmap的缓存
				return;

			synchronized (this) {
				putCount++;
				// Replacing a key adds the new count and subtracts the old one, so size stays the
				// sum over current entries.
				size += be.byteCount;
				BitmapEntry previous = map.put(key, be);
				if (previous != null) {
					size -= previous.byteCount;
				}
			}
			trimToSize(maxSize);
		}
	}

	public final void removeExpired() {
		synchronized (this) {
			Iterator<Map.Entry<String, BitmapEntry>> it = map.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, BitmapEntry> entry = it.next();
				BitmapEntry bitmap = entry.getValue();
				if (bitmap.isExpired()) {
					it.remove();
					size -= bitmap.byteCount;
				}
			}
		}
		System.gc();
	}

	/**
	 * Keys are matched as the uri followed by a newline: a key with no newline gets -1 and never
	 * matches, and comparing lengths first avoids building substrings for most keys.
	 */
	public final void removeUri(String uri) {
		int uLength = uri.length();
		synchronized (this) {
			Iterator<Map.Entry<String, BitmapEntry>> it = map.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, BitmapEntry> entry = it.next();
				String key = entry.getKey();
				BitmapEntry bitmap = entry.getValue();
				int kLength = key.indexOf('\n');
				if (kLength != uLength)
					continue;
				if (key.substring(0, kLength).equals(uri)) {
					it.remove();
					size -= bitmap.byteCount;
				}
			}
		}
	}

	static class BitmapEntry {
		final SoftReference<Bitmap> reference;
		final int byteCount;
		long expiresAt;

		public BitmapEntry(Bitmap bitmap) {
			reference = new SoftReference<Bitmap>(bitmap);
			byteCount = Utils.getBitmapBytes(bitmap);
			// Expires 120,000 ms after creation unless it is read again.
			expiresAt =  2 * 60 * 1000 + System.currentTimeMillis();
		}

		public Bitmap getBitmap() {
			if (reference == null)
				return null;
			if (reference.get() == null)
				return null;
			// Each successful read pushes expiry another two minutes, so removeExpired drops only
			// entries unread for that long.
			expiresAt =  2 * 60 * 1000 + System.currentTimeMillis();

			return reference.get();
		}

		public boolean isExpired() {
			if (System.currentTimeMillis() > expiresAt)
				return true;
			return false;
		}
	}
}
