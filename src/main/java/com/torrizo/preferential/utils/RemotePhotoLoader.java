/*
 * Shows remote images in ImageViews, trying a memory LRU cache, then files through FileManager,
 * then the network on one background HandlerThread. mPendingRequests maps each view to the latest
 * url it wants, and each url's BitmapHolder in the cache tracks its state. A REQUEST_LOADING
 * message starts or wakes the worker. The worker downloads the urls marked NEEDED, saves new
 * bitmaps and posts HANDLE_LOADED_IMAGES, whose pass sets bitmaps on waiting views and asks for
 * another round while any remain.
 */
package com.torrizo.preferential.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.torrizo.preferential.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class RemotePhotoLoader implements Handler.Callback {

	public static final String[] SAMPLE_URLS = {
			"http://i1.dpfile.com/pc/2bf298c27f4d6a763793d4c1e45d2476/13362468_b.jpg",
			"http://i2.dpfile.com/pc/4c7acfcf7372a2e76ec94a5a0e56111b/14597578_b.jpg",
			"http://i3.dpfile.com/2009-12-12/3327002_b.jpg" };

	private Context mContext;
	private FileManager mFileManager;

	private LruCache<String, BitmapHolder> mCachedHolders;
	/**
	 * Keyed by view, so a reused view asking for a new url replaces its older request and only its
	 * latest url is applied.
	 */
	private ConcurrentHashMap<ImageView, String> mPendingRequests;
	private Handler mMainHandler;
	private static RemotePhotoLoader mInstance;
	private WorkerThread mWorkerThread;
	private boolean mPaused;
	private boolean mLoadingRequested;

	public static final String TAG = "RemotePhotoLoader";
	public static final int MESSAGE_REQUEST_LOADING = 0;
	public static final int MESSAGE_HANDLE_LOADED_IMAGES = 1;
	public Options mOptions;

	private RemotePhotoLoader(Context context) {

		this.mLoadingRequested = false;

		this.mPendingRequests = new ConcurrentHashMap<ImageView, String>();
		this.mMainHandler = new Handler(this);
		this.mPaused = false;
		this.mContext = context;
		this.mFileManager = new FileManager(context);
		// The cache budget is one eighth of the heap limit in KB, the unit sizeOf returns: a 64 MB
		// limit gives 65536 KB and an 8192 KB cache.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = maxMemory / 8;
		this.mCachedHolders = new LruCache<String, RemotePhotoLoader.BitmapHolder>(
				cacheSize) {

			@Override
			protected int sizeOf(String key, BitmapHolder holder) {
				// Holders without a bitmap, such as NEEDED or BROKEN markers, add no weight to the
				// cache budget.
				return holder.bitmap == null ? 0 : holder.bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Only the first caller's context is kept; every call returns that one instance but replaces
	 * mOptions with fresh defaults.
	 */
	public static synchronized RemotePhotoLoader newInstance(Context context) {
		if (mInstance == null) {
			mInstance = new RemotePhotoLoader(context);
		}
		mInstance.mOptions = new Options();
		return mInstance;
	}

	/**
	 * An empty url shows the default image. On a cache or file hit the view's pending entry is
	 * dropped, so an older queued url cannot overwrite the image just set.
	 */
	public void loadPhoto(ImageView imageView, String url) {
		if (TextUtils.isEmpty(url)) {
			loadDefaultImage(imageView);
		} else {
			if (!loadFromCache(imageView, url)) {
				if (!loadFromFile(imageView, url)) {
					mPendingRequests.put(imageView, url);
					if (!mPaused) {
						requestLoading();
					}
				} else {
					mPendingRequests.remove(imageView);
				}
			} else {
				mPendingRequests.remove(imageView);
			}
		}
	}

	private void addToRequest(ImageView imageView, String url) {
		BitmapHolder holder = new BitmapHolder();
		holder.state = BitmapHolder.NEEDED;
		mPendingRequests.put(imageView, url);
		mCachedHolders.put(url, holder);
	}

	private void requestLoading() {
		mLoadingRequested = true;
		// mMainHandler uses the looper of the thread that built the loader, so handleMessage runs
		// there.
		mMainHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
	}

	/**
	 * Returns true only when the view got its final image, either a LOADED bitmap or the default
	 * for BROKEN. Otherwise, including a missing, NEEDED or LOADING entry, the holder is replaced
	 * by a new NEEDED one and the default is shown.
	 */
	public boolean loadFromCache(ImageView imageView, String url) {
		BitmapHolder holder = mCachedHolders.get(url);
		if (holder != null) {
			if (holder.state == BitmapHolder.LOADED) {
				Bitmap photo = holder.bitmap;
				if (photo != null) {
					imageView.setImageBitmap(photo);
					return true;
				}
			} else if (holder.state == BitmapHolder.BROKEN) {
				loadDefaultImage(imageView);
				return true;
			}
		}
		// not usable from the cache yet: mark it as needed
		holder = new BitmapHolder();
		holder.state = BitmapHolder.NEEDED;
		mCachedHolders.put(url, holder);
		loadDefaultImage(imageView);
		return false;
	}

	/**
	 * An OutOfMemoryError while reading the file counts as a miss, so the url goes to the network
	 * queue instead.
	 */
	private boolean loadFromFile(ImageView imageView, String url) {
		try {
			Bitmap bitmap = mFileManager.getBitmap(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return true;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return false;
	}

	private void loadDefaultImage(ImageView imageview) {
		try {
			imageview.setImageResource(mOptions.defaultDrawable);
		} catch (OutOfMemoryError e) {
			Log.d(TAG, "out of memory");
		}
	}

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
		if (!mPendingRequests.isEmpty()) {
			requestLoading();
		}
	}

	/**
	 * Also ends the worker thread; a later REQUEST_LOADING creates a new one.
	 */
	public void stop() {
		pause();

		if (mWorkerThread != null) {
			mWorkerThread.quit();
			mWorkerThread = null;
		}

		mPendingRequests.clear();
		mCachedHolders.evictAll();
	}

	/**
	 * Drops requests and cached images but keeps the worker and leaves the loader unpaused.
	 */
	public void clear() {
		mPaused = true;
		mPendingRequests.clear();
		mCachedHolders.evictAll();
		mPaused = false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean ret = true;
		switch (msg.what) {
		case MESSAGE_REQUEST_LOADING:
			mLoadingRequested = false;
			if (!mPaused) {
				if (mWorkerThread == null) {
					mWorkerThread = new WorkerThread();
					mWorkerThread.start();
				}
				mWorkerThread.requestLoading();
			}
			break;
		case MESSAGE_HANDLE_LOADED_IMAGES:
			if (!mPaused) {
				handleLoadedImages();
			}
			break;
		default:
			ret = false;
		}
		return ret;
	}

	/**
	 * Views whose url is now LOADED or BROKEN are removed. For the rest, loadFromCache re-marks
	 * the url NEEDED, for example after the LRU evicted it, and another round is requested.
	 */
	private void handleLoadedImages() {
		Iterator<ImageView> iter = mPendingRequests.keySet().iterator();
		while (iter.hasNext()) {
			ImageView imageView = iter.next();
			String url = mPendingRequests.get(imageView);
			if (loadFromCache(imageView, url)) {
				iter.remove();
			}
		}
		if (mPendingRequests.size() != 0) {
			requestLoading();
		}
	}

	private class WorkerThread extends HandlerThread implements Handler.Callback {

		public static final int WORKER_MESSAGE_LOAD = 0;
		public static final String WORKER_THREAD_NAME = "photo_loader_worker_thread";

		private Handler mWorkerHandler;

		public WorkerThread() {
			super(WORKER_THREAD_NAME);
		}

		public void requestLoading() {
			if (mWorkerHandler == null) {
				// getLooper waits until the started thread has its looper, so the handler is bound
				// to the worker's queue.
				mWorkerHandler = new Handler(getLooper(), this);
			}
			mWorkerHandler.sendEmptyMessage(WORKER_MESSAGE_LOAD);
		}

		public boolean handleMessage(Message msg) {
			boolean ret = true;
			switch (msg.what) {
			case WORKER_MESSAGE_LOAD:
				startLoadingImages();
				break;
			default:
				ret = false;
			}
			return ret;
		}

		private void startLoadingImages() {
			List<String> urlsToLoad = obtainUrlsToLoad();
			for (String url : urlsToLoad) {
				// A url no longer in the cache, say evicted since obtainUrlsToLoad ran, is skipped
				// this round.
				BitmapHolder holder = mCachedHolders.get(url);
				if (holder != null) {
					holder.state = BitmapHolder.LOADING;
					try {
						Bitmap bitmap = loadBitmap(url);
						// out of the cache while its bitmap, and so its size, changes
						mCachedHolders.remove(url);
						holder.state = BitmapHolder.LOADED;
						if (bitmap != null) {
							holder.bitmap = bitmap;
							if (mFileManager.getFile(url) == null) {
								mFileManager.saveBitmap(bitmap, url);
							}
						} else {
							// A failed download is not fetched again; the view keeps its default.
							Log.d(TAG, "bitmap is null");
							holder.state = BitmapHolder.BROKEN;
							holder.bitmap = null;
						}
					} catch (OutOfMemoryError e) {
						System.out
								.println("++++++++++++++++++++Out of memry. Don't panic, the missed image should be reloaded.++++++++++++++++++++");
						// On memory exhaustion the whole cache is emptied and this url goes back
						// to NEEDED, so the next main-thread pass requests it again.
						holder.state = BitmapHolder.NEEDED;
						mCachedHolders.evictAll();
					}
					// Re-added after its bitmap changed, so the cache counts its new size.
					mCachedHolders.put(url, holder);
				}
			}
			// Posted after every batch, even an empty one, so the main thread applies whatever
			// finished.
			mMainHandler.sendEmptyMessage(MESSAGE_HANDLE_LOADED_IMAGES);
		}

		private Bitmap loadBitmap(String url) {
			return loadBitmapFromNetwork(url);
		}

		private Bitmap loadBitmapFromFile(String url) {
			return mFileManager.getBitmap(url);
		}

		private Bitmap loadBitmapFromNetwork(String urlString) {
			System.out
					.println("++++++++++++++++++++download in remote photoloader++++++++++++++++++++");
			Bitmap bitmap = null;

			HttpURLConnection conn = null;
			try {
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				// An IOException, including a connect that fails within 1000 ms, yields null, and
				// a null bitmap is marked BROKEN; decodeStream also returns null for data it
				// cannot decode.
				conn.setConnectTimeout(1000);
				InputStream is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return bitmap;
		}

		/**
		 * Collects the urls of pending views whose holder is NEEDED; LOADING, LOADED, BROKEN and
		 * uncached urls are left out.
		 */
		private List<String> obtainUrlsToLoad() {
			List<String> urlsToLoad = new ArrayList<String>();
			Iterator<String> iter = mPendingRequests.values().iterator();
			while (iter.hasNext()) {
				String url = iter.next();
				BitmapHolder holder = mCachedHolders.get(url);
				if (holder != null && holder.state == BitmapHolder.NEEDED) {
					urlsToLoad.add(url);
				}
			}
			return urlsToLoad;
		}
	}

	public static class Options {

		public int defaultDrawable = R.drawable.loading;
		public boolean subsampled = false;
		private int sampleWidth;
		private int sampleHeight;
	}

	/**
	 * A holder's state moves from NEEDED to LOADING to LOADED or BROKEN, and goes back to NEEDED
	 * after an out-of-memory error.
	 */
	private class BitmapHolder {
		public static final int NEEDED = 0;
		public static final int LOADING = 1;
		public static final int LOADED = 2;
		public static final int BROKEN = 3;
		private int state;
		public Bitmap bitmap;
	}
}
