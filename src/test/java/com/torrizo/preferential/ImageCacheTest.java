/*
 * Robolectric tests of the image paths: BackgroundDownloader filling the file cache,
 * RemotePhotoLoader and ShopListItemGenerator putting served images on views, and a failed
 * download that is still answered from the cache. Every URL carries System.nanoTime, so nothing
 * cached earlier in the process can satisfy a wait, and removeCache runs both before and after
 * each test.
 */
package com.torrizo.preferential;

import static com.torrizo.preferential.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrizo.preferential.data.model.Shop;
import com.torrizo.preferential.utils.BackgroundDownloader;
import com.torrizo.preferential.utils.FileManager;
import com.torrizo.preferential.utils.FileUtils;
import com.torrizo.preferential.utils.RemotePhotoLoader;
import com.torrizo.preferential.utils.ShopListItemGenerator;
import com.torrizo.preferential.widget.ShopListItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private Application mApp;
    private FileManager mFiles;

    @Before
    public void setUp() throws Exception {
        server();
        mApp = RuntimeEnvironment.getApplication();
        mFiles = new FileManager(mApp);
    }

    /**
     * Each run starts and ends without the cache directory.
     */
    @Before
    @After
    public void removeCache() {
        // The cached files are cleared first because File.delete removes a directory only when it
        // is empty; the parent of buildFile("") is the directory removed.
        new FileManager(RuntimeEnvironment.getApplication()).clearCache();
        FileUtils.buildFile("").getParentFile().delete();
    }

    /**
     * The served image (32 x 24) once it replaces the placeholder, else null.
     */
    private static Bitmap shown(ImageView view) {
        Bitmap bitmap = view.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
        return bitmap != null && bitmap.getWidth() == 32 ? bitmap : null;
    }

    // Downloads land in the file cache, and loaders put served images on their views.
    @Test
    public void imageCaches() throws Exception {
        final String fileUrl = "http://img.example/cache/" + System.nanoTime() + ".png";
        BackgroundDownloader.newRunningInstance(mApp).addUrls(Arrays.asList(fileUrl));
        // Waits until the file exists and also decodes to a bitmap.
        waitFor(() -> mFiles.exist(fileUrl) && mFiles.getBitmap(fileUrl) != null);

        final ImageView remote = new ImageView(mApp);
        RemotePhotoLoader.newInstance(mApp).loadPhoto(remote, "http://img.example/remote/"
                + System.nanoTime() + ".png");
        waitFor(() -> shown(remote) != null);

        Shop shop = new Shop();
        shop.imageUrl = "http://img.example/shop/" + System.nanoTime() + ".jpg";
        shop.name = "海底捞";
        shop.tags = new String[] { "火锅" };
        ShopListItemGenerator rows = new ShopListItemGenerator(mApp);
        ShopListItemView row = rows.newView(new FrameLayout(mApp), 0, false);
        // bindView runs only after the row carries its holder as its tag.
        row.setTag(rows.buildHolder(row));
        rows.bindView(row, shop);
        final ImageView photo = (ImageView) row.findViewById(R.id.photo);
        waitFor(() -> shown(photo) != null);
        // The row's bitmap is the very object the application's image loader caches under the shop
        // URL, so the row loader shares that cache.
        assertSame(shown(photo), PreferentialApplication.getImageLoader().getCacheManager()
                .get(shop.imageUrl, 0, 0));

        // a failed download is not fetched again: the cache keeps the default for it (a GET of the
        // stand-in's command path fails)
        final String broken = "http://img.example/" + System.nanoTime() + "/js.do";
        final RemotePhotoLoader loader = RemotePhotoLoader.newInstance(mApp);
        loader.loadPhoto(new ImageView(mApp), broken);
        // Each poll hands a new view to loadFromCache and waits for a true result; the view from
        // the first load is never inspected.
        waitFor(() -> loader.loadFromCache(new ImageView(mApp), broken));
    }
}
