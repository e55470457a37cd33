/*
 * Downloads image URLs into the file cache off the main thread, using two chained handler threads.
 * newRunningInstance creates and starts one shared downloader. addUrls posts each list to that
 * thread, and its handleMessage starts a single WorkerThread on first use and passes the list on.
 * The worker fetches each URL that FileManager does not already hold and saves it. Because each
 * thread handles its queue in order, batches are processed one at a time in the order they were
 * added.
 */
package com.torrizo.preferential.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.List;

public class BackgroundDownloader extends HandlerThread implements Handler.Callback {

	private static BackgroundDownloader mInstance;

	private Handler mMainHandler;
	private WorkerThread mThread;

	private Context mContext;

	private BackgroundDownloader(Context context) {
		super("BackgroundDownloader");
		// The first caller's Context is kept for the life of the singleton; later calls to
		// newRunningInstance ignore their argument.
		mContext = context;
	}

	static public synchronized BackgroundDownloader newRunningInstance(Context context) {
		if (null == mInstance) {
			mInstance = new BackgroundDownloader(context);
			// Starting the thread here lets addUrls call getLooper, which waits until the looper
			// exists.
			mInstance.start();
		}
		return mInstance;
	}

	public void addUrls(List<String> urls) {
		if (mMainHandler == null) {
			mMainHandler = new Handler(getLooper(), this);
		}

		if (urls != null) {
			Message msg = Message.obtain();
			// The list is passed by reference, so it should not change after being handed over.
			msg.obj = urls;
			mMainHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		List<String> urls = (List<String>) msg.obj;
		// mThread is touched only on this thread's looper, so the lazy start happens once.
		if (null == mThread) {
			mThread = new WorkerThread();
			mThread.start();
		}
		mThread.requestLoading(urls);
		return true;
	}

	private class WorkerThread extends HandlerThread implements Handler.Callback {
		public static final String THREAD_NAME = "WorkerThread";

		private Handler mWorkerHandler;
		private FileManager mFileManager = new FileManager(mContext);

		public WorkerThread() {
			super(THREAD_NAME);
		}

		@Override
		public boolean handleMessage(Message msg) {
			List<String> urls = (List<String>) msg.obj;
			downloadUrls(urls);
			return true;
		}

		public void requestLoading(List<String> urls) {
			if (mWorkerHandler == null) {
				mWorkerHandler = new Handler(getLooper(), this);
			}

			Message msg = Message.obtain();
			msg.obj = urls;
			mWorkerHandler.sendMessage(msg);
		}

		private void downloadUrls(List<String> urls) {
			try {
				for (String url : urls) {
					// A cached file skips the network; the check relies on FileUtils' hash-based
					// name, so URLs with the same hash count as one.
					if (!mFileManager.exist(url)) {
						Bitmap bitmap = NetUtils.getBitmap(url);
						mFileManager.saveBitmap(bitmap, url);
						System.out.println("++++++++++++++++++++download in background++++++++++++++++++++");
					} else {
						System.out.println("++++++++++++++++++++exists in background++++++++++++++++++++");
					}
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}

	}

}
