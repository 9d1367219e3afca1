/*
 * Loads images for ImageViews: DisplayImage records which URL each view wants, shows a
 * memory-cached bitmap at once or queues a PhotoLoader on the worker pool. The worker reads the
 * disk copy or downloads it, stores the bitmap in memory and posts it to the main thread. The
 * view-to-URL map is shared state that the workers check both before downloading and before
 * showing, so a view rebound to another URL never gets the stale image.
 */
package com.galnevel.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network into ImageViews off the main thread. Each image is kept in a
 * memory cache and in a file under the app's cache directory, so it is downloaded only once. When
 * a recycled row's ImageView has been given another URL by the time a download ends, the late
 * image is not shown.
 */
public class ImageLoader {

	/**
	 * decodeFile halves both sides while each stays at least this large; for 1000x600 it stops at
	 * 250x150 with a sample size of 4.
	 */
	private static final int REQUIRED_SIZE = 140;

	/**
	 * The limit is one eighth of the heap in bytes, e.g. 32 MB for a 256 MB heap, so sizeOf must
	 * also count bytes.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	/**
	 * Holds the last URL asked for each view; weak keys let dropped views be collected, and the
	 * sync guards access from the worker threads.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * At most five downloads run at once; further requests wait in the queue.
	 */
	private final ExecutorService executorService = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "imageloader");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public void DisplayImage(String url, ImageView imageView) {
		// Recorded first so that any earlier pending load for this view sees it has been replaced.
		imageViews.put(imageView, url);
		Bitmap bitmap = url != null ? memoryCache.get(url) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// Clearing stops a recycled view from showing its previous image while loading; a null
			// URL leaves it empty.
			imageView.setImageDrawable(null);
			if (url != null) {
				executorService.submit(new PhotoLoader(url, imageView));
			}
		}
	}

	private Bitmap getBitmap(String url) {
		// The disk file is named by the URL's hash code; a file already there is decoded without
		// any network call.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = decodeFile(file);
		if (bitmap != null) {
			return bitmap;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		File tmp = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			is = conn.getInputStream();
			// Writing to a temporary file and renaming only after a full copy keeps a
			// half-downloaded image from sitting under the final name.
			tmp = File.createTempFile(file.getName(), null, cacheDir);
			os = new FileOutputStream(tmp);
			Utils.CopyStream(is, os);
			os.close();
			// Cleared so the finally block does not close the stream a second time.
			os = null;
			tmp.renameTo(file);
			return decodeFile(file);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			closeQuietly(os);
			closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
			if (tmp != null && tmp.exists()) {
				tmp.delete();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Decodes the file scaled down by a power of two, so neither side is much larger than needed.
	 */
	private Bitmap decodeFile(File file) {
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// This first pass reads only the image size, without allocating pixels.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int width = bounds.outWidth;
		int height = bounds.outHeight;
		int scale = 1;
		while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	private boolean imageViewReused(String url, ImageView imageView) {
		String current = imageViews.get(imageView);
		return current == null || !current.equals(url);
	}

	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			if (imageViewReused(url, imageView)) {
				return;
			}
			final Bitmap bitmap = getBitmap(url);
			if (bitmap != null) {
				// Failed loads are not cached, so a later DisplayImage call tries again.
				memoryCache.put(url, bitmap);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread because the view may have been given
					// another URL during the download.
					if (imageViewReused(url, imageView)) {
						return;
					}
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
