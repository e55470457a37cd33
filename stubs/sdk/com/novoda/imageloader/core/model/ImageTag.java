/*
 * Working replacement for the Novoda image loader (not served here), written from this app's
 * calls: a view's ImageTag names the url; the bitmap is downloaded off the main thread, kept in
 * the memory cache and set on the view while its tag still names that url.
 */
package com.novoda.imageloader.core.model;

public class ImageTag {
    private final String mUrl;
    private final int mDefaultResource;
    private final int mAnimation;

    ImageTag(String url, int defaultResource, int animation) {
        mUrl = url;
        mDefaultResource = defaultResource;
        mAnimation = animation;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getDefaultResource() {
        return mDefaultResource;
    }

    public int getAnimation() {
        return mAnimation;
    }
}
