/*
 * Working replacement for the Novoda image loader (not served here), written from this app's
 * calls: a view's ImageTag names the url; the bitmap is downloaded off the main thread, kept in
 * the memory cache and set on the view while its tag still names that url.
 */
package com.novoda.imageloader.core;

import android.content.Context;

import com.novoda.imageloader.core.cache.CacheManager;

public class LoaderSettings {
    private CacheManager mCacheManager;

    public CacheManager getCacheManager() {
        return mCacheManager;
    }

    public static class SettingsBuilder {
        private CacheManager mCacheManager;

        public SettingsBuilder withCacheManager(CacheManager cacheManager) {
            mCacheManager = cacheManager;
            return this;
        }

        /**
         * Context is ignored here; the library's builder uses it to set its file cache directory.
         */
        public LoaderSettings build(Context context) {
            LoaderSettings settings = new LoaderSettings();
            settings.mCacheManager = mCacheManager;
            return settings;
        }
    }
}
