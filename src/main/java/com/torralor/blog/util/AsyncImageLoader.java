/*
 * Fetches bitmaps by url off the main thread and returns them on the main thread, sharing one
 * static soft-reference cache. loadImage checks getFromCache first. On a miss, a new thread runs
 * loadImageFromUrl, stores the result under the map's lock and posts the callback through a
 * main-looper Handler. The map is locked on itself because background threads write it while the
 * main thread reads it.
 */
package com.torralor.blog.util;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步加载网络图片。Images are kept in one in-memory cache shared by every loader, so an image
 * fetched for one list is shown at once in another.
 */
public class AsyncImageLoader {

	private static final int TIMEOUT = 10000;

	/**
	 * url -> bitmap. Soft references let the system take the bitmaps back when memory runs low.
	 */
	private static final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Bound to the main looper whatever thread creates the loader, so callbacks always run on the
	 * main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 图片加载完成的回调，在主线程中调用
	 */
	public interface Callback {
		public void imageLoaded(String url, Bitmap bitmap);
	}

	/**
	 * Returns the cached bitmap of url at once. Otherwise returns null and fetches the image on a
	 * background thread; when it decodes, it is cached and callback.imageLoaded runs on the main
	 * thread. A url that fails (no answer, not an image) gives no callback.
	 */
	public Bitmap loadImage(final String url, final Callback callback) {
		// Every miss starts its own thread; a second call for the same url before the first
		// finishes fetches it again.
		Bitmap cached = getFromCache(url);
		if (cached != null) {
			return cached;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(url);
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(url, bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	private static Bitmap getFromCache(String url) {
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(url);
			if (ref == null) {
				return null;
			}
			Bitmap bitmap = ref.get();
			// Drops an entry whose bitmap was collected or recycled, so the next call fetches it
			// again instead of returning an unusable bitmap.
			if (bitmap == null || bitmap.isRecycled()) {
				imageCache.remove(url);
				return null;
			}
			return bitmap;
		}
	}

	/**
	 * 从网络下载图片，失败返回 null
	 */
	private static Bitmap loadImageFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, and loadImage treats that
				// as a failure with no callback.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			GlobalVariable.LOG_E("image " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
