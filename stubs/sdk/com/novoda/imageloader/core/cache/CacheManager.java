/*
 * Working replacement for the Novoda image loader (not served here), written from this app's
 * calls: a view's ImageTag names the url; the bitmap is downloaded off the main thread, kept in
 * the memory cache and set on the view while its tag still names that url.
 */
package com.novoda.imageloader.core.cache;

import android.graphics.Bitmap;

public interface CacheManager {
    Bitmap get(String url, int width, int height);

    void put(String url, Bitmap bitmap);
}
