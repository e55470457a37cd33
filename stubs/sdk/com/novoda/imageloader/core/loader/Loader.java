/*
 * Working replacement for the Novoda image loader (not served here), written from this app's
 * calls: a view's ImageTag names the url; the bitmap is downloaded off the main thread, kept in
 * the memory cache and set on the view while its tag still names that url.
 */
package com.novoda.imageloader.core.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.novoda.imageloader.core.cache.CacheManager;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.util.DirectLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Loader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Context mContext;
    private final CacheManager mCache;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Loader(Context context, CacheManager cache) {
        mContext = context;
        mCache = cache;
    }

    /**
     * Reads the ImageTag the caller set as the view's tag.
     */
    public void load(final ImageView view) {
        final ImageTag tag = (ImageTag) view.getTag();
        final String url = tag.getUrl();
        Bitmap cached = mCache.get(url, view.getWidth(), view.getHeight());
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageResource(tag.getDefaultResource());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A cache miss always downloads again, since this stub keeps no file cache, unlike
                // the library, which also stores images on disk.
                final Bitmap bitmap = new DirectLoader().download(url);
                if (bitmap == null) {
                    return;
                }
                mCache.put(url, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Object current = view.getTag();
                        if (current instanceof ImageTag && url.equals(((ImageTag) current).getUrl())) {
                            view.setImageBitmap(bitmap);
                            if (tag.getAnimation() != 0) {
                                view.startAnimation(AnimationUtils.loadAnimation(mContext,
                                        tag.getAnimation()));
                            }
                        }
                    }
                });
            }
        });
    }
}
