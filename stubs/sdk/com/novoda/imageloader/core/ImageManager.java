/*
 * Working replacement for the Novoda image loader (not served here), written from this app's
 * calls: a view's ImageTag names the url; the bitmap is downloaded off the main thread, kept in
 * the memory cache and set on the view while its tag still names that url.
 */
package com.novoda.imageloader.core;

import android.content.Context;

import com.novoda.imageloader.core.cache.CacheManager;
import com.novoda.imageloader.core.loader.Loader;

public class ImageManager {
    private final LoaderSettings mSettings;
    private final Loader mLoader;

    public ImageManager(Context context, LoaderSettings settings) {
        mSettings = settings;
        mLoader = new Loader(context, settings.getCacheManager());
    }

    public Loader getLoader() {
        return mLoader;
    }

    public CacheManager getCacheManager() {
        return mSettings.getCacheManager();
    }
}
