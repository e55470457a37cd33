/*
 * Working replacement for the Novoda image loader (not served here), written from this app's
 * calls: a view's ImageTag names the url; the bitmap is downloaded off the main thread, kept in
 * the memory cache and set on the view while its tag still names that url.
 */
package com.novoda.imageloader.core.model;

import android.content.Context;

public class ImageTagFactory {
    private int mDefaultResource;
    private int mAnimation;

    public static ImageTagFactory newInstance(Context context, int defaultResource) {
        ImageTagFactory factory = new ImageTagFactory();
        factory.mDefaultResource = defaultResource;
        return factory;
    }

    public static ImageTagFactory newInstance(int width, int height, int defaultResource) {
        ImageTagFactory factory = new ImageTagFactory();
        factory.mDefaultResource = defaultResource;
        return factory;
    }

    /**
     * The stand-in keeps bitmaps in memory only, so there is no thumbnail to save.
     */
    public void setSaveThumbnail(boolean saveThumbnail) {
    }

    public void setAnimation(int animation) {
        mAnimation = animation;
    }

    public ImageTag build(String url, Context context) {
        return new ImageTag(url, mDefaultResource, mAnimation);
    }
}
