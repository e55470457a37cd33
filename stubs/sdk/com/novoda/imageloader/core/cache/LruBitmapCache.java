/*
 * Working replacement for the Novoda image loader (not served here), written from this app's
 * calls: a view's ImageTag names the url; the bitmap is downloaded off the main thread, kept in
 * the memory cache and set on the view while its tag still names that url.
 */
package com.novoda.imageloader.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache by url, sized to an eighth of the heap.
 */
public class LruBitmapCache implements CacheManager {
    private final LruCache<String, Bitmap> mCache;

    public LruBitmapCache(Context context) {
        int kilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(kilobytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    @Override
    public Bitmap get(String url, int width, int height) {
        return url == null ? null : mCache.get(url);
    }

    @Override
    public void put(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
