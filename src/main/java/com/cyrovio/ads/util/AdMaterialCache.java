/*
 * Process-wide in-memory LRU caches for decoded ad images and raw gif bytes, keyed by the
 * material's local file path. Both caches get the same byte budget and evict their least recently
 * used entries independently; a null path or value is ignored on put, and a null path gives null
 * on get.
 */
package com.cyrovio.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 广告素材的内存缓存：按本地路径缓存解码后的图片和gif字节
 */
public class AdMaterialCache {

	private static AdMaterialCache instance;

	private LruCache<String, Bitmap> bitmaps;
	private LruCache<String, byte[]> gifs;

	private AdMaterialCache(Context context) {
		// Budget in bytes: a sixteenth of the heap limit, capped at 8 MB. A 64 MB heap gives 4 MB,
		// and a 256 MB heap reaches the cap; each of the two caches gets this full amount.
		int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 16, 8 * 1024 * 1024);
		bitmaps = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes a bitmap by its pixel buffer, row bytes times height, so the budget counts
				// bytes rather than entries.
				return value.getRowBytes() * value.getHeight();
			}
		};
		gifs = new LruCache<String, byte[]>(size) {
			@Override
			protected int sizeOf(String key, byte[] value) {
				return value.length;
			}
		};
	}

	public static synchronized AdMaterialCache getInstance(Context context) {
		if (instance == null) {
			instance = new AdMaterialCache(context.getApplicationContext());
		}
		return instance;
	}

	public Bitmap getBitmap(String path) {
		return path == null ? null : bitmaps.get(path);
	}

	public void putBitmap(String path, Bitmap bitmap) {
		if (path != null && bitmap != null) {
			bitmaps.put(path, bitmap);
		}
	}

	public byte[] getGifBytes(String path) {
		return path == null ? null : gifs.get(path);
	}

	public void putGifBytes(String path, byte[] bytes) {
		if (path != null && bytes != null) {
			gifs.put(path, bytes);
		}
	}
}
