/*
 * Keeps decoded bitmaps in memory, with one LruCache per name held in a static map, so every
 * caller asking for the same name shares one cache.
 */
package com.ralvelix.volunteercenter.core.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片内存缓存, 按字节数限制大小(最大内存的1/8), 每个名字对应一个缓存实例
 */
public class ImageLruCache {

	private static final Map<String, ImageLruCache> sCaches = new HashMap<String, ImageLruCache>();

	private final LruCache<String, Bitmap> mMemoryCache;

	private ImageLruCache() {
		// 以KB为单位计算大小
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		// Example: with a 64 MB heap limit the budget is 65536 KB / 8 = 8192 KB.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are weighed in KB to match the budget, and the +1 makes every bitmap
				// count at least 1 KB; a 100x100 ARGB_8888 bitmap of 40000 bytes weighs 39 + 1 =
				// 40.
				return bitmap.getByteCount() / 1024 + 1;
			}
		};
	}

	/**
	 * 查找名为name的缓存, 没有则新建
	 */
	public static synchronized ImageLruCache findOrCreateCache(Context context, String name) {
		ImageLruCache cache = sCaches.get(name);
		if (cache == null) {
			cache = new ImageLruCache();
			sCaches.put(name, cache);
		}
		return cache;
	}

	public Bitmap get(String key) {
		return mMemoryCache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		mMemoryCache.put(key, bitmap);
	}
}
